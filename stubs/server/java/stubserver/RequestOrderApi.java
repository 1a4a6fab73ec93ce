// Stand-in back end: request orders (服务请求单) and the station lists under /weixin-pages/stations.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RequestOrderApi {
    /** The status labels the list rows show. */
    private static final Map<String, String> STATUS_DESC = new HashMap<>();

    static {
        STATUS_DESC.put("E0003", "已拒单");
        STATUS_DESC.put("E0004", "已受理");
        STATUS_DESC.put("E0005", "服务完成");
        STATUS_DESC.put("E0006", "待指派");
        STATUS_DESC.put("E0007", "待受理");
        STATUS_DESC.put("E0008", "已作废");
    }

    /** The status changes each role may make, as "from>to". */
    private static final List<String> OFFICE_STEPS = Arrays.asList("E0006>E0007", "E0006>E0008");
    private static final List<String> STATION_STEPS = Arrays.asList(
            "E0007>E0003", "E0007>E0008", "E0007>E0004", "E0004>E0005");

    private final StubServer mServer;

    RequestOrderApi(StubServer server) {
        mServer = server;
    }

    void register() {
        mServer.route("POST", "/ycapi/v2/common/request-order-list/", this::list);
        mServer.route("POST", "/ycapi/v2/common/request-order-detail/", this::detail);
        mServer.route("POST", "/ycapi/v2/common/request-order-update/", this::update);
        mServer.route("GET", "/weixin-pages/stations/province-list/", this::provinces);
        mServer.route("GET", "/weixin-pages/stations/city-list/", this::cities);
        mServer.route("GET", "/weixin-pages/stations/county-list/", this::counties);
        mServer.route("GET", "/weixin-pages/stations/station-list/", this::stationList);
    }

    private static boolean isOffice(JSONObject user) {
        return "2".equals(user.getString("org_type"));
    }

    /**
     * POST request-order-list {app_token, status, count}: the first count orders of the tab.
     * To-do (E0006 office, E0007 station) is the orders waiting for that role; done (E0008) is
     * the orders the role has dealt with. A station sees only the orders given to it.
     */
    private StubServer.Reply list(StubServer.Request request) {
        JSONObject body = request.json();
        JSONObject user = mServer.store().user(body.getString("app_token"));
        String status = body.getString("status");
        boolean office = isOffice(user);
        boolean todo = office ? "E0006".equals(status) : "E0007".equals(status);
        if (!todo && !"E0008".equals(status)) {
            return error("不支持的状态: " + status);
        }
        int count = body.getIntValue("count");
        JSONArray results = new JSONArray();
        for (Object item : mServer.store().list("requestOrders")) {
            JSONObject order = (JSONObject) item;
            String orderStatus = order.getString("status");
            if (results.size() >= count) {
                break;
            }
            if (!office && !user.getString("org_id").equals(order.getString("stationId"))) {
                continue;
            }
            boolean waiting = orderStatus.equals(office ? "E0006" : "E0007");
            if (todo == waiting) {
                JSONObject row = new JSONObject();
                row.put("id", order.getString("id"));
                row.put("name", order.getString("name"));
                row.put("phone", order.getString("phone"));
                row.put("serviceStartDatetime", order.getString("serviceStartDatetime"));
                row.put("statusDesc", STATUS_DESC.get(orderStatus));
                results.add(row);
            }
        }
        JSONObject data = new JSONObject();
        data.put("results", results);
        return StubServer.Reply.envelope("S", "", data);
    }

    /** POST request-order-detail {app_token, id}: the order as the only entry of data.results. */
    private StubServer.Reply detail(StubServer.Request request) {
        JSONObject body = request.json();
        mServer.store().user(body.getString("app_token"));
        JSONObject order = mServer.store().find("requestOrders", "id", body.getString("id"));
        if (order == null) {
            return error("服务请求单不存在");
        }
        JSONArray results = new JSONArray();
        results.add(order);
        JSONObject data = new JSONObject();
        data.put("results", results);
        return StubServer.Reply.envelope("S", "", data);
    }

    /**
     * POST request-order-update {app_token, id, status, stationId?}: moves the order one step of
     * the role's flow. The office's hand-over (E0007) needs a known station and records it.
     */
    private StubServer.Reply update(StubServer.Request request) {
        JSONObject body = request.json();
        JSONObject user = mServer.store().user(body.getString("app_token"));
        JSONObject order = mServer.store().find("requestOrders", "id", body.getString("id"));
        if (order == null) {
            return error("服务请求单不存在");
        }
        boolean office = isOffice(user);
        String step = order.getString("status") + ">" + body.getString("status");
        if (!(office ? OFFICE_STEPS : STATION_STEPS).contains(step)
                || !office && !user.getString("org_id").equals(order.getString("stationId"))) {
            return error("不允许的状态变更");
        }
        if (office && "E0007".equals(body.getString("status"))) {
            if (mServer.store().find("stations", "id", body.getString("stationId")) == null) {
                return error("服务站不存在");
            }
            order.put("stationId", body.getString("stationId"));
        }
        order.put("status", body.getString("status"));
        return StubServer.Reply.envelope("S", "修改成功", null);
    }

    /** GET province-list: {provinces} of the stations. */
    private StubServer.Reply provinces(StubServer.Request request) {
        return names("provinces", "province", null, null);
    }

    /** GET city-list?province=: {cities} of the stations in that province. */
    private StubServer.Reply cities(StubServer.Request request) {
        return names("cities", "city", "province", request.query.get("province"));
    }

    /** GET county-list?city=: {counties} of the stations in that city. */
    private StubServer.Reply counties(StubServer.Request request) {
        return names("counties", "county", "city", request.query.get("city"));
    }

    /** GET station-list?city= or ?county=: the stations there, as station_names and station_ids. */
    private StubServer.Reply stationList(StubServer.Request request) {
        String field = request.query.containsKey("county") ? "county" : "city";
        String value = request.query.get(field);
        JSONArray names = new JSONArray();
        JSONArray ids = new JSONArray();
        for (Object item : mServer.store().list("stations")) {
            JSONObject station = (JSONObject) item;
            if (station.getString(field).equals(value)) {
                names.add(station.getString("name"));
                ids.add(station.getString("id"));
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("station_names", names);
        reply.put("station_ids", ids);
        return StubServer.Reply.json(reply);
    }

    /** The distinct values of a station field, of the stations whose filter field has the value. */
    private StubServer.Reply names(String key, String field, String filter, String value) {
        List<String> names = new ArrayList<>();
        for (Object item : mServer.store().list("stations")) {
            JSONObject station = (JSONObject) item;
            String name = station.getString(field);
            if ((filter == null || station.getString(filter).equals(value)) && !names.contains(name)) {
                names.add(name);
            }
        }
        JSONObject reply = new JSONObject();
        reply.put(key, names);
        return StubServer.Reply.json(reply);
    }

    private static StubServer.Reply error(String message) {
        JSONObject reply = new JSONObject();
        reply.put("error_code", 1);
        reply.put("error_message", message);
        return StubServer.Reply.json(reply);
    }
}
