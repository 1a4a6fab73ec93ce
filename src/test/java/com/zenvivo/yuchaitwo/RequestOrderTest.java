/*
 * Logs in as an office or station user, opens the request-order list from the dashboard, and
 * drives it through Robolectric. The tests cover paging, the done tab, opening an order, pressing
 * status buttons, and assigning an order to a station through cascading province, city, county and
 * station spinners. State is read straight from the server's store, and one test posts update
 * requests over HTTP to show that the server refuses steps outside each role's flow. The helpers
 * keep a fixed order: openList, then openOrder, which saves the intent in mOrderIntent that
 * changeStatus later hands back to the list as the order screen's result. Every step that starts a
 * load then waits until the list's pull indicators hide.
 */
package com.zenvivo.yuchaitwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.office.OfficeAppointActivity;
import com.zenvivo.yuchaitwo.office.OfficeOrderListActivity;
import com.zenvivo.yuchaitwo.station.StationCreateServiceOrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

/** S1–S5 and O1–O3: request orders (服务请求单), from the dashboards, against the stand-in server. */
public class RequestOrderTest extends AppTestBase {

    /**
     * The office to-do tab's first page: ten rows, written the way List.toString prints them, so a
     * reload can be compared as a single string.
     */
    private static final String TODO_1_TO_10 = "[RQ0001, RQ0002, RQ0003, RQ0004, RQ0005, RQ0006, "
            + "RQ0007, RQ0008, RQ0009, RQ0010]";

    /** The intent the list started the open order screen with. */
    private Intent mOrderIntent;

    @Test
    public void officeListPagesUpAndDownAndDoneTabShowsHandledOrders() {
        OrderListActivity list = openList("office01", R.id.layout_distribute_service_order);
        OrderListActivity.OrderListCollection todo = list.mTodoOrderListCollection;
        assertEquals(TODO_1_TO_10, ids(todo).toString());

        // A pull-up at the end of the list loads the next page, which here holds only the last two
        // rows.
        pullUp(todo.orderListView);
        assertEquals(12, ids(todo).size());
        assertEquals("RQ0012", ids(todo).get(11));
        pullUp(todo.orderListView);
        // A second pull-up past the end must add nothing, so rows already shown are not appended
        // again.
        assertEquals("no row twice", 12, ids(todo).size());
        // refresh reloads from the first page, which drops the list back to ten rows.
        todo.refresh();
        waitUntil(() -> !busy(todo.orderListView));
        assertEquals(TODO_1_TO_10, ids(todo).toString());

        assertEquals("[RQ0013, RQ0014, RQ0015, RQ0016, RQ0017, RQ0018, RQ0019]",
                ids(showDone(list)).toString());
    }

    @Test
    public void orderWithoutAStartTimeOpensWithTheTimeBlank() {
        // Removing the field from the stored record shows how the screen renders an order that has
        // no start time.
        order("RQ0013").remove("serviceStartDatetime");
        OrderListActivity list = openList("station01", R.id.layout_work_service_order);
        OrderActivity order = openOrder(list, list.mTodoOrderListCollection, "RQ0013");
        assertEquals("", ((TextView) order.findViewById(R.id.service_request_time)).getText().toString());
    }

    @Test
    public void officeAssignsOrderToStationWhoseUserThenSeesIt() {
        OrderListActivity list = openList("office01", R.id.layout_distribute_service_order);
        OrderActivity order = openOrder(list, list.mTodoOrderListCollection, "RQ0001");
        order.findViewById(R.id.response_by_station).performClick();
        OfficeAppointActivity appoint = start(shadowOf(order).getNextStartedActivity());
        Spinner province = appoint.findViewById(R.id.spin_province);
        // The province spinner fills after a server reply, so the test waits for its two entries
        // before pressing assign.
        waitUntil(() -> province.getCount() == 2);
        appoint.findViewById(R.id.order_appoint_button).performClick();
        assertEquals("no station picked yet", "", dialogText());

        pick(province, "广西区");
        Spinner city = appoint.findViewById(R.id.spin_city);
        waitUntil(() -> city.getCount() == 3);
        pick(city, "玉林市");
        Spinner county = appoint.findViewById(R.id.spin_county);
        Spinner station = appoint.findViewById(R.id.spin_station);
        // Picking a city fills the county and station spinners together; picking a county then
        // narrows the stations from two to one.
        waitUntil(() -> county.getCount() == 3 && station.getCount() == 2);
        pick(county, "玉州区");
        waitUntil(() -> station.getCount() == 1);
        appoint.findViewById(R.id.order_appoint_button).performClick();
        // The confirmation dialog names the picked station, which proves that the spinner choice
        // reached it.
        assertTrue(dialogText(), dialogText().contains("确认委派受理单\n玉林市玉州区服务站"));
        confirm();
        ShadowActivity shadow = shadowOf(appoint);
        // The appoint screen goes back to the office list by starting it again with a refresh
        // flag, not by returning a result. The test therefore waits for that start and passes the
        // intent to onNewIntent itself.
        waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent back = shadow.getNextStartedActivity();
        assertEquals(OfficeOrderListActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("refresh", false));
        list.onNewIntent(back);
        waitUntil(() -> !busy(list.mTodoOrderListCollection.orderListView));
        assertFalse(ids(list.mTodoOrderListCollection).contains("RQ0001"));

        // Logging in as the station afterwards shows the assigned order at the head of its own
        // to-do list.
        assertEquals("[RQ0001, RQ0013, RQ0018, RQ0019]",
                ids(openList("station01", R.id.layout_work_service_order).mTodoOrderListCollection).toString());
    }

