// Stand-in back end: attachments of service orders and trouble reports, and the files.
package stubserver;

class AttachmentApi {
    private final StubServer mServer;

    AttachmentApi(StubServer server) {
        mServer = server;
    }

    void register() {
    }
}
