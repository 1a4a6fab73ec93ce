/*
 * Robolectric tests of the go-out order lists, the station's create form, the order screen's
 * station and office actions, and the server's refusals of steps outside a role's flow. Helpers
 * log in, tap a dashboard tile, read rows from the pull-to-refresh lists inside the ViewPager and
 * open an order by clicking a rebuilt row view. Each check then looks both at the visible text or
 * toast and at the order record in the test server's store, which holds status codes and region
 * codes. Because replies arrive asynchronously, every step waits on a toast, a finishing screen, a
 * list size or dialog text before asserting.
 */
package com.zenvivo.yuchaitwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.model.order.JsonOrderItem;
import com.zenvivo.yuchaitwo.station.StationCreateGooutOrderActivity;
import com.zenvivo.yuchaitwo.station.StationDashboardActivity;
import com.zenvivo.yuchaitwo.util.StupidCRMUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** S10–S13, S16, O4–O6: go-out orders (外出单) of the station and the office. */
public class GooutOrderTest extends AppTestBase {

    /** Spinners select as on a device: the listener hears of it at the next layout, with the row's view. */
    @Before
    public void realSpinnerSelection() {
        // With the property set, a selection reaches the spinner's listener only at the next
        // layout, which is why pickRegion waits after each pick.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinnerSelection() {
        // Cleared after each test so other test classes keep the default spinner behavior.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Logs in, taps the dashboard tile and gives back the go-out list it opened. */
    private static GooutOrderListActivity openList(String user, int tile) {
        Activity dashboard = start(logIn(user, "123456"));
        dashboard.findViewById(tile).performClick();
        // The list is opened from the dashboard's next started intent, so the tile click must have
        // started exactly that screen.
        return start(shadowOf(dashboard).getNextStartedActivity());
    }

    private static ListView tabList(GooutOrderListActivity list, int tab) {
        ViewPager pager = list.findViewById(R.id.vp_view);
        // Tab pages are the pager's children by index, 0 for the first tab; the ListView is taken
        // out of its pull-to-refresh wrapper.
        return ((PullToRefreshListView) pager.getChildAt(tab).findViewById(R.id.order_list)).getRefreshableView();
    }

    /** The order ids the tab's list shows, once it holds at least min rows. */
    private static List<String> rows(GooutOrderListActivity list, int tab, int min) {
        ListView view = tabList(list, tab);
        // Waiting for at least min rows keeps an empty adapter from being read before the first
        // page arrives.
        waitUntil(() -> view.getAdapter().getCount() >= min);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            ids.add(((JsonOrderItem) view.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    private static void selectTab(GooutOrderListActivity list, int tab) {
        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(tab).select();
    }

    /** Taps the order's row on the tab and gives back the loaded order screen it opened. */
    private static GooutOrderActivity openOrder(GooutOrderListActivity list, int tab, String id) {
        ListView view = tabList(list, tab);
        // The row is found by its position among the current rows; the click starts the order
        // screen for a result, and its intent must carry the id as order_real_id.
        int position = rows(list, tab, 1).indexOf(id);
        view.getAdapter().getView(position, null, view).findViewById(R.id.order_list_item_content).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(id, intent.getStringExtra("order_real_id"));
        GooutOrderActivity order = start(intent);
        // The id text fills in only once the detail reply has arrived, so matching it means the
        // screen is loaded.
        waitUntil(() -> id.equals(textOf(order, R.id.goout_order_id)));
        return order;
    }

    private static GooutOrderActivity openOrder(String user, int tile, int tab, String id) {
        return openOrder(openList(user, tile), tab, id);
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the button and waits until the screen closes or shows a new toast. */
    private static void tap(Activity activity, View button) {
        // Resetting first means an old toast cannot end the wait; it ends on the first new toast
        // or once the screen finishes, whichever comes first.
        ShadowToast.reset();
        button.performClick();
        waitUntil(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    private static void tap(Activity activity, int button) {
        tap(activity, activity.findViewById(button));
    }

    /** Picks a region by names in the AddressDialog that the view opens. */
    private void pickRegion(FragmentActivity activity, View opener, String... names) {
        opener.performClick();
        // The dialog is taken from the first fragment the manager holds, so no other fragment may
        // be attached before it.
        waitUntil(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).getDialog();
        Spinner[] spinners = {dialog.findViewById(R.id.zipcode_province), dialog.findViewById(R.id.zipcode_city),
                dialog.findViewById(R.id.zipcode_country)};
        for (int level = 0; level < 3; level++) {
            // Each pick loads the levels below it; a new pick waits until the last one has.
            waitUntil(() -> settled(spinners));
            Spinner spinner = spinners[level];
            String name = names[level];
            // The name is selected by its index in the spinner's current items, so it must already
            // be listed once the spinners have settled.
            spinner.setSelection(items(spinner).indexOf(name));
            waitUntil(() -> name.equals(spinner.getSelectedItem()));
        }
        // A final check ensures the county list matches the picked city before select_button is
        // tapped.
        waitUntil(() -> settled(spinners));
        dialog.findViewById(R.id.select_button).performClick();
    }

    /** Whether each spinner lists the server's regions under the one picked above it. */
    private boolean settled(Spinner[] spinners) {
        // Walks the store's region tree alongside the spinners: level 0 must list every province,
        // level 1 the cities of the selected province, level 2 a leading 未选择 and then the counties
        // of the selected city. Any mismatch, including an empty adapter, gives false.
        JSONArray regions = server.store().object("regions").getJSONArray("provinces");
        for (int level = 0; level < 3; level++) {
            List<String> expected = new ArrayList<>();
            if (level == 2) {
                expected.add("未选择");
            }
            for (Object region : regions) {
                expected.add(((JSONObject) region).getString("name"));
            }
            if (!expected.equals(items(spinners[level]))) {
                return false;
            }
            if (level < 2) {
                // The next level's expected list follows this spinner's selected position, so it
                // can only match once this pick has loaded the level below.
                regions = regions.getJSONObject(spinners[level].getSelectedItemPosition())
                        .getJSONArray(level == 0 ? "cities" : "counties");
            }
        }
        return true;
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // A spinner without an adapter gives an empty list instead of failing.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            items.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return items;
    }

    private JSONObject order(String id) {
        return server.store().find("goOutOrders", "id", id);
    }

    /** Waits, without running the main thread, until more than size messages are queued for it. */
    private static void queuedBeyond(ShadowPausedMessageQueue queue, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Polls every 20 ms for up to 20 seconds and returns without failing if the count never
        // rises; only the queue's size is read, so no queued message is run here.
        while (queue.internalGetSize() <= size && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    // ---- S11, O4: lists ------------------------------------------------------------------------

    @Test
    public void stationListsItsToDoAndDoneOrders() {
        GooutOrderListActivity list = openList("station01", R.id.layout_goout_order_list);
        assertTrue(textOf(list.getWindow().getDecorView()).contains("外出单列表"));
        // The station's to-do tab lists these four orders in this order and its done tab GO0003
        // and GO0008; the office sees the same orders with the tabs swapped.
        assertEquals("[GO0005, GO0004, GO0001, GO0009]", rows(list, 0, 4).toString());
        selectTab(list, 1);
        assertEquals("[GO0003, GO0008]", rows(list, 1, 2).toString());
        // The done tab's second row shows the status text 办事处里程审核.
        assertTrue(textOf(tabList(list, 1).getChildAt(1)).contains("办事处里程审核"));
    }

    @Test
    public void officeListsOrdersToReview() {
        GooutOrderListActivity list = openList("office01", R.id.layout_goout_order_check);
        assertTrue(textOf(list.getWindow().getDecorView()).contains("外出审核"));
        assertEquals("[GO0003, GO0008]", rows(list, 0, 2).toString());
        selectTab(list, 1);
        assertEquals("[GO0005, GO0004, GO0001, GO0009]", rows(list, 1, 4).toString());
    }

    @Test
    public void listPagesByTwelveAndPullUpLoadsTheRest() {
        // Thirteen copies of GO0001, GO0010 to GO0022, with createdDateTime strings ending in the
        // id's number, bring the to-do tab to 4 + 13 = 17 orders.
        for (int i = 10; i < 23; i++) {
            JSONObject copy = (JSONObject) order("GO0001").clone();
            copy.put("id", "GO00" + i);
            copy.put("createdDateTime", "201901010000" + i);
            server.store().list("goOutOrders").add(copy);
        }
        GooutOrderListActivity list = openList("station01", R.id.layout_goout_order_list);
        // The first page holds only 12 of the 17.
        assertEquals(12, rows(list, 0, 12).size());
        ListView view = tabList(list, 0);
        // Scrolling to the last row puts the list at its end, where pulling up from the bottom
        // asks for the next page.
        view.setSelection(11);
        waitUntil(() -> !view.canScrollVertically(1));
        ViewGroup pull = (ViewGroup) view.getParent();
        // The touch starts 10 px above the wrapper's bottom and drags 400 px upward in two moves.
        float y = pull.getHeight() - 10;
        // The first pull-up brings the rest, and a second one adds nothing twice.
        for (int pulls = 0; pulls < 2; pulls++) {
            long t = System.currentTimeMillis();
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - 100, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y - 400, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y - 400, 0));
            // Each pass waits until the wrapper's third child is hidden and then expects 17: the
            // first pass adds the remaining 5 and the second none.
            waitUntil(() -> pull.getChildAt(2).getVisibility() != View.VISIBLE);
            assertEquals(17, view.getAdapter().getCount());
        }
        // The last row is GO0010, the copy with the smallest createdDateTime.
        assertEquals("GO0010", rows(list, 0, 17).get(16));
    }

    // ---- S10: create ---------------------------------------------------------------------------

    @Test
    public void createChecksEachFieldInOrderThenCreatesADraft() {
        Activity dashboard = start(logIn("station01", "123456"));
        // Plate numbers are kept per user under plate_numbers$station01 as one string joined by
        // <><>, which the form offers as two suggestions.
        PreferenceHelper.getInstance().getLocalGlobalData().edit()
                .putString("plate_numbers$station01", "桂K12345<><>桂K67890").commit();
        // NEW with a service order, an engine and a service type opens an empty create form; YG02
        // is shown as its label and later stored as serviceType 02.
        StationCreateGooutOrderActivity form = start(StationCreateGooutOrderActivity.getStartIntent(
                dashboard, StationCreateGooutOrderActivity.NEW, "SO0001", "E5A1234567", "YG02"));
        AutoCompleteTextView plate = form.findViewById(R.id.create_goout_order_ticket);
        assertEquals(2, plate.getAdapter().getCount());
        assertEquals("维修服务单", textOf(form, R.id.create_goout_order_service_type));

        // Each submit stops at the first missing field, so the fields are filled in the order the
        // form checks them.
        tap(form, R.id.create_goout_order_submit);
        assertEquals("请填写计划开始时间", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.planStartTime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Date picker months count from 0, so 11 is shown as month 12.
        date.updateDate(2026, 11, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date opens a time picker, and the field is filled only after both are
        // confirmed.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !textOf(form, R.id.planStartTime).isEmpty());
        assertEquals("2026-12-20 09:30:00", textOf(form, R.id.planStartTime));

        tap(form, R.id.create_goout_order_submit);
        assertEquals("请填写服务车牌号", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.create_goout_order_traffic_type)).setSelection(1);
        waitUntil(() -> form.findViewById(R.id.create_goout_order_ticket_row).getVisibility() == View.GONE);
        tap(form, R.id.create_goout_order_submit);
        assertEquals("请填写外出准备配件", ShadowToast.getTextOfLatestToast());
        type(form, R.id.goout_accessories, "启动机");
        // A lone space counts as a missing engine number.
        type(form, R.id.engineId, " ");
        tap(form, R.id.create_goout_order_submit);
        assertEquals("请填写发动机编号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.engineId, "E5A1234567");
        tap(form, R.id.create_goout_order_submit);
        assertEquals("请填写外出城市", ShadowToast.getTextOfLatestToast());
        pickRegion(form, form.findViewById(R.id.create_goout_order_zipcode), "广西区", "玉林市", "兴业县");
        assertEquals("广西区玉林市兴业县", textOf(form, R.id.create_goout_order_zipcode));
        tap(form, R.id.create_goout_order_submit);
        assertEquals("请填写外出原因", ShadowToast.getTextOfLatestToast());
        type(form, R.id.create_goout_order_reason, "客户车辆无法启动");
        tap(form, R.id.create_goout_order_submit);
        assertEquals("请填写服务地点", ShadowToast.getTextOfLatestToast());
        type(form, R.id.create_goout_order_address, "玉林市兴业县城中路8号");
        // A mileage of 0 is refused as missing.
        type(form, R.id.create_goout_order_mileage, "0");
        tap(form, R.id.create_goout_order_submit);
        assertEquals("请填写外出里程", ShadowToast.getTextOfLatestToast());
        // The field drops leading zeros as they are typed: 045 shows as 45.
        type(form, R.id.create_goout_order_mileage, "045");
        assertEquals("45", textOf(form, R.id.create_goout_order_mileage));

        tap(form, R.id.create_goout_order_submit);
        assertEquals("创建外出单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(StationDashboardActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        List<Object> orders = server.store().list("goOutOrders");
        JSONObject created = (JSONObject) orders.get(orders.size() - 1);
        // The new order starts at status E0001 with the picked region stored as codes and the
        // picked time as fourteen digits.
        assertEquals("E0001 SO0001 S001 045 10231 21923 20261220093000 1 启动机 45 02",
                String.join(" ", created.getString("status"), created.getString("serviceOrderId"),
                        created.getString("orgId"), created.getString("province"), created.getString("city"),
                        created.getString("county"), created.getString("planStartDateTime"),
                        created.getString("travelTool"), created.getString("accessories"),
                        created.getString("planDistance"), created.getString("serviceType")));
    }

    @Test
    public void memberAndEngineCountsOfferEachNumberFromOneToTwenty() {
        Activity dashboard = start(logIn("station01", "123456"));
        StationCreateGooutOrderActivity form = start(StationCreateGooutOrderActivity.getStartIntent(
                dashboard, StationCreateGooutOrderActivity.NEW, "SO0001", "E5A1234567", "YG02"));
        List<String> counts = new ArrayList<>();
        for (int count = 1; count <= 20; count++) {
            counts.add(String.valueOf(count));
        }
        // Both count spinners must list exactly 1 to 20 as strings.
        assertEquals(counts, items(form.findViewById(R.id.create_goout_order_member_number)));
        assertEquals(counts, items(form.findViewById(R.id.create_goout_order_engine_number)));
    }

    // ---- S12, S13, S16: the station's steps ----------------------------------------------------

    @Test
    public void stationSubmitsADraftAfterItsChecks() {
        // Blanking province makes the region the first check that fails.
        order("GO0001").put("province", "");
        GooutOrderActivity screen = openOrder("station01", R.id.layout_goout_order_list, 0, "GO0001");
        tap(screen, R.id.bottom_button_1_1);
        assertEquals("请填写外出城市", ShadowToast.getTextOfLatestToast());
        pickRegion(screen, screen.findViewById(R.id.goout_city), "广西区", "南宁市", "青秀区");
        // Address and plate are blanked one at a time, so each check is seen failing in turn.
        type(screen, R.id.goout_address, "");
        tap(screen, R.id.bottom_button_1_1);
        assertEquals("请填写服务地点", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.goout_address, "南宁市青秀区民族大道100号");
        type(screen, R.id.licence_plate, "");
        tap(screen, R.id.bottom_button_1_1);
        assertEquals("请填写车牌号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.licence_plate, "桂A54321");

        tap(screen, R.id.bottom_button_1_1);
        assertEquals("外出单修改成功", ShadowToast.getTextOfLatestToast());
        // A successful submit sets the result that makes the list refresh its to-do tab.
        assertEquals(GooutOrderListActivity.RESULT_CODE_REFRESH_TODO, shadowOf(screen).getResultCode());
        JSONObject stored = order("GO0001");
        // The order moves to E0003 with the new region codes, address and plate, and keeps its
        // stored accessories, plan time and guid.
        assertEquals("E0003 045 10223 21857 南宁市青秀区民族大道100号 桂A54321 启动机、蓄电池 20261202010000 "
                        + "7d1f0c2e-0001-4b6a-9c1e-5a0e2f000001",
                String.join(" ", stored.getString("status"), stored.getString("province"), stored.getString("city"),
                        stored.getString("county"), stored.getString("address"), stored.getString("carLicense"),
                        stored.getString("accessories"), stored.getString("planStartDateTime"),
                        stored.getString("guid")));
    }

    @Test
    public void stationResubmitsARefusedOrder() {
        GooutOrderActivity screen = openOrder("station01", R.id.layout_goout_order_list, 0, "GO0005");
        assertEquals("编辑外出并提交", textOf(screen, R.id.bottom_button_2_1));
        String address = textOf(screen, R.id.goout_address);
        type(screen, R.id.goout_address, "");
        tap(screen, R.id.bottom_button_2_1);
        assertEquals("请填写服务地点", ShadowToast.getTextOfLatestToast());
        // The failed check must leave no progress dialog showing over the form.
        assertEquals("no progress left over the form", "", dialogText());
        type(screen, R.id.goout_address, address);
        // The plan_miles field is sent as planDistance.
        type(screen, R.id.plan_miles, "40");
        tap(screen, R.id.bottom_button_2_1);
        assertEquals("外出单修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("E0003", order("GO0005").getString("status"));
        assertEquals("40", order("GO0005").getString("planDistance"));
    }

    @Test
    public void stationVoidsARefusedOrder() {
        GooutOrderActivity screen = openOrder("station01", R.id.layout_goout_order_list, 0, "GO0005");
        tap(screen, R.id.bottom_button_2_2);
        assertEquals("外出单修改成功", ShadowToast.getTextOfLatestToast());
        // Voiding a refused order moves it to E0006.
        assertEquals("E0006", order("GO0005").getString("status"));
    }

    @Test
    public void stationClosesAnApprovedTrip() {
        GooutOrderActivity screen = openOrder("station01", R.id.layout_goout_order_list, 0, "GO0009");
        // An approved order offers closing; closing keeps billingDistance at the stored 35.5.
        assertEquals("已结案", textOf(screen, R.id.bottom_button_1_1));
        tap(screen, R.id.bottom_button_1_1);
        assertEquals("外出单修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("E0010", order("GO0009").getString("status"));
        assertEquals("35.5", order("GO0009").getString("billingDistance"));
    }

    @Test
    public void twoDetailFetchesUnderwayEachHearTheirOwnReply() throws InterruptedException {
        logIn("station01", "123456");
        // Replies to getDetail are delivered through the main looper's queue; waiting for each
        // reply to be queued before the next fetch fixes the order in which the two arrive.
        ShadowPausedMessageQueue mainQueue = Shadow.extract(Looper.getMainLooper().getQueue());
        JSONObject[] details = new JSONObject[2];
        int[] heard = {0};
        // The order's reply is queued on the main thread before the unknown order's reply is.
        int queued = mainQueue.internalGetSize();
        StupidCRMUtil.getDetail("GO0009", detail -> { details[0] = detail; heard[0]++; });
        queuedBeyond(mainQueue, queued);
        // An unknown id must give a null detail.
        StupidCRMUtil.getDetail("GO9999", detail -> { details[1] = detail; heard[0]++; });
        queuedBeyond(mainQueue, queued + 1);
        // Each callback must get its own reply, GO0009's detail and then null, not one reply
        // twice.
        waitUntil(() -> heard[0] == 2);
        assertEquals("GO0009", details[0].getString("id"));
        assertNull(details[1]);
    }

    // ---- O5, O6: the office's reviews ----------------------------------------------------------

    @Test
    public void officeApprovesAPlan() {
        GooutOrderActivity screen = openOrder("office01", R.id.layout_goout_order_check, 0, "GO0003");
        assertEquals("广西区玉林市兴业县", textOf(screen, R.id.goout_city));
        assertEquals("通过", textOf(screen, R.id.bottom_button_2_1));
        tap(screen, R.id.bottom_button_2_1);
        assertEquals("外出单修改成功", ShadowToast.getTextOfLatestToast());
        // Approving moves the plan to E0004 and leaves the stored county code as it was.
        assertEquals("E0004 21923", order("GO0003").getString("status") + " " + order("GO0003").getString("county"));
    }

    @Test
    public void officeRejectsAPlanThroughTheRejectDialog() {
        GooutOrderActivity screen = openOrder("office01", R.id.layout_goout_order_check, 0, "GO0003");
        screen.findViewById(R.id.bottom_button_2_2).performClick();
        Dialog reject = ShadowDialog.getLatestDialog();
        ((EditText) reject.findViewById(R.id.goout_order_reject_remark)).setText("里程过长");
        // The wait is on the screen, not the dialog, because success shows up as a toast or the
        // screen finishing.
        tap(screen, reject.findViewById(R.id.goout_order_reject_submit));
        assertEquals("外出单修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("E0005", order("GO0003").getString("status"));
    }

    @Test
    public void officeApprovesMileageOnlyWithAValidBilling() {
        GooutOrderActivity screen = openOrder("office01", R.id.layout_goout_order_check, 0, "GO0008");
        // The billing fields are shown only at the mileage review step.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.billing_mile_relative_layout).getVisibility());
        // An empty person count and then a non-numeric mileage each give an error dialog,
        // dismissed before the next try.
        screen.findViewById(R.id.bottom_button_1_1).performClick();
        assertTrue(dialogText().contains("请填写正确的结算人数"));
        ShadowDialog.getLatestDialog().dismiss();
        type(screen, R.id.billing_number, "2");
        type(screen, R.id.billing_mile, "三十");
        screen.findViewById(R.id.bottom_button_1_1).performClick();
        assertTrue(dialogText().contains("请填写正确的结算里程"));
        ShadowDialog.getLatestDialog().dismiss();
        type(screen, R.id.billing_mile, "36.5");
        tap(screen, R.id.bottom_button_1_1);
        assertEquals("外出单修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject stored = order("GO0008");
        // uploadDistance 36.2 comes from the trip and is left unchanged by the review.
        assertEquals("E0009 2 36.5 36.2", String.join(" ", stored.getString("status"),
                stored.getString("billingPersonNumber"), stored.getString("billingDistance"),
                stored.getString("uploadDistance")));
    }

    // ---- what the server refuses ---------------------------------------------------------------

    @Test
    public void aStaleScreenCannotSubmitTwice() {
        GooutOrderListActivity list = openList("station01", R.id.layout_goout_order_list);
        GooutOrderActivity first = openOrder(list, 0, "GO0001");
        // Two screens for the same order from one list: the first submit moves the order on, so
        // the second screen's request is refused.
        GooutOrderActivity second = openOrder(list, 0, "GO0001");
        tap(first, R.id.bottom_button_1_1);
        assertTrue(first.isFinishing());
        tap(second, R.id.bottom_button_1_1);
        assertEquals("外出单状态不允许此操作", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
        // After the refusal the stale screen stays open and reloads, showing the status the first
        // submit set.
        waitUntil(() -> "办事处审核".equals(textOf(second, R.id.goout_order_status)));
    }

    @Test
    public void serverRefusesStepsOutsideTheRolesFlow() throws Exception {
        logIn("office01", "123456");
        String office = PreferenceHelper.getInstance().getToken();
        // User data is cleared between logins, so the station's login starts fresh after the
        // office's token has been read.
        PreferenceHelper.getInstance().getLocalUserData().edit().clear().commit();
        logIn("station01", "123456");
        String station = PreferenceHelper.getInstance().getToken();
        // The office cannot submit a draft nor the station approve its own plan or skip a step.
        assertEquals(2, update(office, "GO0001", "E0002"));
        assertEquals(2, update(station, "GO0003", "E0004"));
        assertEquals(2, update(station, "GO0001", "E0007"));
        assertEquals(2, update(station, "GO0004", "E0010"));
        // The trip upload goes on to the office's mileage review.
        assertEquals(0, update(station, "GO0004", "E0007"));
        // The order is stored at E0008 although E0007 was sent.
        assertEquals("E0008", order("GO0004").getString("status"));
        // An unknown token gives error_code 11 instead of 2.
        assertEquals(11, update("nobody", "GO0001", "E0002"));
    }

    /**
     * Posts a status change straight to the server's update endpoint without the app and returns
     * the reply's error_code, 0 when accepted.
     */
    private static int update(String token, String id, String status) throws Exception {
        JSONObject body = new JSONObject();
        body.put("app_token", token);
        body.put("id", id);
        body.put("status", status);
        Request request = new Request.Builder()
                .url("http://localhost:" + stubserver.StubServer.PORT + "/ycapi/v2/common/go-out-order-update/")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build();
        String reply = new OkHttpClient().newCall(request).execute().body().string();
        return JSONObject.parseObject(reply).getIntValue("error_code");
    }
}