    @Test
    public void officeCancelsWaitingOrder() {
        OrderListActivity list = openList("office01", R.id.layout_distribute_service_order);
        OrderActivity order = openOrder(list, list.mTodoOrderListCollection, "RQ0002");
        // The button id chooses which change is made; for this cancel, the store then holds E0008.
        changeStatus(list, order, R.id.cancel_2_2);
        assertEquals("E0008", order("RQ0002").getString("status"));
        assertFalse(ids(list.mTodoOrderListCollection).contains("RQ0002"));
        assertTrue(ids(showDone(list)).contains("RQ0002"));
    }

    @Test
    public void stationSeesOnlyItsOwnWaitingAndHandledOrders() {
        OrderListActivity list = openList("station01", R.id.layout_work_service_order);
        assertEquals("[RQ0013, RQ0018, RQ0019]", ids(list.mTodoOrderListCollection).toString());
        assertEquals("[RQ0014, RQ0015]", ids(showDone(list)).toString());
    }

    @Test
    public void stationRefusesCancelsAndAcceptsAfterConfirming() {
        OrderListActivity list = openList("station01", R.id.layout_work_service_order);
        // Each pair holds an order and the status its button should store, in the same order as
        // buttons. The three orders are the station's whole to-do list, so the list ends empty.
        String[][] steps = {{"RQ0013", "E0003"}, {"RQ0018", "E0008"}, {"RQ0019", "E0004"}};
        int[] buttons = {R.id.refuse_3_1, R.id.cancel_3_2, R.id.handling_3_3};
        for (int i = 0; i < steps.length; i++) {
            OrderActivity order = openOrder(list, list.mTodoOrderListCollection, steps[i][0]);
            changeStatus(list, order, buttons[i]);
            assertEquals(steps[i][1], order(steps[i][0]).getString("status"));
        }
        assertEquals("[]", ids(list.mTodoOrderListCollection).toString());
    }

    @Test
    public void stationCompletesAcceptedOrder() {
        OrderListActivity list = openList("station01", R.id.layout_work_service_order);
        // RQ0014 is listed under the done tab, yet its complete button still works there; the
        // store then holds E0005.
        OrderActivity order = openOrder(list, showDone(list), "RQ0014");
        changeStatus(list, order, R.id.complete_1_1);
        assertEquals("E0005", order("RQ0014").getString("status"));
    }

