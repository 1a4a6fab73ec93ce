// Stand-in back end: request orders (服务请求单) and the station lists under /weixin-pages/stations.
package stubserver;

class RequestOrderApi {
    private final StubServer mServer;

    RequestOrderApi(StubServer server) {
        mServer = server;
    }

    void register() {
    }
}
