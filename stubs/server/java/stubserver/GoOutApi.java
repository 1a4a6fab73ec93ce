// Stand-in back end: go-out orders (外出单), their regions and their trips.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class GoOutApi {
    /** The fields of a go-out order record, as the app's detail model names them. */
    private static final List<String> FIELDS = Arrays.asList("id", "orgId", "orgName", "serviceOrderId",
            "serviceType", "startDateTime", "arrivalDateTime", "travelTool", "carLicense", "doubtfulFlag",
            "engineId", "billingPersonNumber", "route", "outReason", "opinion", "guid", "theoreticalDistance",
            "uploadDistance", "billingDistance", "counterValue", "planNumber", "planDistance",
            "planPersonNumber", "harvestFlag", "address", "unit", "appealDistance", "planStartDateTime",
            "accessories", "status", "province", "city", "county");

    /** Fields the server owns: an update never changes them. */
    private static final List<String> OWN_FIELDS = Arrays.asList("id", "orgId", "orgName", "serviceOrderId",
            "guid", "status");

    /** Statuses on each role's to-do tab ("D"); the rest of the role's orders are done ("Y"). */
    private static final List<String> STATION_TODO = Arrays.asList("E0001", "E0004", "E0005", "E0009");
    private static final List<String> OFFICE_TODO = Arrays.asList("E0003", "E0008");

    /** Allowed status changes by role: "from>to". */
    private static final List<String> STATION_MOVES = Arrays.asList("E0001>E0002", "E0005>E0002",
            "E0005>E0006", "E0004>E0007", "E0009>E0010");
    private static final List<String> OFFICE_MOVES = Arrays.asList("E0003>E0004", "E0003>E0005",
            "E0008>E0009");

    /** The steps the server takes itself, at once, after storing the first status. */
    private static final Map<String, String> AUTOMATIC = new HashMap<>();

    static {
        AUTOMATIC.put("E0002", "E0003");
        AUTOMATIC.put("E0007", "E0008");
    }

    private final StubServer mServer;

    GoOutApi(StubServer server) {
        mServer = server;
    }

    void register() {
        mServer.route("POST", "/ycapi/v2/common/go-out-order-create/", this::create);
        mServer.route("POST", "/ycapi/v2/common/go-out-order-list/", this::list);
        mServer.route("POST", "/ycapi/v2/common/go-out-order-detail/", this::detail);
        mServer.route("POST", "/ycapi/v2/common/go-out-order-update/", this::update);
        mServer.route("POST", "/app/acceptance-state/set", this::accept);
        mServer.route("GET", "/ycapi/v2/provinces", this::provinces);
        mServer.route("GET", "/ycapi/v2/cities", this::cities);
        mServer.route("GET", "/ycapi/v2/counties", this::counties);
    }

    private static boolean isStation(JSONObject user) {
        return "1".equals(user.getString("org_type"));
    }

    /** The envelope of create, list and update: {error_code, error_message, data:{code, message}}. */
    private static JSONObject reply(int errorCode, String message) {
        JSONObject data = new JSONObject();
        data.put("code", errorCode == 0 ? "S" : "E");
        data.put("message", message);
        JSONObject reply = new JSONObject();
        reply.put("error_code", errorCode);
        reply.put("error_message", message);
        reply.put("data", data);
        return reply;
    }

    /** The order with this id that the user may see (a station its own, an office any), or null. */
    private JSONObject visibleOrder(JSONObject user, String id) {
        JSONObject order = mServer.store().find("goOutOrders", "id", id);
        if (order != null && isStation(user) && !user.getString("org_id").equals(order.getString("orgId"))) {
            return null;
        }
        return order;
    }

    /** The date and time parts (yyyyMMdd, HHmmss) joined, or null when the request has neither. */
    private static String joined(JSONObject body, String date, String time) {
        if (!body.containsKey(date) && !body.containsKey(time)) {
            return null;
        }
        return (body.getString(date) == null ? "" : body.getString(date))
                + (body.getString(time) == null ? "" : body.getString(time));
    }

    /**
     * POST go-out-order-create {app_token, serviceOrderId, plan fields, Accessories, ...}: a draft
     * (E0001) of the user's station for one of its service orders.
     */
    private StubServer.Reply create(StubServer.Request request) {
        JSONObject body = request.json();
        JSONObject user = mServer.store().user(body.getString("app_token"));
        JSONObject serviceOrder = mServer.store().find("serviceOrders", "id", body.getString("serviceOrderId"));
        if (!isStation(user) || serviceOrder == null
                || !user.getString("org_id").equals(serviceOrder.getString("stationId"))) {
            return StubServer.Reply.json(reply(1, "服务订单不存在"));
        }
        JSONObject order = new JSONObject();
        for (String field : FIELDS) {
            order.put(field, body.getString(field) == null ? "" : body.getString(field));
        }
        order.put("accessories", body.getString("Accessories") == null ? "" : body.getString("Accessories"));
        String planStart = joined(body, "planStartDate", "planStartTime");
        order.put("planStartDateTime", planStart == null ? "" : planStart);
        order.put("id", mServer.store().newId("GO"));
        order.put("orgId", user.getString("org_id"));
        order.put("orgName", user.getString("org_name"));
        order.put("guid", UUID.randomUUID().toString());
        order.put("status", "E0001");
        order.put("createdDateTime", Store.now());
        order.put("changedDateTime", "");
        mServer.store().list("goOutOrders").add(order);
        JSONObject reply = reply(0, "创建成功");
        reply.getJSONObject("data").put("id", order.getString("id"));
        return StubServer.Reply.json(reply);
    }

    /**
     * POST go-out-order-list {app_token, count, status "D"|"Y"}: the first count orders of the
     * user's to-do or done tab, the latest changed first.
     */
    private StubServer.Reply list(StubServer.Request request) {
        JSONObject body = request.json();
        JSONObject user = mServer.store().user(body.getString("app_token"));
        String tab = body.getString("status");
        if (!"D".equals(tab) && !"Y".equals(tab)) {
            return StubServer.Reply.json(reply(1, "状态参数错误"));
        }
        List<String> todo = isStation(user) ? STATION_TODO : OFFICE_TODO;
        List<JSONObject> rows = new ArrayList<>();
        for (Object item : mServer.store().list("goOutOrders")) {
            JSONObject order = (JSONObject) item;
            if (visibleOrder(user, order.getString("id")) != null
                    && todo.contains(order.getString("status")) == "D".equals(tab)) {
                rows.add(order);
            }
        }
        rows.sort((a, b) -> lastChange(b).compareTo(lastChange(a)));
        JSONArray results = new JSONArray();
        for (JSONObject order : rows.subList(0, Math.min(body.getIntValue("count"), rows.size()))) {
            JSONObject row = new JSONObject();
            for (String field : Arrays.asList("id", "status", "orgName", "createdDateTime", "changedDateTime")) {
                row.put(field, order.getString(field));
            }
            results.add(row);
        }
        JSONObject reply = reply(0, "");
        reply.getJSONObject("data").put("results", results);
        return StubServer.Reply.json(reply);
    }

    private static String lastChange(JSONObject order) {
        String changed = order.getString("changedDateTime");
        return changed == null || changed.isEmpty() ? order.getString("createdDateTime") : changed;
    }

    /** POST go-out-order-detail {app_token, id}: {errorCode, errorMessage, data:{code, message, result}}. */
    private StubServer.Reply detail(StubServer.Request request) {
        JSONObject body = request.json();
        JSONObject order = visibleOrder(mServer.store().user(body.getString("app_token")), body.getString("id"));
        JSONObject reply = new JSONObject();
        if (order == null) {
            reply.put("errorCode", 1);
            reply.put("errorMessage", "外出单不存在");
            return StubServer.Reply.json(reply);
        }
        JSONObject result = new JSONObject();
        for (String field : FIELDS) {
            result.put(field, order.getString(field));
        }
        JSONObject data = new JSONObject();
        data.put("code", "S");
        data.put("message", "");
        data.put("result", result);
        reply.put("errorCode", 0);
        reply.put("errorMessage", "");
        reply.put("data", data);
        return StubServer.Reply.json(reply);
    }

    /**
     * POST go-out-order-update {app_token, the detail's fields, startDate/startTime,
     * arrivalDate/arrivalTime, planStartDate/planStartTime, status}: moves the order to the new
     * status when the user's role may (STATION_MOVES, OFFICE_MOVES) and keeps every field sent; a
     * submitted plan goes on to office review (E0003) and an uploaded trip to mileage review
     * (E0008) at once.
     */
    private StubServer.Reply update(StubServer.Request request) {
        JSONObject body = request.json();
        JSONObject user = mServer.store().user(body.getString("app_token"));
        JSONObject order = visibleOrder(user, body.getString("id"));
        if (order == null) {
            return StubServer.Reply.json(reply(1, "外出单不存在"));
        }
        String from = order.getString("status");
        String to = body.getString("status");
        if (!(isStation(user) ? STATION_MOVES : OFFICE_MOVES).contains(from + ">" + to)) {
            return StubServer.Reply.json(reply(2, "外出单状态不允许此操作"));
        }
        for (String field : FIELDS) {
            if (!OWN_FIELDS.contains(field) && body.get(field) != null) {
                order.put(field, body.getString(field));
            }
        }
        String[][] parts = {{"startDateTime", "startDate", "startTime"},
                {"arrivalDateTime", "arrivalDate", "arrivalTime"},
                {"planStartDateTime", "planStartDate", "planStartTime"}};
        for (String[] part : parts) {
            String value = joined(body, part[1], part[2]);
            if (value != null) {
                order.put(part[0], value);
            }
        }
        order.put("status", AUTOMATIC.containsKey(to) ? AUTOMATIC.get(to) : to);
        order.put("changedDateTime", Store.now());
        return StubServer.Reply.json(reply(0, "修改成功"));
    }

    /**
     * POST /app/acceptance-state/set {app_token, goOutOrderId}: the user takes the trip of an
     * order to run it (kept as the order's "executor"); the same user may ask again, another user
     * gets error 3.
     */
    private StubServer.Reply accept(StubServer.Request request) {
        JSONObject body = request.json();
        JSONObject user = mServer.store().user(body.getString("app_token"));
        JSONObject order = visibleOrder(user, body.getString("goOutOrderId"));
        if (order == null) {
            return StubServer.Reply.json(reply(1, "外出单不存在"));
        }
        String executor = order.getString("executor");
        if (executor != null && !executor.equals(user.getString("id"))) {
            return StubServer.Reply.json(reply(3, "外出单已被他人执行"));
        }
        order.put("executor", user.getString("id"));
        return StubServer.Reply.json(reply(0, "已受理"));
    }

    /** GET ycapi/v2/provinces: {provinces:[{id, name}]}. */
    private StubServer.Reply provinces(StubServer.Request request) {
        JSONObject reply = new JSONObject();
        reply.put("provinces", names(mServer.store().object("regions").getJSONArray("provinces")));
        return StubServer.Reply.json(reply);
    }

    /** GET ycapi/v2/cities?province=id: {cities:[{id, name}]}, empty for an unknown province. */
    private StubServer.Reply cities(StubServer.Request request) {
        JSONObject province = child(mServer.store().object("regions").getJSONArray("provinces"),
                request.query.get("province"));
        JSONObject reply = new JSONObject();
        reply.put("cities", names(province == null ? null : province.getJSONArray("cities")));
        return StubServer.Reply.json(reply);
    }

    /** GET ycapi/v2/counties?city=id: {counties:[{id, name}]}, empty for an unknown city. */
    private StubServer.Reply counties(StubServer.Request request) {
        JSONObject city = null;
        for (Object province : mServer.store().object("regions").getJSONArray("provinces")) {
            if (city == null) {
                city = child(((JSONObject) province).getJSONArray("cities"), request.query.get("city"));
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("counties", names(city == null ? null : city.getJSONArray("counties")));
        return StubServer.Reply.json(reply);
    }

    private static JSONObject child(JSONArray regions, String id) {
        for (Object region : regions) {
            if (((JSONObject) region).getString("id").equals(id)) {
                return (JSONObject) region;
            }
        }
        return null;
    }

    /** The {id, name} of each region, without its sub-regions. */
    private static JSONArray names(JSONArray regions) {
        JSONArray list = new JSONArray();
        if (regions != null) {
            for (Object item : regions) {
                JSONObject region = new JSONObject();
                region.put("id", ((JSONObject) item).getString("id"));
                region.put("name", ((JSONObject) item).getString("name"));
                list.add(region);
            }
        }
        return list;
    }
}
