/*
 * Shows a trouble report as a three-page form, either new (from a report passed in the intent as
 * JSON) or existing (loaded from the server by id), and lets the user edit fields and send the
 * report. A single TroubleReport in mDetail is the shared state: the composePage methods turn it
 * into row lists for the adapter, the item-click dialogs write user input back into it, and the
 * create, save and submit requests all send it through composePostBody together with mOpinion.
 * Which rows and bottom buttons are editable depends on three things: the intent mode, the user
 * type stored in PreferenceHelper, and the report status. Every request passes through the same
 * three checks before its body is used: checkResponse, then error_code 0, then data code "S".
 * After a successful save or submit, the form is reloaded through showServerData.
 */
package com.zenvivo.yuchaitwo.troubleReport;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.attachment.AttachmentActivity;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.BaseModel;
import com.zenvivo.yuchaitwo.model.NetworkModel;
import com.zenvivo.yuchaitwo.model.PartDrawing;
import com.zenvivo.yuchaitwo.model.TroubleReportCreateResult;
import com.zenvivo.yuchaitwo.model.TroubleReportDetail;
import com.zenvivo.yuchaitwo.util.ActivityUtil;
import com.zenvivo.yuchaitwo.util.Constant;
import com.zenvivo.yuchaitwo.util.DateUtils;
import com.zenvivo.yuchaitwo.util.DialogUtil;
import com.zenvivo.yuchaitwo.util.GsonUtils;
import com.zenvivo.yuchaitwo.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for the page tabs, the create button and the role-specific bottom
 * buttons (onClick), for row taps that open edit dialogs (onItemClick) and for row long presses
 * that copy text (onItemLongClick).
 */
public class TroubleReportActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {
    /**
     * Request code for TroubleOpinionActivity; onActivityResult reads the returned opinion only
     * when the request code equals this value.
     */
    private static final int REQUEST_CODE_OPINION = 2000;
    /**
     * Intent key for the mode; every reader passes MODE_CREATE as the default, so an intent
     * without this extra is handled as create mode.
     */
    private static String EXTRA_MODE = "extra_mode";
    private static int MODE_CREATE = 1001;
    private static int MODE_QUERY = 1002;
    /**
     * Holds the TroubleReport serialized to a JSON string by getCreateIntent; initView turns it
     * back into mDetail.
     */
    private static String EXTRA_CREATE_BODY = "extra_create_body";
    /**
     * Report id used by showServerData in query mode, and later by save, submit and the attachment
     * screen through mDetail.id.
     */
    private static String EXTRA_QUERY_ID = "extra_query_id";
    private static String EXTRA_STATUS = "extra_status";

    /**
     * Shows only one page at a time; switching pages or reloading replaces the whole list with
     * setNewData, while single edits replace one row with setData.
     */
    private TroubleReportAdapter mAdapter;
    /**
     * Page tabs 1 to 3; changeBtnSelectState highlights them by index 0 to 2.
     */
    private TextView mPage1;
    private TextView mPage2;
    private TextView mPage3;
    /**
     * Made visible and wired only in create mode, by showBottomBtn.
     */
    private Button mCreateBtn;

    private RecyclerView mRecyclerView;
    /**
     * Review opinions from the loaded detail, handed to TroubleOpinionActivity; nothing assigns
     * them in create mode.
     */
    private List<TroubleReportDetail.Opinion> mComments;

    /**
     * Replaced on each request; the callbacks dismiss whichever dialog this field holds when they
     * run.
     */
    private ACProgressFlower mProgressDialog;

    /**
     * The report being edited; null in query mode until showServerData succeeds, which is why
     * onClick and saveForm check it first.
     */
    private TroubleReport mDetail;

    /**
     * Opinion text sent with every create and update; it changes only through the opinion screen's
     * result, and checkProcessRequired requires it to be non-empty for non-station users on an
     * editable report.
     */
    private String mOpinion = "";

    /**
     * The report travels as a JSON string extra, so it must be serializable by GsonUtils and
     * readable back as TroubleReport.
     */
    public static Intent getCreateIntent(Context context, TroubleReport body) {
        Intent intent = new Intent(context, TroubleReportActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_CREATE);
        intent.putExtra(EXTRA_CREATE_BODY, GsonUtils.toJsonObj(body));
        return intent;
    }

    /**
     * Opens an existing report by id; the form is filled by the server call in initView, not by
     * data in the intent.
     */
    public static Intent getQueryIntent(Context context, String id, String status) {
        Intent intent = new Intent(context, TroubleReportActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_QUERY);
        intent.putExtra(EXTRA_QUERY_ID, id);
        intent.putExtra(EXTRA_STATUS, status);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before setClickListeners and initView, because both use the view
        // fields it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_create_trouble_shooting_report);

        findViews();
        setClickListeners();

        initNavbar();
        initView();
    }

    private void findViews() {
        mRecyclerView = findViewById(R.id.recycler_view);

        mPage1 = findViewById(R.id.btn_page_1);
        mPage2 = findViewById(R.id.btn_page_2);
        mPage3 = findViewById(R.id.btn_page_3);

        mCreateBtn = findViewById(R.id.btn_create);

        // Station and office button bars; showBottomBtn shows at most one of them, chosen by the
        // stored user type.
        mStationBottom = findViewById(R.id.layout_station_bottom);
        mOfficeBottom = findViewById(R.id.layout_office_bottom);

        mBtnStation1 = findViewById(R.id.btn_station_1);
        mBtnStation2 = findViewById(R.id.btn_station_2);
        mBtnOffice1 = findViewById(R.id.btn_office_1);
        mBtnOffice2 = findViewById(R.id.btn_office_2);
        mBtnOffice3 = findViewById(R.id.btn_office_3);
    }

