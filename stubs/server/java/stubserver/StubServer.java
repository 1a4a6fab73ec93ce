// Stand-in for the app's back end (the service-station API host). The JDK's own HTTP server,
// state in memory (Store), seeded from stubs/server/resources/seed.json. Each Api class registers
// the endpoints of one part of the app.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** The port that the app's host setting (string yccsapi_host) points at. */
    public static final int PORT = 18080;

    /** One endpoint: answers a request with a reply. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static StubServer sRunning;

    private final Map<String, Handler> mRoutes = new HashMap<>();
    private final HttpServer mHttp;
    private Store mStore;

    private StubServer(int port) throws IOException {
        mStore = Store.seeded();
        new AccountApi(this).register();

        new PagesApi(this).register();

        new RequestOrderApi(this).register();

        new ServiceOrderApi(this).register();

        new GoOutApi(this).register();

        new TroubleReportApi(this).register();

        new AttachmentApi(this).register();

        mHttp = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mHttp.createContext("/", this::serve);
        mHttp.setExecutor(Executors.newCachedThreadPool());
        mHttp.start();
    }

    /** Starts the server once per process, or gives back the running one with its state reseeded. */
    public static synchronized StubServer start() throws IOException {
        if (sRunning == null) {
            sRunning = new StubServer(PORT);
        } else {
            sRunning.mStore = Store.seeded();
        }
        return sRunning;
    }

    public Store store() {
        return mStore;
    }

    /** Registers an endpoint; a trailing "/" of the path does not matter. */
    public void route(String method, String path, Handler handler) {
        mRoutes.put(method + " " + trim(path), handler);
    }

    private static String trim(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Handler handler = mRoutes.get(exchange.getRequestMethod() + " " + trim(exchange.getRequestURI().getPath()));
            if (handler == null) {
                reply = Reply.status(404, "not found: " + exchange.getRequestURI().getPath());
            } else {
                Request request = new Request(exchange, readAll(exchange.getRequestBody()));
                synchronized (this) {
                    reply = handler.handle(request);
                }
            }
        } catch (Store.InvalidToken e) {
            JSONObject invalid = new JSONObject();
            invalid.put("error_code", 11);
            invalid.put("error_message", e.getMessage());
            reply = Reply.json(invalid);
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One request: its query, headers and body (JSON or multipart). */
    public static class Request {
        public final HttpExchange exchange;
        public final byte[] body;
        public final Map<String, String> query = new HashMap<>();

        Request(HttpExchange exchange, byte[] body) throws IOException {
            this.exchange = exchange;
            this.body = body;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The body as a JSON object (empty when there is none). */
        public JSONObject json() {
            return body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** A reply: status, content type and bytes. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object value) {
            return new Reply(200, "application/json; charset=UTF-8",
                    JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
        }

        /** The reply most endpoints give: {error_code 0, error_message "", data {code, message, ...}}. */
        public static Reply envelope(String code, String message, JSONObject data) {
            if (data == null) {
                data = new JSONObject();
            }
            data.put("code", code);
            data.put("message", message);
            JSONObject reply = new JSONObject();
            reply.put("error_code", 0);
            reply.put("error_message", "");
            reply.put("data", data);
            return json(reply);
        }

        public static Reply html(String html) {
            return new Reply(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply status(int status, String text) {
            return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server listening on http://localhost:" + PORT);
    }
}
