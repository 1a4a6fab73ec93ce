/*
 * Drives the station's service-order screens from a logged-in dashboard. These are the list with
 * its type pull-down, paging and refresh; the search form; the create form with its type picker;
 * and the detail screen with its go-out orders, trouble reports and attachments. Test data is
 * added straight into the server's store before a screen opens, and changes are read back from it.
 * Screens started for a result are run by hand: the test takes the started intent, starts that
 * activity, then passes its result code and intent back with receiveResult. settle follows every
 * action that reloads the list, so rows are read only once both indicators are gone and the view
 * is laid out.
 */
package com.zenvivo.yuchaitwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvivo.yuchaitwo.attachment.AttachmentActivity;
import com.zenvivo.yuchaitwo.station.StationCreateGooutOrderActivity;
import com.zenvivo.yuchaitwo.station.StationCreateServiceOrderActivity;
import com.zenvivo.yuchaitwo.station.StationServiceOrderDetailActivity;
import com.zenvivo.yuchaitwo.station.StationServiceOrderListActivity;
import com.zenvivo.yuchaitwo.station.StationServiceSearchOrderActivity;
import com.zenvivo.yuchaitwo.troubleReport.TroubleReportActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** S6–S9: the station's service orders, from the dashboard's 服务订单 tile. */
public class ServiceOrderTest extends AppTestBase {

