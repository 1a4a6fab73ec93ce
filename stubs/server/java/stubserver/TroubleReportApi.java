// Stand-in back end: trouble reports (故障处理报告) and part drawings.
package stubserver;

class TroubleReportApi {
    private final StubServer mServer;

    TroubleReportApi(StubServer server) {
        mServer = server;
    }

    void register() {
    }
}
