/*
 * Robolectric tests that drive the trouble-report screens end to end against the fake server of
 * AppTestBase. They log in as a station or office user and open the list from a dashboard tile.
 * They page and filter that list, fill and submit the create form, and move reports through their
 * statuses, then call the API directly to see what the server refuses. Each test reads and changes
 * the server's store of reports and checks the result both on screen and in that store. The
 * helpers at the end walk the view tree, read form rows from the adapter's data and tap rows and
 * dialogs, idling the main looper so posted work runs before the next step.
 */
package com.zenvivo.yuchaitwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.TroubleReportCreateResult;
import com.zenvivo.yuchaitwo.model.TroubleReportDetail;
import com.zenvivo.yuchaitwo.station.StationServiceOrderDetailActivity;
import com.zenvivo.yuchaitwo.troubleReport.TroubleOpinionActivity;
import com.zenvivo.yuchaitwo.troubleReport.TroubleReport;
import com.zenvivo.yuchaitwo.troubleReport.TroubleReportActivity;
import com.zenvivo.yuchaitwo.troubleReport.TroubleReportFormCache;
import com.zenvivo.yuchaitwo.troubleReport.TroubleReportItem;
import com.zenvivo.yuchaitwo.util.GsonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J10, S17, S18 and O7: trouble reports (故障处理报告) through the app's screens. */
public class TroubleReportTest extends AppTestBase {

    // ---- J10 ----

