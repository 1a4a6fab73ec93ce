// Stand-in back end: service orders (服务订单).
package stubserver;

class ServiceOrderApi {
    private final StubServer mServer;

    ServiceOrderApi(StubServer server) {
        mServer = server;
    }

    void register() {
    }
}
