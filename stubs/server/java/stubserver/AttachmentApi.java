// Stand-in back end: attachments of service orders and trouble reports, and the files.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Each uploaded file is a row of "attachments": {id, orderId (service order or trouble report),
 * fileDesc (slot code or null), fileName, apptType, udate, utime, createdDateTime, data (bytes)}.
 * The list gives each row's name without its extension and the address the file is served at.
 */
class AttachmentApi {
    private static final String FILE_PATH = "/ycapi/v2/common-att/attachment-file/";

    private final StubServer mServer;

    AttachmentApi(StubServer server) {
        mServer = server;
    }

    void register() {
        mServer.route("POST", "/ycapi/v2/common/attachment-download/", this::list);
        mServer.route("POST", "/ycapi/v2/common-att/attachment-upload/", this::upload);
        mServer.route("GET", FILE_PATH, this::file);
    }

    /** attachment-download {app_token, orderId, orderType}: the order's attachments, oldest first. */
    private StubServer.Reply list(StubServer.Request request) {
        JSONObject body = request.json();
        Store store = mServer.store();
        store.user(body.getString("app_token"));
        String orderId = body.getString("orderId");
        JSONObject attachments = new JSONObject();
        if (!orderExists(orderId)) {
            return reply("E", "订单不存在", "attachments", attachments);
        }
        JSONArray items = new JSONArray();
        for (Object o : store.list("attachments")) {
            JSONObject row = (JSONObject) o;
            if (orderId.equals(row.getString("orderId"))) {
                String name = row.getString("fileName");
                JSONObject item = new JSONObject();
                item.put("fileDesc", row.getString("fileDesc"));
                item.put("fileName", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
                item.put("url", "http://" + request.header("Host") + FILE_PATH + "?id=" + row.getString("id"));
                items.add(item);
            }
        }
        attachments.put("items", items);
        return reply("S", "", "attachments", attachments);
    }

    /**
     * attachment-upload, multipart: app_token, orderId, fileDesc (optional), fileName, the photo
     * time (apptType Z00000000003 start / Z00000000004 end, with udate yyyy-MM-dd and utime
     * HH:mm:ss, or none of the three) and the file part "file".
     */
    private StubServer.Reply upload(StubServer.Request request) {
        Map<String, byte[]> parts = multipart(request);
        Store store = mServer.store();
        store.user(text(parts, "app_token"));
        String orderId = text(parts, "orderId");
        String fileName = text(parts, "fileName");
        String apptType = text(parts, "apptType");
        String udate = text(parts, "udate");
        String utime = text(parts, "utime");
        if (!orderExists(orderId)) {
            return reply("E", "订单不存在", null, null);
        }
        if (fileName == null || fileName.isEmpty() || !parts.containsKey("file")) {
            return reply("E", "缺少文件", null, null);
        }
        if (apptType != null && !(("Z00000000003".equals(apptType) || "Z00000000004".equals(apptType))
                && udate != null && udate.matches("\\d{4}-\\d{2}-\\d{2}")
                && utime != null && utime.matches("\\d{2}:\\d{2}:\\d{2}"))) {
            return reply("E", "拍照时间无效", null, null);
        }
        JSONObject row = new JSONObject();
        row.put("id", store.newId("A"));
        row.put("orderId", orderId);
        row.put("fileDesc", text(parts, "fileDesc"));
        row.put("fileName", fileName);
        row.put("apptType", apptType);
        row.put("udate", udate);
        row.put("utime", utime);
        row.put("createdDateTime", Store.now());
        row.put("data", parts.get("file"));
        store.list("attachments").add(row);
        return reply("S", "上传成功", null, null);
    }

    /** GET attachment-file?id=: the stored file itself. */
    private StubServer.Reply file(StubServer.Request request) {
        JSONObject row = mServer.store().find("attachments", "id", request.query.get("id"));
        if (row == null || row.getBytes("data") == null) {
            return StubServer.Reply.status(404, "no such file");
        }
        String type = row.getString("fileName").endsWith(".mp4") ? "video/mp4" : "image/jpeg";
        return new StubServer.Reply(200, type, row.getBytes("data"));
    }

    private boolean orderExists(String orderId) {
        return orderId != null && (mServer.store().find("serviceOrders", "id", orderId) != null
                || mServer.store().find("troubleReports", "id", orderId) != null);
    }

    private static StubServer.Reply reply(String code, String message, String key, Object value) {
        JSONObject data = new JSONObject();
        if (key != null) {
            data.put(key, value);
        }
        return StubServer.Reply.envelope(code, message, data);
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by their names, each part's content as bytes. */
    static Map<String, byte[]> multipart(StubServer.Request request) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] body = request.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, blank, headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            // The content ends with the CRLF that comes before the next delimiter.
            byte[] content = Arrays.copyOfRange(body, headersEnd + blank.length, next - 2);
            String name = headerParam(headers, "name");
            if (name != null) {
                parts.put(name, content);
            }
            start = next;
        }
        return parts;
    }

    /** A quoted parameter of the Content-Disposition header, e.g. name="orderId". */
    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition:")) {
                for (String piece : line.split(";")) {
                    String p = piece.trim();
                    if (p.startsWith(param + "=")) {
                        return p.substring(param.length() + 1).replace("\"", "");
                    }
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
