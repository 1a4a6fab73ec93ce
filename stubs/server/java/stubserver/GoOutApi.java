// Stand-in back end: go-out orders (外出单), their regions and their trips.
package stubserver;

class GoOutApi {
    private final StubServer mServer;

    GoOutApi(StubServer server) {
        mServer = server;
    }

    void register() {
    }
}
