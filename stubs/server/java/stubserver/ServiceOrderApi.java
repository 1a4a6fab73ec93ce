// Stand-in back end: service orders (服务订单).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ServiceOrderApi {
    private final StubServer mServer;

    ServiceOrderApi(StubServer server) {
        mServer = server;
    }

    void register() {
        mServer.route("POST", "/ycapi/v2/common/service-order-create/", this::create);
        mServer.route("POST", "/ycapi/v2/common/service-order-list/", this::list);
    }

    /**
     * POST service-order-create {app_token, tradeType, address, tradeTypeDesc (the description
     * typed), engineId, requestOrderId (null or "" when none)}: a new order of the user's station
     * in state E0001; data.id is its id. An order made from a request order takes that order's
     * customer, which must be the station's and accepted (E0004).
     */
    private StubServer.Reply create(StubServer.Request request) {
        JSONObject body = request.json();
        JSONObject user = mServer.store().user(body.getString("app_token"));
        String tradeType = body.getString("tradeType");
        if (tradeType == null || tradeType.isEmpty()) {
            return StubServer.Reply.envelope("E", "请选择具体的服务类型", null);
        }
        JSONObject station = mServer.store().find("stations", "id", user.getString("org_id"));
        if (station == null) {
            return StubServer.Reply.envelope("E", "只有服务站可以创建服务订单", null);
        }
        JSONObject order = new JSONObject();
        String requestOrderId = body.getString("requestOrderId");
        if (requestOrderId != null && !requestOrderId.isEmpty()) {
            JSONObject requestOrder = mServer.store().find("requestOrders", "id", requestOrderId);
            if (requestOrder == null || !station.getString("id").equals(requestOrder.getString("stationId"))) {
                return StubServer.Reply.envelope("E", "服务请求单不存在", null);
            }
            if (!"E0004".equals(requestOrder.getString("status"))) {
                return StubServer.Reply.envelope("E", "服务请求单未受理，不能创建服务订单", null);
            }
            order.put("name", requestOrder.getString("name"));
            order.put("phone", requestOrder.getString("phone"));
            order.put("bussinessArea", requestOrder.getString("businessArea"));
            order.put("serviceRequestOrderCallType", requestOrder.getString("callType"));
        }
        String id = mServer.store().newId("SO");
        order.put("id", id);
        order.put("tradeType", tradeType);
        order.put("serviceOrderState", "E0001");
        order.put("engineId", body.getString("engineId"));
        order.put("address", body.getString("address"));
        order.put("description", body.getString("tradeTypeDesc"));
        order.put("serviceStartDatetime", Store.now());
        order.put("stationId", station.getString("id"));
        order.put("stationName", station.getString("name"));
        order.put("officeId", station.getString("officeId"));
        JSONObject office = mServer.store().find("users", "org_id", station.getString("officeId"));
        order.put("officeName", office == null ? "" : office.getString("org_name"));
        order.put("serviceRequestOrderId", requestOrderId == null ? "" : requestOrderId);
        mServer.store().list("serviceOrders").add(order);
        JSONObject data = new JSONObject();
        data.put("id", id);
        return StubServer.Reply.envelope("S", "创建成功", data);
    }

    /**
     * POST service-order-list {app_token, tradeType ("" for all), count?, id?, engineId?,
     * clientName?, clientTel?}: the station's own orders, newest first, that pass every filter
     * given, the first count of them; with relations (their go-out orders) and reports (their
     * trouble reports). The list sends id as a number, matched against the digits of the order id
     * (7 finds SO0007); the detail sends the id itself, and an id that finds nothing is an error.
     * engineId, clientName (the name of who reported) and clientTel match any part.
     */
    private StubServer.Reply list(StubServer.Request request) {
        JSONObject body = request.json();
        JSONObject user = mServer.store().user(body.getString("app_token"));
        String tradeType = body.getString("tradeType");
        Object id = body.get("id");
        JSONArray orders = mServer.store().list("serviceOrders");
        JSONArray results = new JSONArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = orders.getJSONObject(i);
            if (user.getString("org_id").equals(order.getString("stationId"))
                    && (tradeType == null || tradeType.isEmpty() || tradeType.equals(order.getString("tradeType")))
                    && (id == null || (id instanceof Number
                            ? id.toString().equals(number(order.getString("id")))
                            : id.equals(order.getString("id"))))
                    && contains(order, "engineId", body.getString("engineId"))
                    && contains(order, "name", body.getString("clientName"))
                    && contains(order, "phone", body.getString("clientTel"))) {
                results.add(order);
            }
        }
        if (id instanceof String && results.isEmpty()) {
            return StubServer.Reply.envelope("E", "服务订单不存在", null);
        }
        Integer count = body.getInteger("count");
        while (count != null && results.size() > count) {
            results.remove(results.size() - 1);
        }
        JSONArray relations = new JSONArray();
        JSONArray reports = new JSONArray();
        for (Object result : results) {
            String orderId = ((JSONObject) result).getString("id");
            for (Object item : mServer.store().list("goOutOrders")) {
                JSONObject goOut = (JSONObject) item;
                if (orderId.equals(goOut.getString("serviceOrderId"))) {
                    JSONObject relation = new JSONObject();
                    relation.put("serviceOrderId", orderId);
                    relation.put("goOutOrderId", goOut.getString("id"));
                    relation.put("goOutOrderState", goOut.getString("status"));
                    relations.add(relation);
                }
            }
            for (Object item : mServer.store().list("troubleReports")) {
                JSONObject trouble = (JSONObject) item;
                if (orderId.equals(trouble.getString("serviceOrderId"))) {
                    JSONObject report = new JSONObject();
                    report.put("serviceOrderId", orderId);
                    report.put("failureReportId", trouble.getString("id"));
                    report.put("failureReportState", trouble.getString("status"));
                    reports.add(report);
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("results", results);
        data.put("relations", relations);
        data.put("reports", reports);
        return StubServer.Reply.envelope("S", "", data);
    }

    /** The digits of an order id as a number's text, e.g. "SO0007" gives "7". */
    private static String number(String orderId) {
        return orderId.replaceAll("\\D", "").replaceFirst("^0+(?=\\d)", "");
    }

    /** True when no filter is given, or the order's field holds it. */
    private static boolean contains(JSONObject order, String field, String filter) {
        return filter == null || filter.isEmpty()
                || (order.getString(field) != null && order.getString(field).contains(filter));
    }
}
