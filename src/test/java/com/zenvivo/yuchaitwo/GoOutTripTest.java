/*
 * Robolectric tests that take a station user through a go-out trip: previewing an order, starting
 * the trip, feeding GPS positions through the shadow LocationManager, then finishing, cancelling
 * or uploading the route, plus navigation started from web links and from the working screen.
 * Screens are started with open, which keeps each ActivityController in mScreens so that
 * endFinished can pause, stop and destroy those that have finished, as the system would. mLat and
 * mFixTime are shared, advancing state: drive moves mLat north and feed stamps each position one
 * second after the last, so each helper that feeds carries on from where the previous one left the
 * vehicle. Results are read from the screens' text, from SaveRouteHelper's saved working state and
 * from the test server's store.
 */
package com.zenvivo.yuchaitwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.SaveRouteHelper;
import com.zenvivo.yuchaitwo.model.order.JsonOrderItem;
import com.zenvivo.yuchaitwo.station.StationDashboardActivity;
import com.zenvivo.yuchaitwo.station.StationUserActivity;
import com.zenvivo.yuchaitwo.station.StationWorkingActivity;
import com.zenvivo.yuchaitwo.station.StationWorkingPreviewActivity;
import com.zenvivo.yuchaitwo.station.StationWorkingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** S14 execute a go-out, S15 upload a finished route later, J11 navigation from links. */
public class GoOutTripTest extends AppTestBase {
    /** Where trips start: about 10 km south-west of 玉林市 in the AMap stand-in's gazetteer. */
    private double mLat = 22.60;
    private double mLng = 110.10;
    /**
     * Elapsed-realtime milliseconds of the last position fed; feed adds a second per call, so
     * positions are strictly increasing in time.
     */
    private long mFixTime = SystemClock.elapsedRealtime();
    /**
     * Controllers of the screens that open started, kept so that endFinished can end them;
     * finished ones are removed from the list.
     */
    private final List<ActivityController<?>> mScreens = new ArrayList<>();

    /**
     * Robolectric binds the app's own StationWorkingService as the system does, and its
     * ActivityManager lists the service as running (it lists none by itself), as a device does
     * while the screens hold it.
     */
    @Before
    public void runRealService() {
        // The property is set before any screen starts and is cleared after each test, so other
        // test classes keep Robolectric's default service handling.
        System.setProperty("robolectric.bindRealServices", "true");
        // A single running-service entry naming StationWorkingService replaces whatever list the
        // ActivityManager shadow held.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), StationWorkingService.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
    }

