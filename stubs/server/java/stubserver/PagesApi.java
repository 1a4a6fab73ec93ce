// Stand-in back end: web pages, app update, QR code, online help (experts and IM tokens).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class PagesApi {
    /** Where the package of the latest version is served. */
    private static final String DOWNLOAD_PATH = "/app/download/app-release.apk";

    private final StubServer mServer;

    PagesApi(StubServer server) {
        mServer = server;
    }

    void register() {
        mServer.route("GET", "/app/app-version", this::appVersion);
        mServer.route("GET", "/app/check-update", this::checkUpdate);
        mServer.route("GET", DOWNLOAD_PATH, this::download);
        mServer.route("GET", "/app/qrcode", this::qrcode);
        mServer.route("GET", "/customer-service/api/experts", this::experts);
        mServer.route("GET", "/customer-service/api/token", this::imToken);
        mServer.route("GET", "/forum/token-login", this::forum);
        for (String page : new String[]{"weather", "news"}) {
            mServer.route("GET", "/pages/" + page, request -> page(page, "", ""));
        }
        for (String page : new String[]{"fwwl", "fwzc", "whby", "gzzd"}) {
            mServer.route("GET", "/service-info/" + page, request -> page(page, "", "fwwl".equals(page) ? stations() : ""));
        }
    }

    /** The download address, on the host the request came to. */
    private static String downloadUrl(StubServer.Request request) {
        return "http://" + request.header("Host") + DOWNLOAD_PATH;
    }

    private JSONObject version() {
        return mServer.store().object("version");
    }

    /**
     * GET app/app-version, headers App-Token and App-Version: the latest and the minimum version
     * and the download address, no envelope. An unknown token is refused with HTTP 401; the
     * user's record keeps the version the app reported (app_version).
     */
    private StubServer.Reply appVersion(StubServer.Request request) {
        try {
            mServer.store().user(request.header("App-Token")).put("app_version", request.header("App-Version"));
        } catch (Store.InvalidToken e) {
            return StubServer.Reply.status(401, e.getMessage());
        }
        JSONObject reply = new JSONObject();
        reply.put("version", version().getString("version"));
        reply.put("minimumVersion", version().getString("minimumVersion"));
        reply.put("url", downloadUrl(request));
        return StubServer.Reply.json(reply);
    }

    /** GET /app/check-update/: {version, url, outTimeLong (ms, when the record sets one)}. */
    private StubServer.Reply checkUpdate(StubServer.Request request) {
        JSONObject reply = new JSONObject();
        reply.put("version", version().getString("version"));
        reply.put("url", downloadUrl(request));
        if (version().containsKey("outTimeLong")) {
            reply.put("outTimeLong", version().getString("outTimeLong"));
        }
        return StubServer.Reply.json(reply);
    }

    /** GET the download address: the package of the latest version (a zip that names its version). */
    private StubServer.Reply download(StubServer.Request request) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("version.txt");
            // A fixed time, so that every download of one version has the same bytes, as a stored file does.
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(version().getString("version").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new StubServer.Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    /** GET /app/qrcode/: a PNG of the QR code of the download address. */
    private StubServer.Reply qrcode(StubServer.Request request) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(downloadUrl(request), BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new StubServer.Reply(200, "image/png", png.toByteArray());
    }

    /** GET /customer-service/api/experts: ids and names of the experts; none on duty is an error. */
    private StubServer.Reply experts(StubServer.Request request) {
        JSONObject reply = new JSONObject();
        JSONArray experts = mServer.store().list("experts");
        if (experts.isEmpty()) {
            reply.put("error_code", 1);
            reply.put("error_message", "暂无在线专家");
            return StubServer.Reply.json(reply);
        }
        JSONArray ids = new JSONArray();
        JSONArray names = new JSONArray();
        for (Object item : experts) {
            ids.add(((JSONObject) item).getIntValue("id"));
            names.add(((JSONObject) item).getString("name"));
        }
        reply.put("error_code", 0);
        reply.put("experts", ids);
        reply.put("experts_names", names);
        return StubServer.Reply.json(reply);
    }

    /**
     * GET /customer-service/api/token?user_id=crm_s_|crm_o_<username>&user_name=<name, URL-encoded>:
     * the user's IM token, issued on the first call and the same afterwards.
     */
    private StubServer.Reply imToken(StubServer.Request request) throws Exception {
        String userId = request.query.get("user_id");
        JSONObject reply = new JSONObject();
        String username = userId == null ? "" : userId.replaceFirst("^crm_[so]_", "");
        if (userId == null || userId.equals(username) || mServer.store().find("users", "username", username) == null) {
            reply.put("error_code", 1);
            reply.put("error_message", "用户不存在");
            return StubServer.Reply.json(reply);
        }
        JSONObject issued = mServer.store().find("imTokens", "userId", userId);
        if (issued == null) {
            issued = new JSONObject();
            issued.put("userId", userId);
            issued.put("token", UUID.randomUUID().toString());
            mServer.store().list("imTokens").add(issued);
        }
        // The app encodes the name itself and Retrofit encodes it again: one decoding is left.
        issued.put("name", URLDecoder.decode(request.query.getOrDefault("user_name", ""), "UTF-8"));
        reply.put("error_code", 0);
        reply.put("userId", userId);
        reply.put("token", issued.getString("token"));
        return StubServer.Reply.json(reply);
    }

    /** GET /forum/token-login/?token=: the forum greets the user whom the token names. */
    private StubServer.Reply forum(StubServer.Request request) {
        JSONObject user;
        try {
            user = mServer.store().user(request.query.get("token"));
        } catch (Store.InvalidToken e) {
            return new StubServer.Reply(401, "text/html; charset=UTF-8",
                    html("服务论坛", "<p>登录已失效，请重新登录。</p>").getBytes(StandardCharsets.UTF_8));
        }
        return page("forum", "<p>欢迎您，" + esc(user.getString("name")) + "（" + esc(user.getString("org_name")) + "）</p>", "");
    }

    /** The station list of the service network page: address, and navigation where known. */
    private String stations() {
        JSONObject coordinates = pages().getJSONObject("fwwl").getJSONObject("coordinates");
        StringBuilder html = new StringBuilder("<ul>");
        for (Object item : mServer.store().list("stations")) {
            JSONObject station = (JSONObject) item;
            html.append("<li>").append(esc(station.getString("name"))).append("：")
                    .append(esc(station.getString("province") + station.getString("city") + station.getString("county")));
            String coordinate = coordinates.getString(station.getString("id"));
            if (coordinate != null) {
                html.append(" <a href=\"/service-info/fwwl/?navMode=app&amp;coordinate=").append(coordinate).append("\">导航</a>");
            }
            html.append("</li>");
        }
        return html.append("</ul>").toString();
    }

    private JSONObject pages() {
        return mServer.store().object("pages");
    }

    /** A page of the "pages" record: its title, then the top HTML, its lines, the bottom HTML. */
    private StubServer.Reply page(String name, String top, String bottom) {
        JSONObject page = pages().getJSONObject(name);
        StringBuilder body = new StringBuilder(top);
        for (Object line : page.getJSONArray("lines")) {
            body.append("<p>").append(line).append("</p>");
        }
        return StubServer.Reply.html(html(page.getString("title"), body.append(bottom).toString()));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
