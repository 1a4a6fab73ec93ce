// Stand-in back end: web pages, app update, QR code, online help (experts and IM tokens).
package stubserver;

class PagesApi {
    private final StubServer mServer;

    PagesApi(StubServer server) {
        mServer = server;
    }

    void register() {
    }
}