    @Test
    public void addButtonOfAcceptedOrderOpensServiceOrderForm() {
        OrderListActivity list = openList("station01", R.id.layout_work_service_order);
        OrderActivity order = openOrder(list, showDone(list), "RQ0014");
        View add = order.findViewById(R.id.navbar_add_button);
        // The add button is visible for this order. Its intent carries the request order id and
        // that order's engine id into the service-order form.
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Intent next = shadowOf(order).getNextStartedActivity();
        assertEquals(StationCreateServiceOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("RQ0014", next.getStringExtra("EXTRA_REQUESTORDER_ID"));
        assertEquals("E5A1234514", next.getStringExtra("EXTRA_ENGINE_ID"));
    }

    @Test
    public void mapTabMarksServiceAddressAndFieldsCopyAndCall() throws Exception {
        OrderListActivity list = openList("station01", R.id.layout_work_service_order);
        OrderActivity order = openOrder(list, list.mTodoOrderListCollection, "RQ0013");
        ((TabLayout) order.findViewById(R.id.tabs)).getTabAt(0).select();
        // Selecting tab 0 shows the map; markers() then reads the map's private marker list.
        List<Marker> markers = markers(order.findViewById(R.id.order_map));
        // The marker appears after the screen opens, so the live list is polled until it has an
        // entry.
        waitUntil(() -> !markers.isEmpty());
        assertEquals(1, markers.size());
        // RQ0013 is in 广西区玉林市玉州区: the gazetteer's 玉林市.
        assertEquals(22.654032, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(110.181122, markers.get(0).getPosition().longitude, 1e-6);

        TextView name = order.findViewById(R.id.repairs_name);
        assertTrue(name.performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the long-press menu copies the field's text to the clipboard.
        menu.getListView().performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("杨光明", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        order.findViewById(R.id.repairs_telephone).performClick();
        Intent call = shadowOf(order).getNextStartedActivity();
        // Tapping the phone field starts ACTION_CALL with a tel: URI built from the stored number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13977500113", call.getDataString());
    }

    @Test
    public void serverRefusesStepsOutsideEachRolesFlow() throws Exception {
        String office = token("office01");
        String station = token("station01");
        String[][] refused = {
                {office, "RQ0001", "E0004", null},      // office: only assign or cancel
                {office, "RQ0001", "E0007", "S999"},    // assign to no station
                {office, "RQ0013", "E0008", null},      // the station's order now
                {station, "RQ0001", "E0007", "S001"},   // station cannot take an office order
                {station, "RQ0017", "E0004", null},     // another station's order
                {station, "RQ0013", "E0005", null},     // complete before accepting
                {station, "RQ0015", "E0008", null},     // finished stays finished
        };
        // For each refused step the test records the status beforehand, posts the update with that
        // user's own token, and requires a non-zero error_code and an unchanged status. A null
        // stationId is put as null, and fastjson's toJSONString leaves such keys out by default.
        for (String[] step : refused) {
            String before = order(step[1]).getString("status");
            JSONObject body = new JSONObject();
            body.put("app_token", step[0]);
            body.put("id", step[1]);
            body.put("status", step[2]);
            body.put("stationId", step[3]);
            JSONObject reply = post("/ycapi/v2/common/request-order-update/", body);
            assertNotEquals(Arrays.toString(step), 0, reply.getIntValue("error_code"));
            assertEquals(before, order(step[1]).getString("status"));
        }
        // None of the refused assignments may have set a station on RQ0001.
        assertEquals("", order("RQ0001").getString("stationId"));
    }

    @Test
    public void refusedChangeShowsFailureAndKeepsScreen() {
        OrderListActivity list = openList("station01", R.id.layout_work_service_order);
        OrderActivity order = openOrder(list, list.mTodoOrderListCollection, "RQ0013");
        // Meanwhile the order was handled elsewhere.
        order("RQ0013").put("status", "E0005");
        // The server refuses the change. The screen therefore shows the failure toast and stays
        // open, instead of finishing as changeStatus expects.
        order.findViewById(R.id.handling_3_3).performClick();
        confirm();
        waitUntil(() -> "修改服务请求单状态失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.isFinishing());
        assertEquals("E0005", order("RQ0013").getString("status"));
    }

    // ---- helpers

    /** Logs in, opens the dashboard, taps its request-order tile and waits for the to-do list. */
    private OrderListActivity openList(String user, int tile) {
        // Clearing the stored user data first keeps an earlier login in the same test from
        // carrying over; the assign test logs in twice.
        PreferenceHelper.getInstance().getLocalUserData().edit().clear().commit();
        Activity dashboard = start(logIn(user, "123456"));
        dashboard.findViewById(tile).performClick();
        OrderListActivity list = start(shadowOf(dashboard).getNextStartedActivity());
        waitUntil(() -> !busy(list.mTodoOrderListCollection.orderListView));
        return list;
    }

    /** Taps a row of a list and starts the order screen it asks for, its detail loaded. */
    private OrderActivity openOrder(OrderListActivity list, OrderListActivity.OrderListCollection tab,
                                    String id) {
        // The id must already be shown in the tab; its row view is built fresh from the adapter
        // and clicked, as a user tap would do.
        int row = ids(tab).indexOf(id);
        ListView view = tab.orderListView.getRefreshableView();
        view.getAdapter().getView(row, null, view).performClick();
        // The list starts the order screen for a result. That intent is kept in mOrderIntent so
        // that changeStatus can deliver the result against it.
        mOrderIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        // Robolectric also queues the same start as a plain started activity. Taking it off means
        // later getNextStartedActivity calls see only newer starts.
        shadowOf(list).getNextStartedActivity();
        OrderActivity order = start(mOrderIntent);
        // The order detail loads after the screen opens; the id field showing the requested id
        // marks the load as done.
        waitUntil(() -> id.equals(((TextView) order.findViewById(R.id.order_id)).getText().toString()));
        return order;
    }

    /** Presses a status button, confirms, and hands the order screen's result to the list. */
    private void changeStatus(OrderListActivity list, OrderActivity order, int button) {
        order.findViewById(button).performClick();
        assertTrue(dialogText(), dialogText().contains("是否确认更改"));
        confirm();
        // On success the order screen finishes itself. The list reloads only after receiveResult
        // hands it the screen's result code and intent, so the test then waits for that reload
        // too.
        waitUntil(order::isFinishing);
        assertEquals("修改服务请求单状态成功", ShadowToast.getTextOfLatestToast());
        shadowOf(list).receiveResult(mOrderIntent, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
        waitUntil(() -> !busy(list.mTodoOrderListCollection.orderListView));
    }

    private static void confirm() {
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    private static OrderListActivity.OrderListCollection showDone(OrderListActivity list) {
        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(1).select();
        waitUntil(() -> !busy(list.mDoneOrderListCollection.orderListView));
        return list.mDoneOrderListCollection;
    }

    /** The order ids the list's rows show. */
    private static List<String> ids(OrderListActivity.OrderListCollection tab) {
        ListView view = tab.orderListView.getRefreshableView();
        ListAdapter adapter = view.getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is built from the adapter rather than taken from the screen, so rows
            // scrolled out of sight are counted as well.
            View row = adapter.getView(i, null, view);
            ids.add(((TextView) row.findViewById(R.id.order_list_item_order_real_id)).getText().toString());
        }
        return ids;
    }

    /** Whether the list's pull indicator (above or below it) still shows. */
    private static boolean busy(PullToRefreshListView view) {
        // This relies on child 0 and child 2 being the indicators, with the list between them at
        // index 1.
        return view.getChildAt(0).getVisibility() == View.VISIBLE
                || view.getChildAt(2).getVisibility() == View.VISIBLE;
    }

    /** Drags up by 200dp at the bottom of the list, and waits for the load it starts. */
    private static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Scrolling to the last row comes first, because the drag only counts as a pull-up once
        // the list can scroll no further down.
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> !list.canScrollVertically(1));
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10;
        // The pull distance is given in dp, so it scales with screen density; at density 2 it is
        // 400 px.
        float distance = 200 * view.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        // The touch path: down 10 px above the bottom, then a quarter of the distance, then the
        // full distance, then up. With 400 px the ys are y, y-100, y-400 and y-400.
        float[] ys = {y, y - distance / 4, y - distance, y - distance};
        for (int i = 0; i < actions.length; i++) {
            // Events are 50 ms apart, and each is recycled after dispatch because obtain takes it
            // from a shared pool.
            MotionEvent event = MotionEvent.obtain(now, now + i * 50, actions[i], x, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // If the gesture did not start a load, the footer never shows and this fails, rather than
        // the next wait passing at once.
        assertTrue("pull-up started", busy(view));
        waitUntil(() -> !busy(view));
    }

    /** Picks the spinner entry with this text. */
    private static void pick(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // equals only matches adapters whose items are Strings equal to the text.
            if (text.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                waitUntil(() -> true);
                return;
            }
        }
        throw new AssertionError(text + " not offered");
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(MapView mapView) throws Exception {
        // setAccessible lifts Java's access checks so the declared field on AMap can be read.
        Field field = AMap.class.getDeclaredField("mMarkers");
        field.setAccessible(true);
        // Reflection returns the map's own list, not a copy, so a caller polling it sees markers
        // that are added later.
        return (List<Marker>) field.get(mapView.getMap());
    }

    private JSONObject order(String id) {
        // Reads the record straight from the server's store, so assertions see what the server
        // holds, not what the screen shows.
        return server.store().find("requestOrders", "id", id);
    }

    private static String token(String user) throws Exception {
        JSONObject body = new JSONObject();
        body.put("username", user);
        body.put("password", "123456");
        // Logs in over HTTP the same way the app does and keeps only the app_token from the reply.
        return post("/app/login", body).getString("app_token");
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://localhost:" + StubServer.PORT + path).openConnection();
        // With doOutput set, HttpURLConnection sends the request as a POST once the body is
        // written.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // would throw NoSuchElementException.
            return JSON.parseObject(in.useDelimiter("\\A").next());
        }
    }
}
