// Stand-in back end: trouble reports (故障处理报告) and part drawings.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A report record holds the fields of the app's TroubleReport as the app sent them, plus
 * createDatetime and its opinions [{reviewer, submitTime, content}]. A report belongs to the
 * station and the office of its service order. A station moves a report from its to-do statuses
 * (E0001, E0005) to E0003 or E0004, an office from E0004 or E0008 to E0008, E0007 or E0005.
 */
class TroubleReportApi {
    private static final List<String> STATION_TODO = Arrays.asList("E0001", "E0005");
    private static final List<String> STATION_NEXT = Arrays.asList("E0003", "E0004");
    private static final List<String> OFFICE_TODO = Arrays.asList("E0004", "E0008");
    private static final List<String> OFFICE_NEXT = Arrays.asList("E0008", "E0007", "E0005");

    private final StubServer mServer;

    TroubleReportApi(StubServer server) {
        mServer = server;
    }

    void register() {
        mServer.route("POST", "/ycapi/v2/common/failure-report-list/", this::list);
        mServer.route("POST", "/ycapi/v2/common/failure-part-detail/", this::partDetail);
        mServer.route("POST", "/ycapi/v2/common/failure-report-create/", this::create);
        mServer.route("POST", "/ycapi/v2/common/failure-report-detail/", this::detail);
        mServer.route("POST", "/ycapi/v2/common/failure-report-update/", this::update);
    }