    /**
     * Only the page tabs are wired here; the create button and the bottom bar buttons get their
     * listener in showBottomBtn, once the mode, role and status are known.
     */
    private void setClickListeners() {
        mPage1.setOnClickListener(this);
        mPage2.setOnClickListener(this);
        mPage3.setOnClickListener(this);
    }

    private void initNavbar() {
        setNavbarTitle("故障处理报告");
        setNavbarBackButtonVisible(true);
        // Leaves without saving; any edits held in mDetail are lost.
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * In create mode the form is built at once from the passed report. In query mode, page 1
     * appears only after the asynchronous load, and until then mDetail stays null.
     */
    private void initView() {
        mAdapter = new TroubleReportAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(this);

        if (getIntent().getIntExtra(EXTRA_MODE, MODE_CREATE) == MODE_CREATE) {
            // The JSON string from getCreateIntent is turned back into the report that every later
            // edit modifies.
            mDetail = GsonUtils.fromJsonToObj(getIntent().getStringExtra(EXTRA_CREATE_BODY), TroubleReport.class);

            mAdapter.setNewData(composePage1Data());
            // Sets up the bottom buttons using the status carried in the passed report.
            showBottomBtn(mDetail.status);
        } else {
            String id = getIntent().getStringExtra(EXTRA_QUERY_ID);

            // The navbar save action appears only in query mode, because saveForm sends an update
            // for an existing id.
            getNavbarRightText().setText("保存");
            getNavbarRightText().setVisibility(View.VISIBLE);
            getNavbarRightText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveForm();
                }
            });