    @Test
    public void listShowsTheChosenTypeAndThePullDownPicksAnother() {
        StationServiceOrderListActivity list = openList();
        assertEquals("首保服务单", title(list));
        // The station's own 首保 orders, newest first; the row shows who reported (刘女士).
        assertEquals("SO0003 SO0002", rowIds(list));
        assertTrue(textOf(listView(list)).contains("刘女士"));

        list.findViewById(R.id.layout_pull_down).performClick();
        // Picking entry 11 of the pull-down changes both the title and the rows that are loaded.
        pickInDialog(list, 11);
        assertEquals("全部类型", title(list));
        assertEquals("SO0005 SO0003 SO0002 SO0001", rowIds(list));

        list.findViewById(R.id.navbar_add_button).performClick();
        assertEquals(StationCreateServiceOrderActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullUpPagesAndPullDownReloads() {
        // Adds twelve copies, SO0910 to SO0921, all of type YG01, which the list opens with.
        // Together with the two seeded orders that makes 14 rows, more than one page of 10.
        for (int i = 0; i < 12; i++) {
            addOrder("SO09" + (10 + i), "YG01");
        }
        StationServiceOrderListActivity list = openList();
        assertEquals(10, listView(list).getAdapter().getCount());
        // The first page starts with the highest of the added ids.
        assertTrue(rowIds(list).startsWith("SO0921 SO0920"));

        // A pull-up asks for one page more than the list holds: the first brings the other 4,
        // the second nothing more.
        pullUp(list);
        assertEquals(14, listView(list).getAdapter().getCount());
        pullUp(list);
        assertEquals(14, listView(list).getAdapter().getCount());
        // The rows run on from SO0910 to the two seeded orders, so no row is lost or doubled
        // across the page boundary.
        assertTrue(rowIds(list).endsWith("SO0910 SO0003 SO0002"));

        addOrder("SO0999", "YG01");
        PullToRefreshListView ptr = list.findViewById(R.id.order_list);
        // setRefreshing starts the pull-down reload without a gesture. The list goes back to a
        // single page of 10, now headed by the new SO0999.
        ptr.setRefreshing();
        settle(list);
        assertEquals(10, listView(list).getAdapter().getCount());
        assertTrue(rowIds(list).startsWith("SO0999 SO0921"));
    }

    @Test
    public void createdOrderOpensTheGoOutForm() {
        StationServiceOrderListActivity list = openList();
        list.findViewById(R.id.navbar_add_button).performClick();
        StationCreateServiceOrderActivity create = start(shadowOf(list).getNextStartedActivity());
        // Entry 1 of the type picker gives the label the form then shows and the YG02 code stored
        // below.
        pickType(create, 1);
        assertEquals("维修服务单", textOf(create.findViewById(R.id.business_service_type)).trim());
        fillForm(create, "水温过高", "玉林市玉州区江滨路9号", "E5F0000001");
        create.findViewById(R.id.create_service_order_submit).performClick();
        // A successful submit shows a dialog rather than closing the form.
        waitUntil(() -> dialogText().contains("创建成功"));

        // The record the create request just appended is checked for the first state E0001, the
        // logged-in station, the picked type and the typed description.
        JSONObject order = lastOrder();
        assertEquals("E0001", order.getString("serviceOrderState"));
        assertEquals("S001", order.getString("stationId"));
        assertEquals("YG02", order.getString("tradeType"));
        assertEquals("水温过高", order.getString("description"));

        // Confirming the success dialog opens the go-out form for the new order, passing its id,
        // engine id and type; the create form stays open.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Intent goOut = shadowOf(create).getNextStartedActivity();
        assertEquals(StationCreateGooutOrderActivity.class.getName(), goOut.getComponent().getClassName());
        assertEquals(order.getString("id"), goOut.getStringExtra("SERVICE_ORDER_ID"));
        assertEquals("E5F0000001", goOut.getStringExtra("ENGINE_ID"));
        assertEquals("YG02", goOut.getStringExtra("ORDER_SERVICE_TYPE"));
        assertFalse(create.isFinishing());
    }

    @Test
    public void createFormChecksItsFieldsAndTheServerItsRules() {
        logIn("station01", "123456");
        StationCreateServiceOrderActivity create = start(
                StationCreateServiceOrderActivity.getStartIntent(RuntimeEnvironment.getApplication(), "", ""));
        fillForm(create, "水温过高", "玉林市玉州区江滨路9号", "E5F0000001");
        // Leaving the picker without a pick is no type.
        pickType(create, -1);
        submitExpectingToast(create, "请完善服务订单详情");
        ((EditText) create.findViewById(R.id.engineid_id_text)).setText(" ");
        pickType(create, 1);
        submitExpectingToast(create, "请完善服务订单详情");
        ((EditText) create.findViewById(R.id.engineid_id_text)).setText("E5F0000001");
        // Counting the stored orders before the submit proves that picking entry 11 creates no
        // order.
        int orders = server.store().list("serviceOrders").size();
        pickType(create, 11);
        submitExpectingToast(create, "请选择具体的服务类型");
        assertEquals(orders, server.store().list("serviceOrders").size());

        // From a request order: only an accepted one (E0004) of the station, whose customer the
        // new order takes; cancel closes the form.
        JSONObject requestOrder = new JSONObject();
        requestOrder.put("id", "RO0101");
        // E0007 comes first, so the server refuses the create. The status is switched to E0004
        // further down on this same object, which the store's list holds by reference.
        requestOrder.put("status", "E0007");
        requestOrder.put("stationId", "S001");
        requestOrder.put("name", "莫先生");
        requestOrder.put("phone", "13977500101");
        requestOrder.put("engineId", "E5G0000101");
        server.store().list("requestOrders").add(requestOrder);
        Intent fromRequest = StationCreateServiceOrderActivity.getStartIntent(RuntimeEnvironment.getApplication(), "RO0101", "E5G0000101");
        create = start(fromRequest);
        // When an engine id is passed in, the engine field cannot be edited.
        assertFalse(create.findViewById(R.id.engineid_id_text).isEnabled());
        pickType(create, 1);
        // null keeps the engine id that came in with the intent.
        fillForm(create, "异响", "玉林市福绵区", null);
        submitExpectingToast(create, "服务请求单未受理，不能创建服务订单");

        requestOrder.put("status", "E0004");
        // Resubmits the same form without refilling it, now that the request order holds E0004.
        create.findViewById(R.id.create_service_order_submit).performClick();
        waitUntil(() -> dialogText().contains("创建成功"));
        JSONObject order = lastOrder();
        // The new order takes the request order's id, customer name and engine id.
        assertEquals("RO0101", order.getString("serviceRequestOrderId"));
        assertEquals("莫先生", order.getString("name"));
        assertEquals("E5G0000101", order.getString("engineId"));
        // button2 is the negative button; pressing it here closes the form.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertTrue(create.isFinishing());
    }

    @Test
    public void searchNarrowsTheList() {
        StationServiceOrderListActivity list = openList();
        // The arguments are order id, engine id, reporter name, telephone and the type spinner's
        // position; a name fragment alone leaves one order.
        search(list, "", "", "陈", "", 0);
        assertEquals("SO0002", rowIds(list));

        // Engine and telephone fragments with type 11 widen the search to all types, and all four
        // of the station's orders match both fragments.
        search(list, "", "E5", "", "1397750001", 11);
        assertEquals("全部类型", title(list));
        assertEquals("SO0005 SO0003 SO0002 SO0001", rowIds(list));

        // An id fragment with type 7 leaves only SO0005.
        search(list, "5", "", "", "", 7);
        assertEquals("SO0005", rowIds(list));

        // 重置 clears the form back to 首保 and no filters.
        list.findViewById(R.id.navbar_search_button).performClick();
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        StationServiceSearchOrderActivity form = start(next.intent);
        ((EditText) form.findViewById(R.id.order_number)).setText("3");
        ((EditText) form.findViewById(R.id.repair_person)).setText("刘");
        ((Spinner) form.findViewById(R.id.acceptance_type)).setSelection(4);
        // The form is filled first so the reset has something to clear; the check that follows
        // reads the emptied fields.
        form.findViewById(R.id.navbar_right_text).performClick();
        assertEquals("", textOf(form.findViewById(R.id.order_number)).trim());
        assertEquals("", textOf(form.findViewById(R.id.repair_person)).trim());
        form.findViewById(R.id.confirm_button).performClick();
        shadowOf(list).receiveResult(next.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // After the reset the list goes back to its opening title and rows, so the earlier filters
        // no longer apply.
        settle(list);
        assertEquals("首保服务单", title(list));
        assertEquals("SO0003 SO0002", rowIds(list));
    }

    @Test
    public void detailShowsTheOrderItsGoOutOrdersAndReports() {
        // Two go-out orders and one trouble report are linked to orders. GO0201 belongs to SO0002,
        // so it must not appear on SO0003's detail.
        addRecord("goOutOrders", "GO0301", "SO0003", "E0002");
        addRecord("goOutOrders", "GO0201", "SO0002", "E0010");
        addRecord("troubleReports", "TR0301", "SO0003", "E0001");
        StationServiceOrderListActivity list = openList();
        // Row 0 is SO0003; tapping its content view starts the detail for a result, with the order
        // id as an extra.
        listView(list).getChildAt(0).findViewById(R.id.service_order_list_item_content).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals("SO0003", open.intent.getStringExtra(StationServiceOrderDetailActivity.SERVICE_ORDER_ID));
        StationServiceOrderDetailActivity detail = start(open.intent);
        // The engine id showing marks the detail load as done, before the whole window's text is
        // gathered.
        waitUntil(() -> textOf(detail.findViewById(R.id.engine_id)).contains("E5C2468013"));
        String shown = textOf(detail.getWindow().getDecorView());
        for (String field : new String[]{"SO0003", "首保服务单", "新建", "刘女士", "13977500013", "玉林市公交公司",
                "城市公交", "南宁办事处", "玉林市玉州区服务站", "首次保养"}) {
            assertTrue(field, shown.contains(field));
        }
        ListView items = detail.findViewById(R.id.go_out_order_list);
        // SO0003 has two rows: its trouble report at position 0 and its go-out order at position
        // 1, as the clicks below confirm.
        assertEquals(2, items.getAdapter().getCount());
        assertTrue(shown, shown.contains("故障处理报告：TR0301") && shown.contains("外出单1：GO0301"));
        assertFalse(shown.contains("GO0201"));

        items.performItemClick(null, 0, 0);
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(TroubleReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("TR0301", report.getStringExtra("extra_query_id"));
        // The report's stored status goes with it as an extra.
        assertEquals("E0001", report.getStringExtra("extra_status"));
        items.performItemClick(null, 1, 1);
        Intent goOut = shadowOf(detail).getNextStartedActivity();
        assertEquals(GooutOrderActivity.class.getName(), goOut.getComponent().getClassName());
        assertEquals("GO0301", goOut.getStringExtra("order_real_id"));

        detail.findViewById(R.id.bottom_button_1_1).performClick();
        ShadowActivity.IntentForResult form = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(StationCreateGooutOrderActivity.class.getName(), form.intent.getComponent().getClassName());
        assertEquals("SO0003", form.intent.getStringExtra("SERVICE_ORDER_ID"));
        assertEquals("E5C2468013", form.intent.getStringExtra("ENGINE_ID"));
        // The go-out form is started for a result from the detail, carrying the order's id, engine
        // id and type code.
        assertEquals("YG01", form.intent.getStringExtra("ORDER_SERVICE_TYPE"));
        detail.findViewById(R.id.btn_create_troubleshooting_report).performClick();
        Intent newReport = shadowOf(detail).getNextStartedActivity();
        assertEquals(TroubleReportActivity.class.getName(), newReport.getComponent().getClassName());
        // The new report gets a JSON body that names the service order.
        assertTrue(newReport.getStringExtra("extra_create_body").contains("\"serviceOrderId\":\"SO0003\""));
        detail.findViewById(R.id.layout_attachment).performClick();
        Intent attachments = shadowOf(detail).getNextStartedActivity();
        assertEquals(AttachmentActivity.class.getName(), attachments.getComponent().getClassName());
        assertEquals("SO0003", attachments.getStringExtra("extra_order_id"));
        // The attachment screen gets the order id, the service type code asserted here, and create
        // mode.
        assertEquals("01", attachments.getStringExtra("extra_service_type"));
        assertTrue(attachments.getBooleanExtra("extra_is_create_mode", false));
    }

    // ---- helpers ----

    /** Logs in as the station and opens the list from the dashboard's tile. */
    private StationServiceOrderListActivity openList() {
        Activity dashboard = start(logIn("station01", "123456"));
        dashboard.findViewById(R.id.layout_service_order).performClick();
        StationServiceOrderListActivity list = start(shadowOf(dashboard).getNextStartedActivity());
        settle(list);
        return list;
    }

    /** Waits for the list's refresh to end (its indicators hidden) and lays the rows out. */
    private static void settle(StationServiceOrderListActivity list) {
        PullToRefreshListView ptr = list.findViewById(R.id.order_list);
        // Both indicators must be GONE, not just invisible, before the list counts as settled.
        waitUntil(() -> ptr.getChildAt(0).getVisibility() == View.GONE
                && ptr.getChildAt(2).getVisibility() == View.GONE);
        View root = list.getWindow().getDecorView();
        // Measuring and laying out the decor view at its current size with EXACTLY specs gives the
        // rows real positions, which getChildAt and the drag gesture depend on.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    private static ListView listView(StationServiceOrderListActivity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.order_list)).getRefreshableView();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.navbar_title)).getText().toString();
    }

    /** The ids of the list's rows, from what each row shows. */
    private static String rowIds(StationServiceOrderListActivity list) {
        ListView view = listView(list);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            String row = textOf(view.getAdapter().getView(i, null, view));
            // (?s) lets .* cross line breaks, and the greedy leading .* stops at the last label,
            // so only the run of non-space characters after it is kept. For example, a row whose
            // text is the label, then SO0003, then a line break and a name, gives SO0003; a row
            // without the label is appended whole.
            ids.append(ids.length() == 0 ? "" : " ").append(row.replaceAll("(?s).*服务订单号：(\\S+).*", "$1"));
        }
        return ids.toString();
    }

    /** Drags the list up at its bottom, as a user pulls up for more. */
    private static void pullUp(StationServiceOrderListActivity list) {
        ListView view = listView(list);
        // Selecting the last row and settling puts the list at its end, so the drag is taken as a
        // pull-up.
        view.setSelection(view.getAdapter().getCount() - 1);
        settle(list);
        PullToRefreshListView ptr = list.findViewById(R.id.order_list);
        long now = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f;
        // The drag starts 20 px above the bottom and rises in ten 60 px steps, 10 ms apart, then
        // lifts 600 px up at 120 ms.
        float y = ptr.getHeight() - 20;
        ptr.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x, y - step * 60, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
        settle(list);
    }

    /** Taps the position-th entry of the PullDownDialog on top. */
    private static void pickInDialog(StationServiceOrderListActivity list, int position) {
        // The pull-down is a fragment tagged popWindow, so the wait covers the fragment
        // transaction being committed.
        waitUntil(() -> list.getSupportFragmentManager().findFragmentByTag("popWindow") != null);
        DialogFragment dialog = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("popWindow");
        ListView entries = dialog.getDialog().findViewById(R.id.listview);
        // performItemClick gets a freshly built row view and the same number as both position and
        // id.
        entries.performItemClick(entries.getAdapter().getView(position, null, entries), position, position);
        settle(list);
    }

    /** Opens the type picker from the form and taps an entry (-1: leaves with back). */
    private static void pickType(StationCreateServiceOrderActivity create, int position) {
        create.findViewById(R.id.business_service_type).performClick();
        ShadowActivity.IntentForResult open = shadowOf(create).getNextStartedActivityForResult();
        SelectUtilActivity picker = start(open.intent);
        // A negative position backs out through the navbar, so the result carries no pick.
        if (position < 0) {
            picker.findViewById(R.id.navbar_back_button).performClick();
        } else {
            ListView entries = picker.findViewById(R.id.listview);
            entries.performItemClick(entries.getAdapter().getView(position, null, entries), position, position);
        }
        // The form started the picker for a result, so that result is handed back by hand.
        shadowOf(create).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Fills the form's fields; null leaves a field as it is. */
    private static void fillForm(StationCreateServiceOrderActivity create, String description, String address, String engineId) {
        ((EditText) create.findViewById(R.id.description_text)).setText(description);
        ((EditText) create.findViewById(R.id.request_service_address_text)).setText(address);
        if (engineId != null) {
            ((EditText) create.findViewById(R.id.engineid_id_text)).setText(engineId);
        }
    }

    private static void submitExpectingToast(StationCreateServiceOrderActivity create, String toast) {
        // Resetting the toast record makes the wait match a toast from this submit, not one with
        // the same text left over from an earlier submit.
        ShadowToast.reset();
        create.findViewById(R.id.create_service_order_submit).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // This also fails if a success dialog is showing, which catches a submit that both showed
        // the toast and created an order.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && dialogText().contains("创建成功"));
    }

    /** Opens the search form from the list, fills it, confirms, and hands the result back. */
    private static void search(StationServiceOrderListActivity list, String id, String engineId, String name,
                               String tel, int type) {
        list.findViewById(R.id.navbar_search_button).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        StationServiceSearchOrderActivity form = start(open.intent);
        ((EditText) form.findViewById(R.id.order_number)).setText(id);
        ((EditText) form.findViewById(R.id.engine_number)).setText(engineId);
        ((EditText) form.findViewById(R.id.repair_person)).setText(name);
        ((EditText) form.findViewById(R.id.phone_number)).setText(tel);
        ((Spinner) form.findViewById(R.id.acceptance_type)).setSelection(type);
        form.findViewById(R.id.confirm_button).performClick();
        // Confirming must finish the form, otherwise there would be no result to hand back.
        assertTrue(form.isFinishing());
        shadowOf(list).receiveResult(open.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        settle(list);
    }

    private JSONObject lastOrder() {
        // Created orders are appended to the store's list, so its last entry is the newest one.
        return server.store().list("serviceOrders").getJSONObject(server.store().list("serviceOrders").size() - 1);
    }

    /** Adds a copy of the seeded SO0003 under another id and type. */
    private void addOrder(String id, String tradeType) {
        // clone gives a separate top-level record, so changing its id and type leaves the seeded
        // SO0003 as it was.
        JSONObject order = (JSONObject) server.store().find("serviceOrders", "id", "SO0003").clone();
        order.put("id", id);
        order.put("tradeType", tradeType);
        server.store().list("serviceOrders").add(order);
    }

    private void addRecord(String key, String id, String serviceOrderId, String status) {
        // A minimal record holding only its id, the service order it belongs to, and a status.
        JSONObject record = new JSONObject();
        record.put("id", id);
        record.put("serviceOrderId", serviceOrderId);
        record.put("status", status);
        server.store().list(key).add(record);
    }
}