    /**
     * {app_token, bussinessArea, count, status "D"|"Y"}: the user's to-do or done reports of that
     * business area (none or "" for all), newest first, the first count of them.
     */
    private StubServer.Reply list(StubServer.Request request) {
        JSONObject body = request.json();
        JSONObject user = mServer.store().user(body.getString("app_token"));
        String area = body.getString("bussinessArea");
        boolean todo = "D".equals(body.getString("status"));
        List<String> todoStatuses = isStation(user) ? STATION_TODO : OFFICE_TODO;

        List<JSONObject> rows = new ArrayList<>();
        for (Object item : mServer.store().list("troubleReports")) {
            JSONObject report = (JSONObject) item;
            if (belongsTo(report, user)
                    && todoStatuses.contains(report.getString("status")) == todo
                    && (area == null || area.isEmpty() || area.equals(report.getString("bussinessArea")))) {
                rows.add(report);
            }
        }
        rows.sort(Comparator.comparing((JSONObject row) -> row.getString("createDatetime")).reversed());

        JSONArray results = new JSONArray();
        for (JSONObject report : rows.subList(0, Math.min(body.getIntValue("count"), rows.size()))) {
            JSONObject row = new JSONObject();
            for (String key : new String[]{"id", "status", "orgName", "engineId", "bussinessArea", "createDatetime"}) {
                row.put(key, report.get(key));
            }
            results.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("results", results);
        return StubServer.Reply.envelope("S", "", data);
    }

    /** {app_token, partDrawingNum, engineId}: every supplier row of that drawing number. */
    private StubServer.Reply partDetail(StubServer.Request request) {
        JSONObject body = request.json();
        mServer.store().user(body.getString("app_token"));
        JSONArray results = new JSONArray();
        for (Object item : mServer.store().list("partDrawings")) {
            JSONObject part = (JSONObject) item;
            if (part.getString("partDrawingNum").equals(body.getString("partDrawingNum"))) {
                results.add(part);
            }
        }
        if (results.isEmpty()) {
            return StubServer.Reply.envelope("E", "未找到该图号的零件", null);
        }
        JSONObject data = new JSONObject();
        data.put("results", results);
        return StubServer.Reply.envelope("S", "", data);
    }

    /** The report as the app sends it: a station creates it for one of its service orders, as E0001. */
    private StubServer.Reply create(StubServer.Request request) {
        JSONObject body = request.json();
        JSONObject user = mServer.store().user(body.getString("app_token"));
        JSONObject order = mServer.store().find("serviceOrders", "id", body.getString("serviceOrderId"));
        if (!isStation(user) || order == null || !user.getString("org_id").equals(order.getString("stationId"))) {
            return StubServer.Reply.envelope("E", "无权为该服务订单创建故障处理报告", null);
        }
        JSONObject report = fields(body);
        report.put("id", mServer.store().newId("TR"));
        report.put("status", "E0001");
        report.put("createDatetime", Store.now());
        addOpinion(report, user, body.getString("opinion"));
        mServer.store().list("troubleReports").add(report);

        JSONObject data = new JSONObject();
        data.put("id", report.getString("id"));
        return StubServer.Reply.envelope("S", "创建成功", data);
    }

    /** {id, app_token}: the report and its opinions. */
    private StubServer.Reply detail(StubServer.Request request) {
        JSONObject body = request.json();
        JSONObject user = mServer.store().user(body.getString("app_token"));
        JSONObject report = visibleReport(body.getString("id"), user);
        if (report == null) {
            return StubServer.Reply.envelope("E", "故障处理报告不存在", null);
        }
        JSONObject results = (JSONObject) report.clone();
        results.remove("opinions");
        JSONObject data = new JSONObject();
        data.put("results", results);
        data.put("opinion", opinions(report));
        return StubServer.Reply.envelope("S", "", data);
    }

    /**
     * The whole report with its next status (or the same one, to save it). A step of the user's
     * role also records the opinion sent with it; any other change of status is refused.
     */
    private StubServer.Reply update(StubServer.Request request) {
        JSONObject body = request.json();
        JSONObject user = mServer.store().user(body.getString("app_token"));
        JSONObject report = visibleReport(body.getString("id"), user);
        if (report == null) {
            return StubServer.Reply.envelope("E", "故障处理报告不存在", null);
        }
        String from = report.getString("status");
        String to = body.getString("status") == null ? from : body.getString("status");
        boolean step = isStation(user)
                ? STATION_TODO.contains(from) && STATION_NEXT.contains(to)
                : OFFICE_TODO.contains(from) && OFFICE_NEXT.contains(to);
        if (!step && !to.equals(from)) {
            return StubServer.Reply.envelope("E", "故障处理报告不能从" + from + "变为" + to, null);
        }
        report.putAll(fields(body));
        report.put("status", to);
        if (step) {
            addOpinion(report, user, body.getString("opinion"));
        }
        JSONObject data = new JSONObject();
        data.put("id", report.getString("id"));
        return StubServer.Reply.envelope("S", "提交成功", data);
    }

    /** The report fields of a request body: all but the token, the opinion and what the server sets. */
    private static JSONObject fields(JSONObject body) {
        JSONObject fields = (JSONObject) body.clone();
        fields.remove("app_token");
        fields.remove("opinion");
        fields.remove("id");
        fields.remove("status");
        fields.remove("createDatetime");
        fields.remove("opinions");
        return fields;
    }

    private static void addOpinion(JSONObject report, JSONObject user, String content) {
        if (content != null && !content.isEmpty()) {
            JSONObject opinion = new JSONObject();
            opinion.put("reviewer", user.getString("name"));
            opinion.put("submitTime", Store.now());
            opinion.put("content", content);
            opinions(report).add(opinion);
        }
    }

    private static JSONArray opinions(JSONObject report) {
        if (report.getJSONArray("opinions") == null) {
            report.put("opinions", new JSONArray());
        }
        return report.getJSONArray("opinions");
    }

    private JSONObject visibleReport(String id, JSONObject user) {
        JSONObject report = mServer.store().find("troubleReports", "id", id);
        return report != null && belongsTo(report, user) ? report : null;
    }

    /** Whether the report's service order is the user's station's, or its office's. */
    private boolean belongsTo(JSONObject report, JSONObject user) {
        JSONObject order = mServer.store().find("serviceOrders", "id", report.getString("serviceOrderId"));
        return order != null
                && user.getString("org_id").equals(order.getString(isStation(user) ? "stationId" : "officeId"));
    }

    private static boolean isStation(JSONObject user) {
        return "1".equals(user.getString("org_type"));
    }
}