    @Test
    public void stationListsToDoAndDonePagesAndOpensARow() {
        // The station tile opens a list screen holding two pull-to-refresh lists, one per tab,
        // with the to-do tab first.
        Activity list = openList("station01", R.id.layout_fault_handle);
        PullToRefreshListView todo = lists(list).get(0);
        // Loading is asynchronous, so the test waits for the adapter count instead of asserting at
        // once; the seeded store gives this station two to-do reports.
        waitUntil(() -> todo.getRefreshableView().getAdapter().getCount() == 2);
        assertEquals("TR0001 新建 卡车|TR0002 退回至服务站 客车", rows(todo));

        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(1).select();
        // The done list is looked up after the tab switch; it is the second list that collect
        // meets in the view tree.
        PullToRefreshListView done = lists(list).get(1);
        waitUntil(() -> done.getRefreshableView().getAdapter().getCount() == 4);
        // Only the first two of the four done rows are pinned, so the message shows the whole text
        // when the prefix differs.
        assertTrue(rows(done), rows(done).startsWith("TR0003 服务经理审核 卡车|TR0004 办事处处理 乘用车"));

        // 21 more to-do reports: the list shows the first 20 and pull-ups bring the rest.
        JSONObject first = server.store().find("troubleReports", "id", "TR0001");
        for (int i = 10; i < 31; i++) {
            JSONObject more = (JSONObject) first.clone();
            more.put("id", "TR00" + i);
            more.put("createDatetime", "202512" + i + "000000");
            server.store().list("troubleReports").add(more);
        }
        // The list only sees the new reports after a refresh, which reloads from the first page.
        todo.setRefreshing();
        // Two seeded plus 21 clones make 23, but the first page stops at 20.
        waitUntil(() -> todo.getRefreshableView().getAdapter().getCount() == 20);
        // The first pull-up brings the last 3, and a second one finds no more.
        pullUp(todo);
        pullUp(todo);
        assertEquals(23, todo.getRefreshableView().getAdapter().getCount());
        // The tail is TR0011 then TR0010, the two clones with the earliest createDatetime.
        assertTrue(rows(todo).endsWith("TR0011 新建 卡车|TR0010 新建 卡车"));

        // A null convertView builds a fresh row; index 1 of the done list is TR0004, and its
        // content area is what reacts to the click.
        View row = done.getRefreshableView().getAdapter().getView(1, null, done);
        row.findViewById(R.id.layout_content).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back to check the id and status extras.
        Intent report = shadowOf(list).getNextStartedActivity();
        assertEquals(TroubleReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("TR0004", report.getStringExtra("extra_query_id"));
        assertEquals("E0008", report.getStringExtra("extra_status"));
    }

    @Test
    public void officeToDoFollowsTheAreaTags() {
        // The office user has its own tile, and its to-do list holds TR0003 and TR0004.
        Activity list = openList("office01", R.id.layout_fault_handle_check);
        PullToRefreshListView todo = lists(list).get(0);
        waitUntil(() -> todo.getRefreshableView().getAdapter().getCount() == 2);
        assertEquals("TR0003 服务经理审核 卡车|TR0004 办事处处理 乘用车", rows(todo));

        ViewGroup tags = list.findViewById(R.id.layout_filter);
        // The filter's children are the area tags in order: 全部, 船电, 乘用车.
        tags.getChildAt(2).performClick();  // 乘用车
        waitUntil(() -> todo.getRefreshableView().getAdapter().getCount() == 1);
        assertEquals("TR0004 办事处处理 乘用车", rows(todo));
        tags.getChildAt(1).performClick();  // 船电
        waitUntil(() -> todo.getRefreshableView().getAdapter().getCount() == 0);
        // Beyond an empty adapter, no row views may remain on the ListView, so rows of the earlier
        // filter do not linger.
        assertEquals("no row left shown", 0, todo.getRefreshableView().getChildCount());
        tags.getChildAt(0).performClick();  // 全部
        // Picking 全部 again drops the filter and brings back both rows.
        waitUntil(() -> todo.getRefreshableView().getAdapter().getCount() == 2);

        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(1).select();
        PullToRefreshListView done = lists(list).get(1);
        waitUntil(() -> done.getRefreshableView().getAdapter().getCount() == 4);
    }

    @Test
    public void onePullUpBringsTheNextPageInEitherTab() {
        // TR0001 feeds the to-do tab and TR0003 the done tab; each is cloned 21 times, with TR00
        // and TR01 ids so the two sets do not clash.
        JSONObject todoReport = server.store().find("troubleReports", "id", "TR0001");
        JSONObject doneReport = server.store().find("troubleReports", "id", "TR0003");
        for (int i = 10; i < 31; i++) {
            for (JSONObject report : new JSONObject[]{todoReport, doneReport}) {
                JSONObject more = (JSONObject) report.clone();
                more.put("id", (report == todoReport ? "TR00" : "TR01") + i);
                more.put("createDatetime", "202512" + i + "000000");
                server.store().list("troubleReports").add(more);
            }
        }
        // The list opens only after the clones are in the store, so the first load already sees
        // them and no refresh is needed.
        Activity list = openList("station01", R.id.layout_fault_handle);
        PullToRefreshListView todo = lists(list).get(0);
        waitUntil(() -> todo.getRefreshableView().getAdapter().getCount() == 20);
        pullUp(todo);
        // 2 + 21 = 23 to-do reports: one pull-up brings the 3 past the first page of 20.
        assertEquals(23, todo.getRefreshableView().getAdapter().getCount());

        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(1).select();
        PullToRefreshListView done = lists(list).get(1);
        waitUntil(() -> done.getRefreshableView().getAdapter().getCount() == 20);
        pullUp(done);
        // 4 + 21 = 25 done reports: the first page holds 20 and one pull-up brings the other 5, so
        // paging in the done tab runs on its own.
        assertEquals(25, done.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void officeDoneListIgnoresTheToDoAreaTag() {
        Activity list = openList("office01", R.id.layout_fault_handle_check);
        PullToRefreshListView todo = lists(list).get(0);
        waitUntil(() -> todo.getRefreshableView().getAdapter().getCount() == 2);
        ((ViewGroup) list.findViewById(R.id.layout_filter)).getChildAt(2).performClick();  // 乘用车
        waitUntil(() -> todo.getRefreshableView().getAdapter().getCount() == 1);

        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(1).select();
        PullToRefreshListView done = lists(list).get(1);
        // The test waits for the refresh text to go rather than for a count, because the count
        // itself is what is checked: all 4 done rows, despite the to-do tab's 乘用车 tag.
        waitUntil(() -> !textOf(done).contains("正在刷新"));
        assertEquals(4, done.getRefreshableView().getAdapter().getCount());
    }

    // ---- S17 ----

    @Test
    public void stationCreatesAReportForAServiceOrder() {
        // The form opens through the detail screen of order SO0001, so business area and usage
        // arrive prefilled from that order.
        TroubleReportActivity form = openCreateForm(false);
        tapRow(form, "购买日期");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 5 is June and the row shows 2025-06-18.
        date.updateDate(2025, 5, 18);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date is written back through a posted callback, so the looper must idle before the
        // row is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2025-06-18", row(form, "购买日期"));
        tapRow(form, "行驶里程");
        enter(form, "86000");
        tapRow(form, "行驶里程单位");
        // Choosing KM is saved as mileUnit 02, as the joined fields further down show.
        choose("KM");

        form.findViewById(R.id.btn_page_2).performClick();
        tapRow(form, "故障源件图号");
        // Entering a part drawing number starts an asynchronous lookup that fills the part name,
        // the warranty flag and a supplier.
        enter(form, "M3000-1005010");
        waitUntil(() -> "曲轴".equals(row(form, "故障源件名称")));
        assertEquals("是", row(form, "是否质保期"));
        assertEquals("南宁精工机械厂", row(form, "供应商名称"));
        tapRow(form, "故障源件三位码");
        // Choosing the three-digit code B02 replaces the supplier that the lookup filled in.
        choose("B02");
        assertEquals("柳州动力配件公司", row(form, "供应商名称"));
        tapRow(form, "故障现象");
        enter(form, "冷车启动困难");
        tapRow(form, "故障原因分析及处理结果");
        enter(form, "曲轴磨损");
        tapRow(form, "故障初步判定及处理方法");
        enter(form, "更换曲轴");

        form.findViewById(R.id.btn_page_3).performClick();
        tapRow(form, "价差标识");
        // 是 is saved as spreadId Y, and it makes the price-difference fee required.
        choose("是");
        tapRow(form, "价差费");
        enter(form, "200");
        tapRow(form, "调件费");
        enter(form, "150");

        form.findViewById(R.id.btn_create).performClick();
        // A successful create closes the form and starts the report screen for the new id.
        waitUntil(form::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(form).getNextStartedActivity();
        String id = next.getStringExtra("extra_query_id");
        JSONObject saved = server.store().find("troubleReports", "id", id);
        assertEquals("E0001", saved.getString("status"));
        // exchangeFeeChecked is saved equal to exchangeFee, 150, at creation, and serviceType 02
        // comes from the order.
        assertEquals("SO0001|卡车|载货车|86000|02|M3000-1005010|B02|柳州动力配件公司|Y|200|150|150|02",
                String.join("|", saved.getString("serviceOrderId"), saved.getString("bussinessArea"),
                        saved.getString("usage"), saved.getString("miles"), saved.getString("mileUnit"),
                        saved.getString("partDrawingNum"), saved.getString("supplierCode"),
                        saved.getString("supplierName"), saved.getString("spreadId"), saved.getString("spreadFee"),
                        saved.getString("exchangeFee"), saved.getString("exchangeFeeChecked"),
                        saved.getString("serviceType")));

        // The started intent is opened to check that the new report loads with status 新建, which is
        // E0001.
        TroubleReportActivity query = start(next);
        waitUntil(() -> row(query, "状态") != null);
        assertEquals(id, row(query, "故障处理报告单号"));
        assertEquals("新建", row(query, "状态"));
    }

    @Test
    public void createChecksFieldsInOrderAndAPartNumberMustExist() {
        // The bare form has no business area, usage or description, so each one must be filled by
        // hand.
        TroubleReportActivity form = openCreateForm(true);
        int reports = server.store().list("troubleReports").size();
        View create = form.findViewById(R.id.btn_create);
        tapRow(form, "用途1");
        // Usage depends on business area, so tapping it first only shows a toast.
        assertEquals("请先选择业务板块", ShadowToast.getTextOfLatestToast());
        tapRow(form, "业务板块");
        choose("客车");
        // Choosing 客车 fills usage with 公交 by itself, which is then changed to 客运.
        assertEquals("公交", row(form, "用途1"));
        tapRow(form, "用途1");
        choose("客运");

        create.performClick();
        // Create checks the fields in a fixed order and shows only the first one missing, so each
        // fill below uncovers the next toast.
        assertEquals("请填写事务描述", ShadowToast.getTextOfLatestToast());
        tapRow(form, "事务描述");
        // Confirming an empty entry is enough to move on to the next check; the report is later
        // saved with an empty tradeTypeDesc.
        enter(form, "");
        create.performClick();
        assertEquals("请填写故障源件图号", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.btn_page_2).performClick();
        tapRow(form, "故障源件图号");
        enter(form, "X-0000");
        // An unknown part number only shows a toast and is not kept, so create still asks for the
        // part number.
        waitUntil(() -> "未找到该图号的零件".equals(ShadowToast.getTextOfLatestToast()));
        create.performClick();
        assertEquals("请填写故障源件图号", ShadowToast.getTextOfLatestToast());
        tapRow(form, "故障源件图号");
        enter(form, "G0100-3701100");
        // This part has no warranty flag, so the row shows 否 and the report saves inWarranty N.
        waitUntil(() -> "否".equals(row(form, "是否质保期")));  // no warranty flag: N
        create.performClick();
        assertEquals("请填写故障现象", ShadowToast.getTextOfLatestToast());
        tapRow(form, "故障现象");
        enter(form, "不发电");
        create.performClick();
        assertEquals("请填写故障原因分析及处理结果", ShadowToast.getTextOfLatestToast());
        tapRow(form, "故障原因分析及处理结果");
        enter(form, "线圈烧毁");
        create.performClick();
        assertEquals("请填写故障初步判定及处理方法", ShadowToast.getTextOfLatestToast());
        tapRow(form, "故障初步判定及处理方法");
        enter(form, "更换发电机");

        form.findViewById(R.id.btn_page_3).performClick();
        tapRow(form, "价差标识");
        choose("是");
        create.performClick();
        assertEquals("请填写价差费", ShadowToast.getTextOfLatestToast());
        // A failed check sends nothing: the store still holds the same number of reports.
        assertEquals(reports, server.store().list("troubleReports").size());

        tapRow(form, "价差标识");
        // 否 drops the need for a price-difference fee, so create now succeeds and adds exactly one
        // report.
        choose("否");
        create.performClick();
        waitUntil(form::isFinishing);
        assertEquals(reports + 1, server.store().list("troubleReports").size());
        JSONObject saved = server.store().find("troubleReports", "id",
                shadowOf(form).getNextStartedActivity().getStringExtra("extra_query_id"));
        assertEquals("客车|客运|N|", String.join("|", saved.getString("bussinessArea"),
                saved.getString("usage"), saved.getString("inWarranty"), saved.getString("tradeTypeDesc")));
    }

    // ---- S18 ----

    @Test
    public void stationEditsSavesAndSubmitsANewReport() {
        Activity list = openList("station01", R.id.layout_fault_handle);
        PullToRefreshListView todo = lists(list).get(0);
        waitUntil(() -> todo.getRefreshableView().getAdapter().getCount() == 2);
        // Row 0 of the station's to-do list is TR0001.
        todo.getRefreshableView().getAdapter().getView(0, null, todo).findViewById(R.id.layout_content).performClick();
        TroubleReportActivity report = openReport(shadowOf(list).getNextStartedActivity());
        assertEquals("TR0001|新建", row(report, "故障处理报告单号") + "|" + row(report, "状态"));

        report.findViewById(R.id.btn_page_3).performClick();
        tapRow(report, "备注");
        enter(report, "已更换喷油泵");
        // The navbar's right text saves the form without a step, so the status stays E0001 while
        // the remark is stored.
        report.findViewById(R.id.navbar_right_text).performClick();
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // saved is the store's own object, so later server changes show in it without a new
        // lookup.
        JSONObject saved = server.store().find("troubleReports", "id", "TR0001");
        assertEquals("E0001|已更换喷油泵", saved.getString("status") + "|" + saved.getString("remark"));

        // The first station button moves the report from 新建 to 技术工程师确认, stored as E0003.
        report.findViewById(R.id.btn_station_1).performClick();
        waitUntil(() -> "技术工程师确认".equals(row(report, "状态")));
        assertEquals("E0003", saved.getString("status"));
        // Once the report has been handed on, the station's action bar is hidden.
        assertEquals(View.GONE, report.findViewById(R.id.layout_station_bottom).getVisibility());
    }

    /** A screen left open on a report that has moved on meanwhile: its step and its save are refused. */
    @Test
    public void stationStepFromAStaleScreenIsRefused() {
        logIn("station01", "123456");
        // Both screens load TR0002 in status E0005 before either one acts.
        TroubleReportActivity first = openReport(queryIntent("TR0002", "E0005"));
        TroubleReportActivity stale = openReport(queryIntent("TR0002", "E0005"));

        // The second station button moves TR0002 to 服务经理审核, which is E0004, as the refusals below
        // show.
        first.findViewById(R.id.btn_station_2).performClick();
        waitUntil(() -> "服务经理审核".equals(row(first, "状态")));
        stale.findViewById(R.id.btn_station_1).performClick();
        // The stale screen still thinks the report is at E0005 and asks for E0003; the server
        // checks the stored status E0004 and refuses.
        waitUntil(() -> "故障处理报告不能从E0004变为E0003".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is reset, so the next wait cannot pass on the earlier refusal.
        ShadowToast.reset();
        // The save sends the screen's own status, not the refused one.
        stale.findViewById(R.id.navbar_right_text).performClick();
        waitUntil(() -> "故障处理报告不能从E0004变为E0005".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused call changed the stored status.
        assertEquals("E0004", server.store().find("troubleReports", "id", "TR0002").getString("status"));
    }

    /** A report that cannot be loaded leaves nothing to page through or save. */
    @Test
    public void pagesAndSaveOfAReportThatDidNotLoadDoNothing() {
        logIn("station01", "123456");
        // TR9999 is not in the store, so loading fails with the not-found toast.
        TroubleReportActivity report = start(queryIntent("TR9999", "E0001"));
        waitUntil(() -> "故障处理报告不存在".equals(ShadowToast.getTextOfLatestToast()));
        report.findViewById(R.id.btn_page_2).performClick();
        report.findViewById(R.id.navbar_right_text).performClick();
        // With nothing loaded, the page switch shows no rows and the save opens no dialog.
        assertTrue(items(report).isEmpty());
        assertEquals("", dialogText());
    }

    // ---- O7 ----

    @Test
    public void officeReturnsAReportWithAnOpinionAndTheStationSeesItAgain() {
        Activity list = openList("office01", R.id.layout_fault_handle_check);
        PullToRefreshListView todo = lists(list).get(0);
        waitUntil(() -> todo.getRefreshableView().getAdapter().getCount() == 2);
        // Row 1 of the office to-do list is TR0004, which is in 办事处处理, E0008.
        todo.getRefreshableView().getAdapter().getView(1, null, todo).findViewById(R.id.layout_content).performClick();
        TroubleReportActivity report = openReport(shadowOf(list).getNextStartedActivity());

        report.findViewById(R.id.btn_page_3).performClick();
        tapRow(report, "审核调件费");
        enter(report, "100");
        tapRow(report, "备注");
        enter(report, "单据齐全");
        report.findViewById(R.id.btn_office_3).performClick();
        // The third office button needs an opinion first; the filled fee and remark alone are not
        // enough.
        assertEquals("请填写流程意见", ShadowToast.getTextOfLatestToast());

        // The opinion screen must list an earlier opinion reading 办事处处理中 before the new one is
        // added.
        giveOpinion(report, "请补充故障照片", "办事处处理中");
        assertEquals("请补充故障照片", row(report, "流程意见"));
        report.findViewById(R.id.btn_office_3).performClick();
        // The submit returns TR0004 to the station as E0005, with the checked fee and remark
        // saved.
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject saved = server.store().find("troubleReports", "id", "TR0004");
        assertEquals("E0005|100|单据齐全", String.join("|", saved.getString("status"),
                saved.getString("exchangeFeeChecked"), saved.getString("remark")));
        // Index 2 is the new opinion, after the two TR0004 already had; its reviewer is the
        // logged-in office user.
        JSONObject opinion = saved.getJSONArray("opinions").getJSONObject(2);
        assertEquals("李明|请补充故障照片", opinion.getString("reviewer") + "|" + opinion.getString("content"));

        // The office login is cleared so the station user can log in fresh.
        clearLogin();
        Activity stationList = openList("station01", R.id.layout_fault_handle);
        PullToRefreshListView stationTodo = lists(stationList).get(0);
        // The returned TR0004 joins the station's two to-do reports, making 3.
        waitUntil(() -> stationTodo.getRefreshableView().getAdapter().getCount() == 3);
        assertTrue(rows(stationTodo), rows(stationTodo).contains("TR0004 退回至服务站 乘用车"));
    }

    @Test
    public void officeHandsOnThenSendsToTheServiceCentre() {
        logIn("office01", "123456");
        TroubleReportActivity report = openReport(queryIntent("TR0003", "E0004"));
        report.findViewById(R.id.btn_page_3).performClick();
        giveOpinion(report, "同意", "请服务经理审核");
        // The first office button moves TR0003 from E0004 to 办事处处理, and the office bar stays
        // because the office still has a step to take.
        report.findViewById(R.id.btn_office_1).performClick();
        waitUntil(() -> "办事处处理".equals(row(report, "状态")));
        assertEquals(View.VISIBLE, report.findViewById(R.id.layout_office_bottom).getVisibility());

        report.findViewById(R.id.btn_office_2).performClick();
        // The second office button sends the report on to 服务中心审核, E0007, and the office bar is
        // hidden.
        waitUntil(() -> "服务中心审核".equals(row(report, "状态")));
        assertEquals(View.GONE, report.findViewById(R.id.layout_office_bottom).getVisibility());
        JSONObject saved = server.store().find("troubleReports", "id", "TR0003");
        assertEquals("E0007", saved.getString("status"));
        // The store's opinion list for TR0003 holds 3 entries after the opinion and the two steps.
        assertEquals(3, saved.getJSONArray("opinions").size());
    }

    /** The server moves reports only as §5.3 lets each role, and creates them only for a station's own orders. */
    @Test
    public void serverRefusesWhatTheStatusTableDoesNotAllow() throws Exception {
        logIn("office01", "123456");
        // Both tokens are taken up front, clearing the login in between, so the calls below can
        // act as either role without the screens.
        String office = PreferenceHelper.getInstance().getToken();
        clearLogin();
        logIn("station01", "123456");
        String station = PreferenceHelper.getInstance().getToken();

        // Each refusal comes back as data code E rather than as a failed call.
        assertEquals("E", update(station, "TR0003", "E0008").getCode());  // an office step
        assertEquals("E", update(station, "TR0005", "E0004").getCode());  // E0003 is not the station's
        assertEquals("E", update(office, "TR0002", "E0007").getCode());   // E0005 is the station's
        assertEquals("E", update(office, "TR0004", "E0004").getCode());   // a station step
        assertEquals("E", update(office, "TR0004", "E0009").getCode());   // set by no screen
        // Refused updates leave TR0004 at E0008 and TR0001 at E0001.
        assertEquals("E0008|E0001", server.store().find("troubleReports", "id", "TR0004").getString("status")
                + "|" + server.store().find("troubleReports", "id", "TR0001").getString("status"));
        // An unknown id is refused with the not-found message.
        assertEquals("故障处理报告不存在", update(station, "TR9999", "E0003").getMessage());

        TroubleReport report = new TroubleReport();
        report.serviceOrderId = "SO9999";
        // An order the store does not have is refused.
        assertEquals("E", api().createTroubleReport(report.composePostBody(station, "")).execute().body().getData().getCode());
        report.serviceOrderId = "SO0001";
        // An office token may not create a report for a station's order.
        assertEquals("E", api().createTroubleReport(report.composePostBody(office, "")).execute().body().getData().getCode());
        // An unknown token fails at the envelope with error_code 11, so getData is not read.
        assertEquals(11, api().createTroubleReport(report.composePostBody("gone", "")).execute().body().getError_code());
        // None of the calls added a report: the store still holds its 6 seeded reports.
        assertEquals(6, server.store().list("troubleReports").size());
    }

    // ---- X5 ----

    @Test
    public void formCacheGivesBackTheFormForTheSameIdAndStatus() {
        TroubleReport report = new TroubleReport();
        report.id = "TR0001";
        report.status = "E0001";
        report.remark = "草稿";
        List<TroubleReportDetail.Opinion> comments = GsonUtils.fromJsonToList(
                "[{reviewer:'李明',submitTime:'20261130060000',content:'退回'}]",
                new TypeToken<List<TroubleReportDetail.Opinion>>() {}.getType());
        // The cache is keyed by report id, and isExist also needs the stored status to match.
        TroubleReportFormCache cache = new TroubleReportFormCache("TR0001");
        assertFalse(cache.isExist("E0001"));
        cache.saveForm(report, "同意", comments);

        // A new instance for the same id reads back what the first one saved, so the form outlives
        // the object that wrote it.
        TroubleReportFormCache again = new TroubleReportFormCache("TR0001");
        assertTrue(again.isExist("E0001"));
        assertEquals("草稿|同意|李明", again.getTroubleReport().remark + "|" + again.getOpinion()
                + "|" + again.getComments().get(0).getReviewer());
        // A different status or a different id finds nothing.
        assertFalse(again.isExist("E0004"));
        assertFalse(new TroubleReportFormCache("TR0002").isExist("E0001"));
        // remove clears the saved form, so a later instance finds none.
        again.remove();
        assertFalse(new TroubleReportFormCache("TR0001").isExist("E0001"));
    }

    // ---- helpers ----

    private static RetrofitModel api() {
        // The Retrofit service for the app's API host lets tests call the server without going
        // through any screen.
        return (RetrofitModel) RetrofitHelper.getInstance(RuntimeEnvironment.getApplication()
                .getString(R.string.yccsapi_host)).getService(RetrofitModel.class);
    }

    private static TroubleReportCreateResult update(String token, String id, String status) throws Exception {
        // Only id and status are set, which is enough for the server to judge the move.
        TroubleReport report = new TroubleReport();
        report.id = id;
        report.status = status;
        return api().updateTroubleReport(report.composePostBody(token, "意见")).execute().body().getData();
    }

    private static void clearLogin() {
        // Wiping the local user data drops the stored token, so the next logIn starts from
        // nothing; commit writes it at once.
        PreferenceHelper.getInstance().getLocalUserData().edit().clear().commit();
    }

    private static Intent queryIntent(String id, String status) {
        return TroubleReportActivity.getQueryIntent(RuntimeEnvironment.getApplication(), id, status);
    }

    /** Starts the report screen in query mode and waits for the report to load. */
    private static TroubleReportActivity openReport(Intent intent) {
        TroubleReportActivity report = start(intent);
        // The status row only appears once the report has loaded, so it serves as the load signal.
        waitUntil(() -> row(report, "状态") != null);
        return report;
    }

    /** Opens 流程意见 from page 3, checks an earlier opinion is listed, writes one and saves it. */
    private static void giveOpinion(TroubleReportActivity report, String text, String earlier) {
        tapRow(report, "流程意见");
        // The tap starts the opinion screen, which Robolectric records but does not launch, so it
        // is started here by hand.
        Intent intent = shadowOf(report).getNextStartedActivity();
        TroubleOpinionActivity opinion = start(intent);
        assertTrue(textOf(opinion.getWindow().getDecorView()).contains(earlier));
        ((EditText) opinion.findViewById(R.id.edit_comment)).setText(text);
        opinion.findViewById(R.id.navbar_right_text).performClick();
        // Saving the opinion must finish with RESULT_OK, or the report screen would get nothing.
        assertEquals(Activity.RESULT_OK, shadowOf(opinion).getResultCode());
        // Robolectric does not pass results back on its own, so the opinion's result intent is
        // handed to the report screen for the same request intent.
        shadowOf(report).receiveResult(intent, Activity.RESULT_OK, shadowOf(opinion).getResultIntent());
    }

    /** Logs in, taps the dashboard's trouble-report tile and gives back the list screen. */
    private static Activity openList(String user, int tile) {
        Activity dashboard = start(logIn(user, "123456"));
        // The tile starts the list screen, which is then started from the recorded intent.
        dashboard.findViewById(tile).performClick();
        return start(shadowOf(dashboard).getNextStartedActivity());
    }

    /**
     * The create form as the seeded order SO0001's detail screen opens it; bare: as the detail
     * of an order without business area, usage and description would.
     */
    private static TroubleReportActivity openCreateForm(boolean bare) {
        logIn("station01", "123456");
        // The bare report leaves business area, usage and description empty, so the create test
        // must fill each by hand.
        if (bare) {
            TroubleReport report = new TroubleReport();
            report.serviceOrderId = "SO0001";
            report.engineId = "E5A1234567";
            report.serviceType = "02";
            report.orgName = "玉林市玉州区服务站";
            return start(TroubleReportActivity.getCreateIntent(RuntimeEnvironment.getApplication(), report));
        }
        Activity detail = start(StationServiceOrderDetailActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), "SO0001", "YG02"));
        // The create button is used only once the order has loaded, shown by its fault text on
        // screen.
        waitUntil(() -> textOf(detail.getWindow().getDecorView()).contains("发动机启动困难"));
        detail.findViewById(R.id.btn_create_troubleshooting_report).performClick();
        return start(shadowOf(detail).getNextStartedActivity());
    }

    /** The pull-to-refresh lists of the two tabs, to-do first. */
    private static List<PullToRefreshListView> lists(Activity activity) {
        List<PullToRefreshListView> found = new ArrayList<>();
        // The whole window is searched because the tab lists sit deep in the layout.
        collect(activity.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<PullToRefreshListView> found) {
        // The search stops at a pull-to-refresh list and does not look inside it; order follows
        // the children, which puts the to-do tab first.
        if (view instanceof PullToRefreshListView) {
            found.add((PullToRefreshListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Each row as "id status area", joined by "|". */
    private static String rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView builds every row fresh from the adapter, so rows off screen are
            // read too.
            View row = adapter.getView(i, null, list);
            text.append(i > 0 ? "|" : "").append(textOf(row.findViewById(R.id.text_report_id)).trim())
                    .append(' ').append(textOf(row.findViewById(R.id.text_state)).trim())
                    .append(' ').append(textOf(row.findViewById(R.id.text_business_area)).trim());
        }
        return text.toString();
    }

    /** Drags the list up from its bottom, then waits for the load to end. */
    private static void pullUp(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // Selecting the last row scrolls to the bottom, and the pull-up gesture only starts from
        // there.
        rows.setSelection(rows.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Down at y 900, a move to 500 and up there make a 400-pixel upward drag; the event times
        // run 0, 10 and 20 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 900, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 500, 0));
        // The wait ends when the loading text is gone, whether or not more rows came.
        waitUntil(() -> !textOf(list).contains("正在加载"));
    }

    private static List<TroubleReportItem> items(TroubleReportActivity form) {
        RecyclerView view = form.findViewById(R.id.recycler_view);
        @SuppressWarnings("unchecked")
        List<TroubleReportItem> items = ((com.chad.library.adapter.base.BaseQuickAdapter<TroubleReportItem, ?>) view.getAdapter()).getData();
        return items;
    }

    /** What the shown page's row of that label holds, or null when there is no such row. */
    private static String row(TroubleReportActivity form, String label) {
        for (TroubleReportItem item : items(form)) {
            if (item.getLabel().equals(label)) {
                return item.getContent();
            }
        }
        return null;
    }

    /** Taps the shown page's row of that label. */
    private static void tapRow(TroubleReportActivity form, String label) {
        // Robolectric gives the RecyclerView no size, so it is measured and laid out at 1080 by
        // 20000 pixels to give every row a view holder before the click.
        RecyclerView view = form.findViewById(R.id.recycler_view);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
        // items is read again each time, so rows added by an earlier tap are seen.
        for (int i = 0; i < items(form).size(); i++) {
            if (items(form).get(i).getLabel().equals(label)) {
                view.findViewHolderForAdapterPosition(i).itemView.performClick();
                // Idling runs what the click posted, such as showing a dialog, before the caller
                // checks it.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing label fails the test at once rather than doing nothing.
        throw new AssertionError("no row " + label);
    }

    /** Picks an item of the list dialog on top. */
    private static void choose(String item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared through String.valueOf, so any adapter item whose text equals the
            // label matches.
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Types into the input dialog on top and confirms it. */
    private static void enter(TroubleReportActivity form, String text) {
        // The input dialog is added as a fragment transaction, so the looper idles first or
        // findFragmentByTag would not find it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment input = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("input");
        Dialog dialog = input.getDialog();
        ((EditText) dialog.findViewById(R.id.dialog_first_edittext)).setText(text);
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // Idling after confirm lets the form take in the entered text before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