    @After
    public void shadowServices() {
        System.clearProperty("robolectric.bindRealServices");
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static void grantLocation() {
        // Grants fine and coarse location together; a test that skips this call sees the screens'
        // no-permission paths instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Sends one GPS fix through Android's LocationManager, a second after the one before. */
    private void feed(double lat, double lng, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        mFixTime += 1000;
        fix.setTime(System.currentTimeMillis());
        // mFixTime is in milliseconds and the elapsed time wants nanoseconds: a clock at 5000 ms
        // gives 6000 ms after the increment, stamped as 6,000,000,000 ns.
        fix.setElapsedRealtimeNanos(mFixTime * 1000000L);
        shadowOf(locationManager()).simulateLocation(fix);
        // Idling the main looper runs the listeners before feed returns, so an assertion right
        // after a call sees the position already handled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drives north, one good fix every step degrees of latitude (0.001° is about 111 m). */
    private void drive(int fixes, double step) {
        for (int i = 0; i < fixes; i++) {
            // mLat moves before the feed, so the first position is already one step north:
            // drive(25, 0.0003) from 22.60 feeds 22.6003 up to 22.6075, 25 points with 24 gaps of
            // about 33 m, about 0.80 km.
            mLat += step;
            feed(mLat, mLng, 10f);
        }
    }

    /** Starts the screen an intent names and keeps it, so that it can be ended as the system does. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) {
        try {
            // The screen class comes from the intent's component, and an unknown class name turns
            // into an AssertionError; setup runs create, start, resume and visible, so the screen
            // is fully shown.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
            mScreens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Destroys the kept screens that have finished. */
    private void endFinished() {
        // Iterates a copy because finished controllers are removed from mScreens inside the loop.
        for (ActivityController<?> screen : new ArrayList<>(mScreens)) {
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                mScreens.remove(screen);
            }
        }
        // Idling afterwards runs whatever the teardown posted to the main thread before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that the activity started last. */
    private <T extends Activity> T next(Activity from) {
        // Consumes the activity's next started intent, so two calls on the same activity open two
        // different screens.
        return open(shadowOf(from).getNextStartedActivity());
    }

    private Activity dashboard(String user) {
        return open(logIn(user, "123456"));
    }

    /** Opens the go-out list from the dashboard and the order from its to-do tab. */
    private GooutOrderActivity openOrder(Activity dashboard, String id) {
        // Only the first tab is searched; the matching row's content view is rebuilt with getView
        // and clicked, since the list may not have laid it out. If no row matches, nothing is
        // clicked and the following next has no started screen to open.
        dashboard.findViewById(R.id.layout_goout_order_list).performClick();
        Activity list = next(dashboard);
        ViewPager pager = list.findViewById(R.id.vp_view);
        ListView rows = ((PullToRefreshListView) pager.getChildAt(0).findViewById(R.id.order_list)).getRefreshableView();
        waitUntil(() -> rows.getAdapter().getCount() > 0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (id.equals(((JsonOrderItem) rows.getAdapter().getItem(i)).getId())) {
                rows.getAdapter().getView(i, null, rows).findViewById(R.id.order_list_item_content).performClick();
            }
        }
        GooutOrderActivity order = next(list);
        // The bottom button is shown only after the order's details load, and it is the button the
        // callers tap next.
        waitUntil(() -> order.findViewById(R.id.bottom_button_1_1).isShown());
        return order;
    }

    /** Taps 预览外出 and gives back the preview once it has a position. */
    private StationWorkingPreviewActivity preview(GooutOrderActivity order) {
        order.findViewById(R.id.bottom_button_1_1).performClick();
        // The preview starts asynchronously, so the wait peeks at the started intent without
        // consuming it and leaves it for next.
        waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        StationWorkingPreviewActivity preview = next(order);
        // One position at the current place gives the preview a start point for its route
        // distance.
        feed(mLat, mLng, 10f);
        return preview;
    }

    /** Previews the order and starts the trip; gives back the working screen. */
    private StationWorkingActivity startTrip(Activity dashboard, String id) {
        StationWorkingPreviewActivity preview = preview(openOrder(dashboard, id));
        // The distance text only begins with 理论路程 once the route from that start point has been
        // worked out.
        waitUntil(() -> text(preview, R.id.going_miles).startsWith("理论路程"));
        preview.findViewById(R.id.start_working_button).performClick();
        waitUntil(preview::isFinishing);
        StationWorkingActivity working = next(preview);
        // The preview has finished by now, so endFinished destroys it before the trip goes on.
        endFinished();
        return working;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the button of the dialog on top: android.R.id.button1 confirms. */
    private static void tapDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapUntilToast(View button) {
        ShadowToast.reset();
        button.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static String savedPoints(String id) {
        // Null while no route is saved for the order; otherwise the saved points as a JSON array
        // string.
        return SaveRouteHelper.loadAsBean(id) == null ? null : SaveRouteHelper.loadAsBean(id).getLocationPoint();
    }

    private JSONObject order(String id) {
        return server.store().find("goOutOrders", "id", id);
    }

    // ---- S14 -----------------------------------------------------------------------------------

    @Test
    public void stationRunsATripFromPreviewToUpload() {
        grantLocation();
        GooutOrderActivity order = openOrder(dashboard("station01"), "GO0004");
        assertEquals("预览外出", text(order, R.id.bottom_button_1_1));
        StationWorkingPreviewActivity preview = preview(order);
        waitUntil(() -> text(preview, R.id.going_miles).startsWith("理论路程"));
        assertEquals("理论路程 ：10.267446公里", text(preview, R.id.going_miles));

        preview.findViewById(R.id.start_working_button).performClick();
        waitUntil(preview::isFinishing);
        StationWorkingActivity working = next(preview);
        // Starting the trip sets executor 101 on the server and saves the working state locally
        // under that same key.
        assertEquals("101", order("GO0004").getString("executor"));
        assertEquals("GO0004", SaveRouteHelper.loadWorkingState("101").getOrderGooutOrderID());
        drive(25, 0.0003);
        // 25 steps of 0.0003° give 24 gaps of about 33.4 m, 0.80 km, shown rounded to one decimal.
        assertEquals("已走：0.8公里", text(working, R.id.going_miles));

        // Confirming preview_route ends the trip locally: the finish button appears and the saved
        // state is marked finished before anything is uploaded.
        working.findViewById(R.id.preview_route).performClick();
        tapDialog(android.R.id.button1);
        waitUntil(() -> working.findViewById(R.id.station_working_finish).isShown());
        assertTrue(SaveRouteHelper.loadWorkingState("101").isFinished());
        working.findViewById(R.id.station_working_finish).performClick();
        String shown = dialogText();
        // The finish dialog shows the driven distance to three decimals and the theoretical one in
        // full.
        assertTrue(shown, shown.contains("行驶里程(km)\n0.801\n理论里程(km)\n0.8006046"));
        Dialog finish = ShadowDialog.getLatestDialog();
        ((EditText) finish.findViewById(R.id.allege_mileage)).setText("12");
        finish.findViewById(R.id.finish_working_submit_button).performClick();
        waitUntil(() -> dialogText().contains("上传成功"));
        tapDialog(android.R.id.button1);
        // Confirming the success dialog goes back to the dashboard and removes the local working
        // state.
        assertEquals(StationDashboardActivity.class.getName(),
                shadowOf(working).getNextStartedActivity().getComponent().getClassName());
        assertNull(SaveRouteHelper.loadWorkingState("101"));

        JSONObject uploaded = order("GO0004");
        // uploadDistance and billingDistance both carry the driven 0.801.
        assertEquals("E0008 0.801 0.801 12.0 0.8006046 X", String.join(" ", uploaded.getString("status"),
                uploaded.getString("uploadDistance"), uploaded.getString("billingDistance"),
                uploaded.getString("appealDistance"), uploaded.getString("theoreticalDistance"),
                uploaded.getString("doubtfulFlag")));
        JSONArray route = JSON.parseArray(uploaded.getString("route"));
        assertEquals(25, route.size());
        // Route points are stored as longitude and latitude string pairs; the first is one step
        // north of the start, at 22.6003.
        assertEquals("[\"110.10\",\"22.60030\"]", route.getJSONArray(0).toJSONString());
        // Both times are fourteen characters long, the same compact digit form as the other stored
        // date-times.
        assertEquals(14, uploaded.getString("startDateTime").length());
        assertEquals(14, uploaded.getString("arrivalDateTime").length());
    }

    @Test
    public void leavingStopsTheRecordingAndTheTileOrTheOrderResumesItUntilCancelled() {
        grantLocation();
        StationWorkingActivity working = startTrip(dashboard("station01"), "GO0004");
        drive(12, 0.0003);
        // Twelve positions leave only 10 saved points, because points are saved in batches of ten.
        assertEquals(10, JSON.parseArray(savedPoints("GO0004")).size());

        working.onBackPressed();
        Activity dashboard = next(working);
        endFinished();
        // Backing out finishes the working screen and starts the dashboard; once the working
        // screen is destroyed, no location listener is left, so recording has stopped.
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());

        dashboard.findViewById(R.id.layout_current_working).performClick();
        StationWorkingActivity resumed = next(dashboard);
        // The resumed screen reloads the 10 saved points, 22.6003 to 22.6030, a span of 0.0027° or
        // about 0.3 km; the two unsaved positions are lost.
        assertEquals("已走：0.3公里", text(resumed, R.id.going_miles));
        drive(10, 0.0003);
        // Ten more positions make a second batch, 20 saved points in all.
        assertEquals(20, JSON.parseArray(savedPoints("GO0004")).size());
        resumed.onBackPressed();
        endFinished();

        GooutOrderActivity order = openOrder(dashboard, "GO0004");
        // With a trip running, the order's button now enters the working screen instead of a
        // preview.
        assertEquals("进入外出界面", text(order, R.id.bottom_button_1_1));
        order.findViewById(R.id.bottom_button_1_1).performClick();
        StationWorkingActivity again = next(order);
        // The saved points span 22.6003 to 22.6066, because the two lost positions still moved
        // mLat: 0.0063°, about 0.70 km.
        assertEquals("已走：0.7公里", text(again, R.id.going_miles));
        again.findViewById(R.id.station_working_cancel).performClick();
        assertTrue(dialogText().contains("确认取消本次外出？"));
        tapDialog(android.R.id.button1);
        // Cancelling removes the local state, so the dashboard tile then only shows a toast that
        // no trip is running.
        assertNull(SaveRouteHelper.loadWorkingState("101"));
        tapUntilToast(dashboard.findViewById(R.id.layout_current_working));
        assertEquals("当前没有进行中的外出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void workingScreenDropsInaccurateFixesAndJumpsAndSavesEveryTenPoints() {
        grantLocation();
        StationWorkingActivity working = startTrip(dashboard("station01"), "GO0004");
        drive(1, 0.0003);
        // Accuracy 500 is dropped; the next position jumps 0.002°, about 222 m in one second, and
        // is dropped too. Neither call moves mLat, so driving carries on from the first point.
        feed(mLat + 0.0003, mLng, 500f);
        feed(mLat + 0.002, mLng, 10f);
        drive(8, 0.0003);
        // Only nine positions were kept, one short of a batch.
        assertNull(savedPoints("GO0004"));
        drive(1, 0.0003);
        JSONArray saved = JSON.parseArray(savedPoints("GO0004"));
        assertEquals(10, saved.size());
        // The tenth kept point is 22.6030, so both dropped positions are absent and the route
        // spans 0.0027°, about 0.3 km.
        assertEquals(22.603, saved.getJSONObject(9).getDoubleValue("latitude"), 1e-9);
        assertEquals("已走：0.3公里", text(working, R.id.going_miles));
    }

    @Test
    public void aRouteUnder500MetresOrOf20PointsCannotBeFinished() {
        grantLocation();
        StationWorkingActivity working = startTrip(dashboard("station01"), "GO0004");
        // 21 steps of 0.0001°, about 11 m each, give 21 points but only about 0.22 km, so
        // finishing is refused.
        drive(21, 0.0001);
        tapUntilToast(working.findViewById(R.id.preview_route));
        assertEquals("轨迹点过少，无法结束外出", ShadowToast.getTextOfLatestToast());
        // Three steps of 0.001° bring the span to 0.005°, about 556 m, so finishing now only asks
        // for confirmation, which is declined.
        drive(3, 0.001);
        working.findViewById(R.id.preview_route).performClick();
        assertTrue(dialogText().contains("确认结束本次外出？"));
        tapDialog(android.R.id.button2);

        // Cancelling and starting the same order again begins with an empty route.
        working.findViewById(R.id.station_working_cancel).performClick();
        tapDialog(android.R.id.button1);
        Activity dashboard = next(working);
        endFinished();
        StationWorkingActivity second = startTrip(dashboard, "GO0004");
        // Twenty points 0.001° apart span 0.019°, about 2.1 km, and are still refused, so the
        // point count has to pass 20 as well.
        drive(20, 0.001);
        tapUntilToast(second.findViewById(R.id.preview_route));
        assertEquals("轨迹点过少，无法结束外出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startNeedsTheLocationPermissionAndAnotherUserCannotTakeTheOrder() {
        // No location permission is granted in this test, so the preview gets no position and
        // starting is refused without saving any working state.
        GooutOrderActivity order = openOrder(dashboard("station01"), "GO0004");
        ShadowToast.reset();
        StationWorkingPreviewActivity preview = preview(order);
        waitUntil(() -> "获取当前位置失败".equals(ShadowToast.getTextOfLatestToast()));
        tapUntilToast(preview.findViewById(R.id.start_working_button));
        assertEquals("没有开启定位权限，不能开始外出", ShadowToast.getTextOfLatestToast());
        assertNull(SaveRouteHelper.loadWorkingState("101"));

        // station02 of the same station signs in on another phone and asks for the order.
        PreferenceHelper.getInstance().clear();
        GooutOrderActivity other = openOrder(dashboard("station02"), "GO0004");
        tapUntilToast(other.findViewById(R.id.bottom_button_1_1));
        assertEquals("外出单已被他人执行，不可查看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(other).getNextStartedActivity());
        // The server still names 101 as executor, so the refused request changed nothing.
        assertEquals("101", order("GO0004").getString("executor"));
    }

    // ---- S15 -----------------------------------------------------------------------------------

    @Test
    public void aFinishedTripIsUploadedFromThePersonalCenter() {
        grantLocation();
        StationWorkingActivity working = startTrip(dashboard("station01"), "GO0004");
        // Thirty points with 29 gaps of 0.0003° span 0.0087°, about 0.967 km; finished and then
        // left, they stay saved for a later upload.
        drive(30, 0.0003);
        working.findViewById(R.id.preview_route).performClick();
        tapDialog(android.R.id.button1);
        waitUntil(() -> working.findViewById(R.id.station_working_finish).isShown());
        working.onBackPressed();
        Activity dashboard = next(working);
        endFinished();

        dashboard.findViewById(R.id.layout_current_working).performClick();
        // While a finished trip waits for upload, the tile points the user to the personal center,
        // which confirming opens.
        assertTrue(dialogText().contains("请先到个人中心上传已结束的外出记录"));
        tapDialog(android.R.id.button1);
        StationUserActivity center = next(dashboard);
        center.findViewById(R.id.upload_route).performClick();
        waitUntil(() -> dialogText().contains("理论里程(km)"));
        assertTrue(dialogText().contains("行驶里程(km)\n0.967"));
        // Submitting without typing a claimed mileage must leave appealDistance absent or empty on
        // the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.finish_working_submit_button).performClick();
        waitUntil(() -> dialogText().contains("上传成功"));
        assertNull(SaveRouteHelper.loadWorkingState("101"));
        JSONObject uploaded = order("GO0004");
        assertEquals("E0008 0.967", uploaded.getString("status") + " " + uploaded.getString("uploadDistance"));
        assertFalse(uploaded.containsKey("appealDistance") && !uploaded.getString("appealDistance").isEmpty());
        assertEquals(30, JSON.parseArray(uploaded.getString("route")).size());
    }

    // ---- J11 -----------------------------------------------------------------------------------

    @Test
    public void linksDialOrNavigateAndTheWorkingScreenNavigatesToTheTypedPlace() throws Exception {
        grantLocation();
        Activity dashboard = dashboard("station01");
        dashboard.findViewById(R.id.layout_service_search).performClick();
        Activity info = next(dashboard);
        info.findViewById(R.id.info_fwwl_btn).performClick();
        SimpleWebActivity web = next(info);
        WebView page = web.findViewById(R.id.webview);
        String url = shadowOf(page).getLastLoadedUrl();
        // The shadow WebView only records the loaded URL, so the page is fetched with OkHttp to
        // find a link carrying navMode=app.
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        Matcher link = Pattern.compile("href=\"([^\"]*navMode=app[^\"]*)\"").matcher(html);
        assertTrue(link.find());

        // Calling the client's shouldOverrideUrlLoading acts as the page following a link: a tel:
        // link must become ACTION_DIAL with the same number.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:95098");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:95098", dial.getAction() + " " + dial.getData());
        // The href is HTML-escaped, so &amp; is turned back into & and the link resolved against
        // the page's URL.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                new java.net.URL(new java.net.URL(url), link.group(1).replace("&amp;", "&")).toString());
        // A position is fed so that the navigation screen has a start point for its distance.
        feed(mLat, mLng, 10f);
        Activity navigation = next(web);
        assertEquals(GPSNavigationActivity.class, navigation.getClass());
        waitUntil(() -> text(navigation, R.id.gps_navigation_distance).startsWith("全程"));
        assertEquals("全程：10.27公里", text(navigation, R.id.gps_navigation_distance));
        // The same link followed a second time must open navigation again and not be ignored.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                new java.net.URL(new java.net.URL(url), link.group(1).replace("&amp;", "&")).toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a second link navigates again", GPSNavigationActivity.class, next(web).getClass());

        // Opened straight from an intent with an address that finds no place, so after the first
        // position a toast reports that the destination lookup failed.
        StationWorkingActivity working = open(StationWorkingActivity.getStartIntent(dashboard, "城中路8号", "GO0004"));
        ShadowToast.reset();
        drive(1, 0.0003);
        waitUntil(() -> "获取目的地位置失败".equals(ShadowToast.getTextOfLatestToast()));
        working.findViewById(R.id.working_navigator).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // A typed place becomes the destination: the navigation intent carries its dst_lat and
        // dst_lng as floats and the current mLat as src_lat.
        editText(ask.getWindow().getDecorView()).setText("广西区南宁市青秀区");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(working).peekNextStartedActivity() != null);
        Intent toNanning = shadowOf(working).getNextStartedActivity();
        assertEquals(22.817002f, toNanning.getFloatExtra("dst_lat", 0), 1e-5);
        assertEquals(108.366543f, toNanning.getFloatExtra("dst_lng", 0), 1e-5);
        assertEquals((float) mLat, toNanning.getFloatExtra("src_lat", 0), 1e-5);
    }

    /** S14: the destination the screen found is replaced by one the user types to navigate to. */
    @Test
    public void theWorkingScreenNavigatesToAPlaceTypedAfterItsDestinationWasFound() throws Exception {
        grantLocation();
        // Here the full address is found, so the destination marker is the map's second marker,
        // after the start.
        StationWorkingActivity working = open(StationWorkingActivity.getStartIntent(dashboard("station01"), "玉林市城中路8号", "GO0004"));
        drive(1, 0.0003);
        List<Marker> markers = markers(working);
        assertEquals(22.654032, markers.get(1).getPosition().latitude, 1e-6);

        working.findViewById(R.id.working_navigator).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(ask.getWindow().getDecorView()).setText("广西区南宁市青秀区");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(working).peekNextStartedActivity() != null);
        assertEquals(22.817002f, shadowOf(working).getNextStartedActivity().getFloatExtra("dst_lat", 0), 1e-5);
        // Still two markers after the typed place: the destination marker is replaced or moved,
        // never added next to the old one.
        assertEquals(2, markers.size());
        assertEquals(22.817002, markers.get(1).getPosition().latitude, 1e-6);
    }

    /** S14: a screen recreated (e.g. turned) before its first fix marks only the places it finds. */
    @Test
    public void aWorkingScreenRecreatedBeforeItsFirstFixMarksTheStartAndTheDestination() throws Exception {
        grantLocation();
        open(StationWorkingActivity.getStartIntent(dashboard("station01"), "玉林市城中路8号", "GO0004"));
        // recreate rebuilds the screen in the same controller before any position arrives; the
        // first position must then place exactly the start and the destination.
        StationWorkingActivity working = (StationWorkingActivity) mScreens.get(mScreens.size() - 1).recreate().get();
        drive(1, 0.0003);
        List<Marker> markers = markers(working);
        assertEquals(2, markers.size());
        assertEquals(mLat, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(22.654032, markers.get(1).getPosition().latitude, 1e-6);
        assertEquals(110.181122, markers.get(1).getPosition().longitude, 1e-6);
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(StationWorkingActivity working) throws Exception {
        // AMap keeps its markers in a private mMarkers field, read here by reflection; the live
        // list is returned, so later changes show in it.
        Field field = AMap.class.getDeclaredField("mMarkers");
        field.setAccessible(true);
        return (List<Marker>) field.get(((MapView) working.findViewById(R.id.working_map)).getMap());
    }

    /**
     * Depth-first search for the first EditText under a view, null if there is none; it reaches
     * the field inside an AlertDialog's custom view.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