            // The same method reloads the form after a successful save or submit.
            showServerData(id);
        }

        // Long press is allowed on every row, editable or not, so any shown value can be copied.
        mAdapter.setOnItemLongClickListener(this);
    }

    /**
     * Loads the report by id with the app token. On success it replaces both mDetail and
     * mComments, resets the list to page 1 and recomputes the bottom buttons for the new status.
     * Any error shows a toast and leaves the current form as it was.
     */
    private void showServerData(String id) {
        mProgressDialog = DialogUtil.getProgressDialog(this, "载入中", true);
        mProgressDialog.show();

        final RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(YCApplication.getInstance().getString(R.string.yccsapi_host));
        Call<NetworkModel<TroubleReportDetail>> requestTroubleReportDetail = retrofitHelper
                .getService(RetrofitModel.class)
                .getTroubleReportDetail(new HashMap<String, String>() {{
                    // id is captured by the anonymous HashMap initializer, so it must stay
                    // effectively final.
                    put("id", id);
                    put("app_token", PreferenceHelper.getInstance().getToken());
                }});
        requestTroubleReportDetail.enqueue(new Callback<NetworkModel<TroubleReportDetail>>() {
            @Override
            public void onResponse(Call<NetworkModel<TroubleReportDetail>> call, Response<NetworkModel<TroubleReportDetail>> response) {
                // checkResponse returns true when it has already reported an HTTP error or an
                // empty body; in that case the body is not read.
                if (!checkResponse(response)) {
                    if (response.body().getError_code() == 0) {
                        // Only code "S" counts as success; any other code shows the server's
                        // message.
                        if ("S".equals(response.body().getData().getCode())) {
                            mDetail = response.body().getData().getResults();
                            mComments = response.body().getData().getOpinion();
                            // Page 1 is rebuilt right after mDetail is replaced; showBottomBtn
                            // then highlights tab 0 to match it.
                            mAdapter.setNewData(composePage1Data());

                            showBottomBtn(mDetail.status);
                        } else {
                            ToastUtil.show(TroubleReportActivity.this, response.body().getData().getMessage());
                        }
                    } else {
                        ToastUtil.show(TroubleReportActivity.this, response.body().getError_message());
                    }
                }

                // The dialog is dismissed on every path through onResponse, including the error
                // paths already handled by checkResponse.
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<NetworkModel<TroubleReportDetail>> call, Throwable t) {
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();

                ToastUtil.show(TroubleReportActivity.this, "无法连接网络");
            }
        });
    }

    /**
     * Called only right after page 1 data is set, so it first moves the tab highlight back to page
     * 1. Create mode shows the create button. An editable query shows the station or office bar,
     * depending on the user type. Otherwise all bottom actions are hidden.
     */
    private void showBottomBtn(String status) {
        changeBtnSelectState(0);

        if (getIntent().getIntExtra(EXTRA_MODE, MODE_CREATE) == MODE_CREATE) {
            mCreateBtn.setVisibility(View.VISIBLE);
            mCreateBtn.setOnClickListener(this);
        } else if (isFormEditable(status)) {
            if (PreferenceHelper.getInstance().getUserType() == PreferenceHelper.USER_TYPE_STATION) {
                mStationBottom.setVisibility(View.VISIBLE);
                mBtnStation1.setOnClickListener(this);
                mBtnStation2.setOnClickListener(this);
            } else if (PreferenceHelper.getInstance().getUserType() == PreferenceHelper.USER_TYPE_OFFICE) {
                mOfficeBottom.setVisibility(View.VISIBLE);
                mBtnOffice1.setOnClickListener(this);
                mBtnOffice2.setOnClickListener(this);
                mBtnOffice3.setOnClickListener(this);
            }
        } else {
            mCreateBtn.setVisibility(View.GONE);
            mStationBottom.setVisibility(View.GONE);
            mOfficeBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Because && binds tighter than ||, there are three independent cases: any report in create
     * mode; status E0001 or E0005 for a station user; status E0004 or E0008 for an office user.
     * For example, an office user viewing status E0001 gets false, so every row built from this
     * flag is read-only.
     */
    private boolean isFormEditable(String status) {
        return (getIntent().getIntExtra(EXTRA_MODE, MODE_CREATE) == MODE_CREATE)
                || ("E0001".equals(status) || "E0005".equals(status)) && PreferenceHelper.getInstance().getUserType() == PreferenceHelper.USER_TYPE_STATION
                || ("E0004".equals(status) || "E0008".equals(status)) && PreferenceHelper.getInstance().getUserType() == PreferenceHelper.USER_TYPE_OFFICE;
    }

    /**
     * Builds page 1 rows from mDetail. Purchase date, business area and usage get the editable
     * flags only while their value is null; once set, they are shown with the two-argument
     * constructor. The usage row must stay directly after the business area row, because the
     * business area dialog writes to position + 1.
     */
    private List<TroubleReportItem> composePage1Data() {
        boolean isEditable = isFormEditable(mDetail.status);
        boolean isQueryMode = getIntent().getIntExtra(EXTRA_MODE, MODE_CREATE) == MODE_QUERY;

        List<TroubleReportItem> items = new ArrayList<>();
        items.add(new TroubleReportItem("服务订单号", mDetail.serviceOrderId));
        // The report id and mapped status exist only in query mode; a new report has no id yet.
        if (isQueryMode) {
            items.add(new TroubleReportItem("故障处理报告单号", mDetail.id));
            items.add(new TroubleReportItem("状态", Constant.troubleReportStatusMap.get(mDetail.status)));
        }
        items.add(new TroubleReportItem("发动机编号", mDetail.engineId));
        if (mDetail.purchaseDate == null)
            items.add(new TroubleReportItem("购买日期", "", isEditable, isEditable));
        else
            items.add(new TroubleReportItem("购买日期", mDetail.purchaseDate));
        if (mDetail.bussinessArea == null)
            items.add(new TroubleReportItem("业务板块", "", isEditable, isEditable));
        else
            items.add(new TroubleReportItem("业务板块", mDetail.bussinessArea));
        if (mDetail.usage == null)
            items.add(new TroubleReportItem("用途1", "", isEditable, isEditable));
        else
            items.add(new TroubleReportItem("用途1", mDetail.usage));
        items.add(new TroubleReportItem("行驶里程", mDetail.miles, isEditable, isEditable));
        // The stored unit code is shown as display text through Constant.mileUnitMap; the unit
        // dialog maps the chosen text back to a code.
        items.add(new TroubleReportItem("行驶里程单位", Constant.mileUnitMap.get(mDetail.mileUnit), isEditable, isEditable));
        items.add(new TroubleReportItem("服务类型", ActivityUtil.getServiceTypeName(mDetail.serviceType)));
        items.add(new TroubleReportItem("事务描述", mDetail.tradeTypeDesc, isEditable, isEditable));
        items.add(new TroubleReportItem("服务站名称", mDetail.orgName));
        return items;
    }

    /**
     * Builds page 2 rows. Part name, warranty flag and supplier name are display-only and are
     * filled by the part drawing lookup. The supplier name row must follow the supplier code row,
     * because the supplier picker writes to position + 1.
     */
    private List<TroubleReportItem> composePage2Data() {
        boolean isEditable = isFormEditable(mDetail.status);

        List<TroubleReportItem> items = new ArrayList<>();
        items.add(new TroubleReportItem("故障源件图号", mDetail.partDrawingNum, isEditable, isEditable));
        items.add(new TroubleReportItem("故障源件名称", mDetail.partName));
        items.add(new TroubleReportItem("是否质保期", getBooleanText(mDetail.inWarranty)));
        // The supplier code row uses false for its first flag and isEditable for its second.
        items.add(new TroubleReportItem("故障源件三位码", mDetail.supplierCode, false, isEditable));
        items.add(new TroubleReportItem("供应商名称", mDetail.supplierName));
        items.add(new TroubleReportItem("故障现象", mDetail.failurePhenomenon, isEditable, isEditable));
        items.add(new TroubleReportItem("故障原因分析及处理结果", mDetail.reasonAnalysis, isEditable, isEditable));
        items.add(new TroubleReportItem("故障初步判定及处理方法", mDetail.approach, isEditable, isEditable));
        return items;
    }

    /**
     * Maps "Y" to 是 and "N" to 否; null or any other value gives an empty string. For example, an
     * inWarranty of "X" displays blank.
     */
    private String getBooleanText(String flag) {
        if (flag == null) {
            return "";
        } else {
            return flag.equals("Y") ? "是" : flag.equals("N") ? "否" : "";
        }
    }

    /**
     * Builds page 3 rows. Station-entered fees and declarations are editable only for a station
     * user on an editable report. The matching audit rows appear only in query mode and are
     * editable only for non-station users. Each audit row follows its own fee row, and the fee
     * handlers find it by label.
     */
    private List<TroubleReportItem> composePage3Data() {
        boolean isEditable = isFormEditable(mDetail.status);
        boolean isStation = PreferenceHelper.getInstance().getUserType() == PreferenceHelper.USER_TYPE_STATION;
        boolean isQueryMode = getIntent().getIntExtra(EXTRA_MODE, MODE_CREATE) == MODE_QUERY;

        List<TroubleReportItem> items = new ArrayList<>();

        // A null spreadId is written back into mDetail as "N", so opening page 3 also changes the
        // body sent by later requests.
        mDetail.spreadId = mDetail.spreadId == null ? "N" : mDetail.spreadId;
        items.add(new TroubleReportItem("价差标识", getBooleanText(mDetail.spreadId), false, isEditable && isStation));
        // Built with no flags; it becomes editable only when the spread flag dialog sets spreadId
        // to "Y" and rebuilds this row.
        items.add(new TroubleReportItem("价差费", mDetail.spreadFee));
        items.add(new TroubleReportItem("价差申报说明", mDetail.spreadDeclaration, false, isEditable && isStation));
        if (isQueryMode)
            items.add(new TroubleReportItem("审核价差费", mDetail.spreadFeeChecked, false, isEditable && !isStation));

        items.add(new TroubleReportItem("调件费", mDetail.exchangeFee, false, isEditable && isStation));
        if (isQueryMode)
            items.add(new TroubleReportItem("审核调件费", mDetail.exchangeFeeChecked, false, isEditable && !isStation));

        items.add(new TroubleReportItem("吊机/拖车费", mDetail.trailerFee, false, isEditable && isStation));
        if (isQueryMode)
            items.add(new TroubleReportItem("审核吊机/拖车费", mDetail.trailerFeeChecked, false, isEditable && !isStation));

        items.add(new TroubleReportItem("外购件费", mDetail.purchasedPartFee, false, isEditable && isStation));
        items.add(new TroubleReportItem("外购件申报说明", mDetail.purchasedPartDeclaration, false, isEditable && isStation));
        if (isQueryMode)
            items.add(new TroubleReportItem("审核外购件费", mDetail.purchasedPartFeeChecked, false, isEditable && !isStation));

        items.add(new TroubleReportItem("其他费", mDetail.otherFee, false, isEditable && isStation));
        if (isQueryMode)
            items.add(new TroubleReportItem("审核其他费", mDetail.otherFeeChecked, false, isEditable && !isStation));

        items.add(new TroubleReportItem("备注", mDetail.remark, false, isEditable));

        // Shows the locally held mOpinion, not the server comments, which the opinion screen
        // receives separately.
        if (isQueryMode)
            items.add(new TroubleReportItem("流程意见", mOpinion, isEditable && !isStation, isEditable));

        // Placeholder row with empty content; tapping it opens the attachment screen.
        if (isQueryMode)
            items.add(new TroubleReportItem("附件", "", false, isEditable));

        return items;
    }

    /**
     * Rows are dispatched by their label text, so each case string must match the label used in
     * the composePage methods exactly. Non-editable rows are ignored. Each dialog callback writes
     * the new value into mDetail and replaces the row at the captured position.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        final TroubleReportItem item = (TroubleReportItem) adapter.getItem(position);
        if (item == null || !item.getEditable()) return;

        switch (item.getLabel()) {
            case "购买日期":
                DialogUtil.showSelectDateDialog(this, new DialogUtil.SelectDateCallback() {
                    @Override
                    public void onDateSelected(Date date) {
                        // The date is stored and shown as yyyy-MM-dd, for example 2019-03-07.
                        mDetail.purchaseDate = DateUtils.dateToString("yyyy-MM-dd", date);
                        mAdapter.setData(position, new TroubleReportItem("购买日期", DateUtils.dateToString("yyyy-MM-dd", date), true, true));
                    }
                });
                break;
            case "业务板块":
                // The options are the keys of Constant.usageMap. Picking an area also resets usage
                // to the first entry of that area's list and updates the next row, so usage always
                // belongs to the chosen area.
                DialogUtil.showSingleSelectDialog(this, new ArrayList<>(Constant.usageMap.keySet()), new DialogUtil.SingleSelectCallback() {
                    @Override
                    public void onSingleSelected(String content) {
                        mDetail.bussinessArea = content;
                        mAdapter.setData(position, new TroubleReportItem("业务板块", content, true, true));

                        mDetail.usage = Constant.usageMap.get(mDetail.bussinessArea).get(0);
                        mAdapter.setData(position + 1, new TroubleReportItem("用途1", mDetail.usage, true, true));
                    }
                });
                break;
            case "用途1":
                // Usage choices come from the selected business area, so none can be offered until
                // an area with an entry in usageMap is set.
                if (mDetail.bussinessArea == null || Constant.usageMap.get(mDetail.bussinessArea) == null) {
                    ToastUtil.show(this, "请先选择业务板块");
                    break;
                }

                DialogUtil.showSingleSelectDialog(this, Constant.usageMap.get(mDetail.bussinessArea), new DialogUtil.SingleSelectCallback() {
                    @Override
                    public void onSingleSelected(String content) {
                        mDetail.usage = content;
                        mAdapter.setData(position, new TroubleReportItem("用途1", mDetail.usage, true, true));
                    }
                });
                break;
            case "行驶里程":
                DialogUtil.showInputNumberDialog(this, "行驶里程", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.miles = content;
                        mAdapter.setData(position, new TroubleReportItem("行驶里程", content, true, true));
                    }
                });
                break;
            case "行驶里程单位":
                // The options are the display texts in mileUnitMap. The chosen text is mapped back
                // to a code: the text stored under "01" gives "01", and any other choice gives
                // "02".
                List<String> mileUnitOptions = new ArrayList<>(Constant.mileUnitMap.values());
                DialogUtil.showSingleSelectDialog(this, mileUnitOptions, new DialogUtil.SingleSelectCallback() {
                    @Override
                    public void onSingleSelected(String content) {
                        if (Constant.mileUnitMap.get("01").equals(content))
                            mDetail.mileUnit = "01";
                        else
                            mDetail.mileUnit = "02";
                        mAdapter.setData(position, new TroubleReportItem("行驶里程单位", content, true, true));
                    }
                });
                break;
            case "事务描述":
                DialogUtil.showInputDialog(this, "事务描述", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.tradeTypeDesc = content;
                        mAdapter.setData(position, new TroubleReportItem("事务描述", content, true, true));
                    }
                });
                break;
            // Looks up the typed drawing number for the report's engine. Only on success is the
            // number stored. The first result fills part name, warranty flag (null becomes "N"),
            // supplier code and supplier name. All results fill the supplier picker options, and
            // page 2 is then rebuilt as a whole to show the new values.
            case "故障源件图号":
                DialogUtil.showInputDialog(this, "故障源件图号", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(final String content) {
                        final RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(YCApplication.getInstance().getString(R.string.yccsapi_host));
                        Call<NetworkModel<BaseModel<PartDrawing>>> requestPartDrawing = retrofitHelper
                                .getService(RetrofitModel.class)
                                .getPartDrawing(new HashMap<String, String>() {{
                                    put("app_token", PreferenceHelper.getInstance().getToken());
                                    put("partDrawingNum", content);
                                    put("engineId", mDetail.engineId);
                                }});
                        requestPartDrawing.enqueue(new Callback<NetworkModel<BaseModel<PartDrawing>>>() {
                            @Override
                            public void onResponse(Call<NetworkModel<BaseModel<PartDrawing>>> call, Response<NetworkModel<BaseModel<PartDrawing>>> response) {
                                if (!checkResponse(response)) {
                                    if (response.body().getError_code() == 0) {
                                        if ("S".equals(response.body().getData().getCode())) {
                                            mDetail.partDrawingNum = content;

                                            List<PartDrawing> parts = response.body().getData().getResults();
                                            mDetail.partName = parts.get(0).getPartName();
                                            mDetail.inWarranty = parts.get(0).getInWarranty() == null ? "N" : parts.get(0).getInWarranty();
                                            mDetail.supplierCode = parts.get(0).getSupplierCode();
                                            mDetail.supplierName = parts.get(0).getSupplierName();

                                            // Emptied on each successful lookup, so the picker
                                            // never mixes suppliers from an earlier drawing
                                            // number. The LinkedHashMap keeps server order, and a
                                            // repeated supplier code keeps the last name received.
                                            supplierCodeOptions.clear();
                                            for (PartDrawing part : parts) {
                                                supplierCodeOptions.put(part.getSupplierCode(), part.getSupplierName());
                                            }

                                            mAdapter.setNewData(composePage2Data());
                                        } else {
                                            ToastUtil.show(TroubleReportActivity.this, response.body().getData().getMessage());
                                        }
                                    } else {
                                        ToastUtil.show(TroubleReportActivity.this, response.body().getError_message());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<NetworkModel<BaseModel<PartDrawing>>> call, Throwable t) {
                                Log.d("mmga", t.toString());
                                ToastUtil.show(TroubleReportActivity.this, "无法连接服务器");
                            }
                        });
                    }
                });
                break;
            // The picker opens only after a successful drawing lookup has filled the options;
            // before that, a tap does nothing. The chosen code also updates the supplier name row
            // that follows.
            case "故障源件三位码":
                if (supplierCodeOptions.size() == 0) break;
                DialogUtil.showSingleSelectDialog(this, new ArrayList<>(supplierCodeOptions.keySet()), new DialogUtil.SingleSelectCallback() {
                    @Override
                    public void onSingleSelected(String content) {
                        mDetail.supplierCode = content;
                        mDetail.supplierName = supplierCodeOptions.get(mDetail.supplierCode);
                        mAdapter.setData(position, new TroubleReportItem("故障源件三位码", mDetail.supplierCode, false, true));
                        mAdapter.setData(position + 1, new TroubleReportItem("供应商名称", mDetail.supplierName));
                    }
                });
                break;
            case "故障现象":
                DialogUtil.showInputDialog(this, "故障现象", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.failurePhenomenon = content;
                        mAdapter.setData(position, new TroubleReportItem("故障现象", content, true, true));
                    }
                });
                break;
            case "故障原因分析及处理结果":
                DialogUtil.showInputDialog(this, "故障原因分析及处理结果", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.reasonAnalysis = content;
                        mAdapter.setData(position, new TroubleReportItem("故障原因分析及处理结果", content, true, true));
                    }
                });
                break;
            case "故障初步判定及处理方法":
                DialogUtil.showInputDialog(this, "故障初步判定及处理方法", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.approach = content;
                        mAdapter.setData(position, new TroubleReportItem("故障初步判定及处理方法", content, true, true));
                    }
                });
                break;
            // Choosing 是 stores "Y" and rebuilds the fee row as editable. Choosing 否 stores "N",
            // clears spreadFee to an empty string and rebuilds the fee row without flags.
            // checkCreateRequired only demands a spread fee when spreadId is "Y".
            case "价差标识":
                List<String> list = new ArrayList<String>() {{
                    add("是");
                    add("否");
                }};
                DialogUtil.showSingleSelectDialog(this, list, new DialogUtil.SingleSelectCallback() {
                    @Override
                    public void onSingleSelected(String content) {
                        mDetail.spreadId = content.equals("是") ? "Y" : "N";
                        mAdapter.setData(position, new TroubleReportItem("价差标识", content, false, true));

                        if ("Y".equals(mDetail.spreadId))
                            mAdapter.setData(position + 1, new TroubleReportItem("价差费", mDetail.spreadFee, true, true));
                        else {
                            mDetail.spreadFee = "";
                            mAdapter.setData(position + 1, new TroubleReportItem("价差费", mDetail.spreadFee));
                        }
                    }
                });
                break;
            // The entered fee is also copied into spreadFeeChecked. If an audit row exists (query
            // mode only), it is replaced with both flags false, so it shows the new value but
            // cannot be tapped until page 3 is rebuilt.
            case "价差费":
                DialogUtil.showInputDialog(this, "价差费", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.spreadFee = content;
                        mAdapter.setData(position, new TroubleReportItem("价差费", content, true, true));

                        mDetail.spreadFeeChecked = content;
                        for (TroubleReportItem troubleReportItem : mAdapter.getData()) {
                            if ("审核价差费".equals(troubleReportItem.getLabel())) {
                                // setData replaces an element without changing the list size, and
                                // indexOf finds the row by identity, because the loop variable
                                // comes from the same list.
                                mAdapter.setData(mAdapter.getData().indexOf(troubleReportItem), new TroubleReportItem("审核价差费", content, false, false));
                            }
                        }
                    }
                });
                break;
            case "价差申报说明":
                DialogUtil.showInputDialog(this, "价差申报说明", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.spreadDeclaration = content;
                        mAdapter.setData(position, new TroubleReportItem("价差申报说明", content, false, true));
                    }
                });
                break;
            // The audit value edited here is kept separate from the station fee; a later change to
            // the station fee overwrites it again.
            case "审核价差费":
                DialogUtil.showInputDialog(this, "审核价差费", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.spreadFeeChecked = content;
                        mAdapter.setData(position, new TroubleReportItem("审核价差费", content, false, true));
                    }
                });
                break;

            // Works like the spread fee: the value is copied into exchangeFeeChecked and mirrored
            // into the audit row, if that row is shown.
            case "调件费":
                DialogUtil.showInputDialog(this, "调件费", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.exchangeFee = content;
                        mAdapter.setData(position, new TroubleReportItem("调件费", content, false, true));

                        mDetail.exchangeFeeChecked = content;
                        for (TroubleReportItem troubleReportItem : mAdapter.getData()) {
                            if ("审核调件费".equals(troubleReportItem.getLabel())) {
                                mAdapter.setData(mAdapter.getData().indexOf(troubleReportItem), new TroubleReportItem("审核调件费", content, false, false));
                            }
                        }
                    }
                });
                break;

            case "审核调件费":
                DialogUtil.showInputDialog(this, "审核调件费", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.exchangeFeeChecked = content;
                        mAdapter.setData(position, new TroubleReportItem("审核调件费", content, false, true));
                    }
                });
                break;
            // Works like the other fees: the value is also written to trailerFeeChecked and to its
            // audit row.
            case "吊机/拖车费":
                DialogUtil.showInputDialog(this, "吊机/拖车费", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.trailerFee = content;
                        mAdapter.setData(position, new TroubleReportItem("吊机/拖车费", content, false, true));

                        mDetail.trailerFeeChecked = content;
                        for (TroubleReportItem troubleReportItem : mAdapter.getData()) {
                            if ("审核吊机/拖车费".equals(troubleReportItem.getLabel())) {
                                mAdapter.setData(mAdapter.getData().indexOf(troubleReportItem), new TroubleReportItem("审核吊机/拖车费", content, false, false));
                            }
                        }
                    }
                });
                break;
            case "审核吊机/拖车费":
                DialogUtil.showInputDialog(this, "审核吊机/拖车费", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.trailerFeeChecked = content;
                        mAdapter.setData(position, new TroubleReportItem("审核吊机/拖车费", content, false, true));
                    }
                });
                break;
            // Works like the other fees. The audit row for this fee comes after the declaration
            // row, which is why it is found by label rather than by position.
            case "外购件费":
                DialogUtil.showInputDialog(this, "外购件费", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.purchasedPartFee = content;
                        mAdapter.setData(position, new TroubleReportItem("外购件费", content, false, true));

                        mDetail.purchasedPartFeeChecked = content;
                        for (TroubleReportItem troubleReportItem : mAdapter.getData()) {
                            if ("审核外购件费".equals(troubleReportItem.getLabel())) {
                                mAdapter.setData(mAdapter.getData().indexOf(troubleReportItem), new TroubleReportItem("审核外购件费", content, false, false));
                            }
                        }
                    }
                });
                break;
            case "外购件申报说明":
                DialogUtil.showInputDialog(this, "外购件申报说明", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.purchasedPartDeclaration = content;
                        mAdapter.setData(position, new TroubleReportItem("外购件申报说明", content, false, true));
                    }
                });
                break;
            case "审核外购件费":
                DialogUtil.showInputDialog(this, "审核外购件费", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.purchasedPartFeeChecked = content;
                        mAdapter.setData(position, new TroubleReportItem("审核外购件费", content, false, true));
                    }
                });
                break;
            // Works like the other fees: the value is also written to otherFeeChecked and to its
            // audit row.
            case "其他费":
                DialogUtil.showInputDialog(this, "其他费", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.otherFee = content;
                        mAdapter.setData(position, new TroubleReportItem("其他费", content, false, true));

                        mDetail.otherFeeChecked = content;
                        for (TroubleReportItem troubleReportItem : mAdapter.getData()) {
                            if ("审核其他费".equals(troubleReportItem.getLabel())) {
                                mAdapter.setData(mAdapter.getData().indexOf(troubleReportItem), new TroubleReportItem("审核其他费", content, false, false));
                            }
                        }
                    }
                });
                break;
            case "审核其他费":
                DialogUtil.showInputDialog(this, "审核其他费", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.otherFeeChecked = content;
                        mAdapter.setData(position, new TroubleReportItem("审核其他费", content, false, true));
                    }
                });
                break;
            case "备注":
                DialogUtil.showInputDialog(this, "备注", new DialogUtil.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        mDetail.remark = content;
                        mAdapter.setData(position, new TroubleReportItem("备注", content, false, true));
                    }
                });
                break;
            // The opinion row exists only in query mode, so editable is true whenever this case
            // runs. The current draft and the server comments are passed along, and the result
            // comes back in onActivityResult.
            case "流程意见":
                boolean editable = getIntent().getIntExtra(EXTRA_MODE, MODE_CREATE) == MODE_QUERY;
                Intent intent = TroubleOpinionActivity.getStartIntent(this, editable, mOpinion, mComments);
                startActivityForResult(intent, REQUEST_CODE_OPINION);
                break;
            case "附件":
                // An id is needed to attach files, and a report opened in create mode has none in
                // the shown flow.
                if (mDetail.id != null) {
                    startActivity(AttachmentActivity.getTroubleAttachmentIntent(this, mDetail.id, mDetail.serviceOrderId, mDetail.serviceType, mDetail.status));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled opinion screen leaves mOpinion unchanged. On RESULT_OK the returned text
        // replaces it, and page 3 is rebuilt to show it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_OPINION:
                    mOpinion = data.getExtras().getString(TroubleOpinionActivity.EXTRA_INPUT_OPINION);
                    mAdapter.setNewData(composePage3Data());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Goes straight to finish, the same as the navbar back button, with no prompt about
        // unsaved edits.
        finish();
    }

    private TextView mBtnStation1;
    private TextView mBtnStation2;
    private TextView mBtnOffice1;
    private TextView mBtnOffice2;
    private TextView mBtnOffice3;
    private LinearLayout mStationBottom;
    private LinearLayout mOfficeBottom;
    /**
     * Supplier code to supplier name pairs from the last successful part drawing lookup; it stays
     * empty until a lookup succeeds and it feeds the supplier code picker.
     */
    private LinkedHashMap<String, String> supplierCodeOptions = new LinkedHashMap<>();

    /**
     * Tabs rebuild the list from mDetail, so edits already written there survive a page switch.
     * The create button validates and posts a new report. Each bottom bar button submits the
     * report with a fixed next status.
     */
    @Override
    public void onClick(View v) {
        // A queried report that never loaded leaves no form to show or send.
        if (mDetail == null)
            return;

        switch (v.getId()) {
            case R.id.btn_page_1:
                changeBtnSelectState(0);
                mAdapter.setNewData(composePage1Data());
                break;
            case R.id.btn_page_2:
                changeBtnSelectState(1);
                mAdapter.setNewData(composePage2Data());
                break;
            case R.id.btn_page_3:
                changeBtnSelectState(2);
                mAdapter.setNewData(composePage3Data());
                break;
            case R.id.btn_create:
                // Nothing is sent until every required field passes; checkCreateRequired has
                // already shown a toast naming the first missing one.
                if (!checkCreateRequired())
                    break;

                mProgressDialog = DialogUtil.getProgressDialog(this, "创建中", true);
                mProgressDialog.show();

                final RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(YCApplication.getInstance().getString(R.string.yccsapi_host));
                Call<NetworkModel<TroubleReportCreateResult>> createTroubleReport = retrofitHelper
                        .getService(RetrofitModel.class)
                        .createTroubleReport(mDetail.composePostBody(PreferenceHelper.getInstance().getToken(), mOpinion));
                createTroubleReport.enqueue(new Callback<NetworkModel<TroubleReportCreateResult>>() {
                    @Override
                    public void onResponse(Call<NetworkModel<TroubleReportCreateResult>> call, Response<NetworkModel<TroubleReportCreateResult>> response) {
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();

                        if (!checkResponse(response)) {
                            if (response.body().getError_code() == 0) {
                                if ("S".equals(response.body().getData().getCode())) {
                                    ToastUtil.show(TroubleReportActivity.this, "创建成功");
                                    // finish does not end this callback, so the query screen for
                                    // the new id still starts, opening with status E0001.
                                    finish();

                                    Intent intent = TroubleReportActivity.getQueryIntent(TroubleReportActivity.this, response.body().getData().getId(), "E0001");
                                    startActivity(intent);
                                } else {
                                    ToastUtil.show(TroubleReportActivity.this, response.body().getData().getMessage());
                                }
                            } else {
                                ToastUtil.show(TroubleReportActivity.this, response.body().getError_message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NetworkModel<TroubleReportCreateResult>> call, Throwable t) {
                        ToastUtil.show(TroubleReportActivity.this, "无法连接服务器");

                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();
                    }
                });
                break;
            // Station buttons 1 and 2 send statuses E0003 and E0004; office buttons 1, 2 and 3
            // send E0008, E0007 and E0005.
            case R.id.btn_station_1:
                submitProcess("E0003");

                break;
            case R.id.btn_station_2:
                submitProcess("E0004");
                break;
            case R.id.btn_office_1:
                submitProcess("E0008");
                break;
            case R.id.btn_office_2:
                submitProcess("E0007");
                break;
            case R.id.btn_office_3:
                submitProcess("E0005");
                break;
            default:
                break;
        }
    }

    /**
     * Sends mDetail to the update endpoint with nextStatus in place of the loaded status, after
     * checkProcessRequired passes.
     */
    private void submitProcess(String nextStatus) {
        if (!checkProcessRequired())
            return;

        // The status is assigned before composePostBody is called because the post body is built
        // from mDetail, so the new status travels with the update request. Once the reply or the
        // failure comes, the form takes back the status it was loaded with; only the reload after
        // a successful submit shows the new one.
        final String loadedStatus = mDetail.status;
        mDetail.status = nextStatus;
        mProgressDialog = DialogUtil.getProgressDialog(TroubleReportActivity.this, "提交中", true);
        mProgressDialog.show();

        final RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(YCApplication.getInstance().getString(R.string.yccsapi_host));
        Call<NetworkModel<TroubleReportCreateResult>> updateTroubleReport = retrofitHelper
                .getService(RetrofitModel.class)
                .updateTroubleReport(mDetail.composePostBody(PreferenceHelper.getInstance().getToken(), mOpinion));
        updateTroubleReport.enqueue(new Callback<NetworkModel<TroubleReportCreateResult>>() {
            @Override
            public void onResponse(Call<NetworkModel<TroubleReportCreateResult>> call, Response<NetworkModel<TroubleReportCreateResult>> response) {
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                mDetail.status = loadedStatus;

                if (!checkResponse(response)) {
                    if (response.body().getError_code() == 0) {
                        if ("S".equals(response.body().getData().getCode())) {
                            ToastUtil.show(TroubleReportActivity.this, "提交成功");
                            // Reloading brings back the server's new status, which also decides
                            // which bottom buttons appear next.
                            showServerData(mDetail.id);
                        } else {
                            ToastUtil.show(TroubleReportActivity.this, response.body().getData().getMessage());
                        }
                    } else {
                        ToastUtil.show(TroubleReportActivity.this, response.body().getError_message());
                    }
                }
            }

            @Override
            public void onFailure(Call<NetworkModel<TroubleReportCreateResult>> call, Throwable t) {
                ToastUtil.show(TroubleReportActivity.this, "无法连接服务器");
                mDetail.status = loadedStatus;

                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Uses the same update endpoint as submitProcess but keeps the current status, so it stores
     * edits without moving the report on. The null check covers a tap on save before the first
     * load has finished.
     */
    private void saveForm() {
        if (mDetail == null)
            return;

        mProgressDialog = DialogUtil.getProgressDialog(TroubleReportActivity.this, "保存中", true);
        mProgressDialog.show();

        final RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(YCApplication.getInstance().getString(R.string.yccsapi_host));
        Call<NetworkModel<TroubleReportCreateResult>> updateTroubleReport = retrofitHelper
                .getService(RetrofitModel.class)
                .updateTroubleReport(mDetail.composePostBody(PreferenceHelper.getInstance().getToken(), mOpinion));
        updateTroubleReport.enqueue(new Callback<NetworkModel<TroubleReportCreateResult>>() {
            @Override
            public void onResponse(Call<NetworkModel<TroubleReportCreateResult>> call, Response<NetworkModel<TroubleReportCreateResult>> response) {
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();

                if (!checkResponse(response)) {
                    if (response.body().getError_code() == 0) {
                        if ("S".equals(response.body().getData().getCode())) {
                            ToastUtil.show(TroubleReportActivity.this, "保存成功");
                            showServerData(mDetail.id);
                        } else {
                            ToastUtil.show(TroubleReportActivity.this, response.body().getData().getMessage());
                        }
                    } else {
                        ToastUtil.show(TroubleReportActivity.this, response.body().getError_message());
                    }
                }
            }

            @Override
            public void onFailure(Call<NetworkModel<TroubleReportCreateResult>> call, Throwable t) {
                ToastUtil.show(TroubleReportActivity.this, "无法连接服务器");

                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Returns true when the response cannot be used and has already been reported: a status other
     * than 200 or 201, or a null body. It returns false only when the body can be read. For
     * example, an HTTP 500 shows a toast and returns true, so callers skip the body.
     */
    private boolean checkResponse(Response response) {
        if (response.code() != 200 && response.code() != 201) {
            ToastUtil.show(this, "无法连接服务器");
        } else if (response.body() == null) {
            // Only this branch dismisses the dialog itself; callers also dismiss it.
            if (mProgressDialog != null)
                mProgressDialog.dismiss();

            ToastUtil.show(this, "数据异常");
        } else {
            return false;
        }

        return true;
    }

    /**
     * Checks the fields in a fixed order and reports only the first missing one. Only null counts
     * as missing, so a value confirmed as an empty string passes. The spread fee is required only
     * when spreadId is "Y".
     */
    private boolean checkCreateRequired() {
        if (mDetail.tradeTypeDesc == null) {
            ToastUtil.show(this, "请填写事务描述");
        } else if (mDetail.partDrawingNum == null) {
            ToastUtil.show(this, "请填写故障源件图号");
        } else if (mDetail.failurePhenomenon == null) {
            ToastUtil.show(this, "请填写故障现象");
        } else if (mDetail.reasonAnalysis == null) {
            ToastUtil.show(this, "请填写故障原因分析及处理结果");
        } else if (mDetail.approach == null) {
            ToastUtil.show(this, "请填写故障初步判定及处理方法");
        } else if ("Y".equals(mDetail.spreadId) && mDetail.spreadFee == null) {
            ToastUtil.show(this, "请填写价差费");
        } else {
            return true;
        }

        return false;
    }

    /**
     * Only a non-station user on an editable report must supply an opinion. A station user always
     * passes, and an office user with status E0004 and an empty mOpinion is stopped with a toast.
     */
    private boolean checkProcessRequired() {
        boolean isEditable = isFormEditable(mDetail.status);
        boolean isStation = PreferenceHelper.getInstance().getUserType() == PreferenceHelper.USER_TYPE_STATION;
        if (isEditable && !isStation && (mOpinion == null || mOpinion.isEmpty())) {
            ToastUtil.show(this, "请填写流程意见");
        } else {
            return true;
        }

        return false;
    }

    /**
     * Colours the tab at selectIndex blue and the other two with the working_line colour; an index
     * outside 0 to 2 leaves all three in working_line.
     */
    private void changeBtnSelectState(int selectIndex) {
        List<TextView> btns = new ArrayList<TextView>() {{
            add(mPage1);
            add(mPage2);
            add(mPage3);
        }};

        for (int i = 0; i < btns.size(); i++) {
            if (i == selectIndex)
                btns.get(i).setTextColor(ContextCompat.getColor(this, R.color.blue));
            else
                btns.get(i).setTextColor(ContextCompat.getColor(this, R.color.working_line));
        }
    }

    /**
     * Offers a single copy action; the row content is used as both the clip label and the clip
     * text. Returning true consumes the long press, so it does not also count as a normal click.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        final TroubleReportItem item = (TroubleReportItem) adapter.getItem(position);

        final CharSequence[] items = {"复制"};
        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                ToastUtil.show(TroubleReportActivity.this, item.getLabel() + " 已复制到剪贴板");
                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                clipboardManager.setPrimaryClip(ClipData.newPlainText(item.getContent(), item.getContent()));
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
        return true;
    }
}
