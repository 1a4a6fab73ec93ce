/*
 * Loads one service order from the server by its id and trade type, fills a screen of text fields
 * from the first result, and lists the order's failure reports and go-out orders as clickable
 * attachments. onCreate binds every view and starts getDetail, then wires the click and long-click
 * handlers. The asynchronous callback stores mDetail, mEngineId and mTradeType and builds the
 * trouble report that the create-report button later hands on. A go-out order created from here
 * can return RESULT_CODE_REFRESH, which passes a refresh result back to this screen's caller and
 * reloads the detail. Long-pressing any bound text field offers to copy its text.
 */
package com.zenvivo.yuchaitwo.station;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.alibaba.fastjson.JSONObject;
import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.GooutOrderActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.adapter.OrderAttachmentAdapter;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.attachment.AttachmentActivity;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.FailureReport;
import com.zenvivo.yuchaitwo.model.listitem.OrderDetailAttachmentListItem;
import com.zenvivo.yuchaitwo.model.order.RelationModel;
import com.zenvivo.yuchaitwo.model.order.ServiceOrderDetailModel;
import com.zenvivo.yuchaitwo.model.order.ServiceOrderListModel;
import com.zenvivo.yuchaitwo.troubleReport.TroubleReport;
import com.zenvivo.yuchaitwo.troubleReport.TroubleReportActivity;
import com.zenvivo.yuchaitwo.util.ActivityUtil;
import com.zenvivo.yuchaitwo.util.Constant;
import com.zenvivo.yuchaitwo.util.DialogUtil;
import com.zenvivo.yuchaitwo.util.ToastUtil;
import com.zenvivo.yuchaitwo.view.NoScrollListview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StationServiceOrderDetailActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener{
    /**
     * Intent extra keys that getStartIntent writes and onCreate reads back; the two values are
     * sent as the id and tradeType of every detail request.
     */
    public static final String SERVICE_ORDER_ID = "SERVICE_ORDER_ID";
    public static final String TRADE_TYPE= "TRADE_TYPE";
    /**
     * Request code for the go-out order creation screen; onActivityResult ignores results that
     * carry any other request code.
     */
    private static final int REQUEST_CODE = 102;
    /**
     * Result code a child screen returns to ask for a reload; onActivityResult reacts to this code
     * only.
     */
    public static final int RESULT_CODE_REFRESH = 1021;
    private TextView serviceOrderId;
    private TextView tradeType;
    private TextView textStatus;
    private TextView engineId;
    private TextView requestStartTime;
    private TextView stationName;
    private ACProgressFlower mProgressDialog;
    private TextView customerName;
    private TextView customerPhone;
    private TextView customerAddress;
    private TextView companyName;
    private TextView productType;
    private TextView use;
    private TextView producetSon;
    private TextView officeId;
    private TextView officeName;
    private TextView stationId;
    private TextView isProtected;
    private TextView protectTime;
    private Button createGoOutOrderButton;
    /**
     * Order id taken from the intent; it is shown as the order id and reused in the request, the
     * trouble report and the go-out and attachment intents.
     */
    private String mServiceOrderId;
    /**
     * Stays null until the first successful load, so pressing the go-out button earlier passes a
     * null engine id.
     */
    private String mEngineId;
    private LinearLayout attachment;
    private NoScrollListview attachmentList;
    /**
     * Starts as the intent's value and is replaced by the server's trade type on each load, so
     * later requests and intents use the server value.
     */
    private String mTradeType;
    private TextView orderFlag;
    private TextView orderFromTtype;
    private TextView remark;
    private TextView terminalCustomerName;
    private TextView description;
    private Button createTroubleshootingReportButton;
    /**
     * Null until a load succeeds; the button that passes it on only gets its click listener at
     * that same point.
     */
    TroubleReport troubleReport;
    /**
     * Set from the first result of a successful load; the attachment click checks it for null
     * before reading the order state.
     */
    ServiceOrderDetailModel mDetail;
    /**
     * Builds the intent this screen reads in onCreate; a null id or trade type is simply sent as
     * null in the request.
     */
    public static Intent getStartIntent(Context context, String serviceOrderId, String tradeType) {
        Intent intent = new Intent(context, StationServiceOrderDetailActivity.class);
        intent.putExtra(SERVICE_ORDER_ID, serviceOrderId);
        intent.putExtra(TRADE_TYPE, tradeType);
        return intent;
    }

    /**
     * The back arrow finishes without setting a result of its own, so the caller only sees a
     * result stored earlier by onActivityResult.
     */
    protected void initNavbar() {
        setNavbarTitle("订单详情");
        setNavbarBackButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes the same way the navbar arrow does, keeping any refresh result already set.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_order_detail);
        mServiceOrderId = getIntent().getStringExtra(SERVICE_ORDER_ID);
        mTradeType = getIntent().getStringExtra(TRADE_TYPE);
        serviceOrderId = (TextView)findViewById(R.id.service_order_id);
        tradeType = (TextView)findViewById(R.id.trade_type);
        textStatus = (TextView)findViewById(R.id.text_status);
        engineId = (TextView)findViewById(R.id.engine_id);
        requestStartTime = (TextView)findViewById(R.id.request_start_time);
        customerName = (TextView)findViewById(R.id.customer_name);
        customerPhone = (TextView)findViewById(R.id.customer_phone);
        customerAddress = (TextView)findViewById(R.id.customer_address);
        companyName = (TextView)findViewById(R.id.company_name);
        productType = (TextView)findViewById(R.id.product_type);
        use = (TextView)findViewById(R.id.use);
        producetSon = (TextView)findViewById(R.id.producet_son);
        officeId = (TextView) findViewById(R.id.office_id);
        officeName = (TextView) findViewById(R.id.office_name);
        stationId = (TextView) findViewById(R.id.station_id);
        stationName = (TextView)findViewById(R.id.station_name);
        isProtected = (TextView) findViewById(R.id.is_protected);
        protectTime = (TextView) findViewById(R.id.protect_time);
        orderFlag = (TextView) findViewById(R.id.order_flag);
        orderFromTtype = (TextView) findViewById(R.id.order_from_type);
        remark = (TextView) findViewById(R.id.remark);
        terminalCustomerName = (TextView) findViewById(R.id.terminal_customer_name);
        description = (TextView) findViewById(R.id.description);
        attachment = (LinearLayout)findViewById(R.id.layout_attachment);
        attachmentList = (NoScrollListview) findViewById(R.id.go_out_order_list);
        createGoOutOrderButton = (Button)findViewById(R.id.bottom_button_1_1);
        createTroubleshootingReportButton = (Button)findViewById(R.id.btn_create_troubleshooting_report);
        // The request is asynchronous, so its callback runs after onCreate returns; every view it
        // writes has already been bound above.
        getDetail();
        initNavbar();
        createGoOutOrderButton.setOnClickListener(this);
        attachment.setOnClickListener(this);
        // Long-click listeners go on the text fields only; the buttons and the attachment layout
        // have none.
        setOnLongClickListener();

    }

    /**
     * Registers this activity for long presses on each detail field, so each one can be copied
     * through onLongClick.
     */
    private void setOnLongClickListener() {
        serviceOrderId.setOnLongClickListener(this);
        tradeType.setOnLongClickListener(this);
        textStatus.setOnLongClickListener(this);
        engineId.setOnLongClickListener(this);
        requestStartTime.setOnLongClickListener(this);
        customerName.setOnLongClickListener(this);
        customerPhone.setOnLongClickListener(this);
        customerAddress.setOnLongClickListener(this);
        companyName.setOnLongClickListener(this);
        productType.setOnLongClickListener(this);
        use.setOnLongClickListener(this);
        producetSon.setOnLongClickListener(this);
        officeId.setOnLongClickListener(this);
        officeName.setOnLongClickListener(this);
        stationId.setOnLongClickListener(this);
        stationName.setOnLongClickListener(this);
        isProtected.setOnLongClickListener(this);
        protectTime.setOnLongClickListener(this);
        orderFlag.setOnLongClickListener(this);
        orderFromTtype.setOnLongClickListener(this);
        remark.setOnLongClickListener(this);
        terminalCustomerName.setOnLongClickListener(this);
        description.setOnLongClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes from the creation screen, such as a cancel, are ignored and the
        // detail is not reloaded.
        if(REQUEST_CODE == requestCode) {
            switch (resultCode) {
                case RESULT_CODE_REFRESH:
                    // Marks this screen's own result, so the list screen that started it also
                    // knows to refresh after this screen closes.
                    setResult(StationServiceOrderListActivity.RESULT_CODE_REFRESH);
                    getDetail();
                    break;
            }
        }
    }

    /**
     * Request body: the stored token, the order id and the current trade type, which after the
     * first load is the server's value.
     */
    private JSONObject buildJsonObject() {
        JSONObject httpParams = new JSONObject();
        httpParams.put("app_token", PreferenceHelper.getInstance().getToken());
        httpParams.put("id", mServiceOrderId);
        httpParams.put("tradeType", mTradeType);
        return httpParams;
    }

    private void getDetail() {
        // A new progress dialog is created on every call; both callbacks dismiss it before doing
        // anything else.
        mProgressDialog = DialogUtil.getProgressDialog(this, "载入中", true);
        mProgressDialog.show();
        JSONObject httpParams = buildJsonObject();
        RetrofitHelper retrofitHelper= RetrofitHelper.getInstance(YCApplication.getInstance().getString(R.string.yccsapi_host));
        // Posts the JSON body to the order list endpoint; the reply's results list holds the
        // detail, with its relations and reports beside it.
        Call<ServiceOrderListModel> requestServiceOrderDetail = retrofitHelper.getService(RetrofitModel.class).getServiceOrderList(retrofitHelper.getPostBody(httpParams));
        requestServiceOrderDetail.enqueue(new Callback<ServiceOrderListModel>() {
            @Override
            public void onResponse(Call<ServiceOrderListModel> call, Response<ServiceOrderListModel> response) {
                if(mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // Only HTTP 200 and 201 are read as answers, and any other status shows 无法连接服务器. A
                // 200 with a null body shows nothing at all.
                if (response.code() == 200 || response.code() == 201) {
                    if(response.body() != null) {
                        ServiceOrderListModel serviceOrderListModel = response.body();
                        if(serviceOrderListModel.getError_code() != 0) {
                            // Error codes 11 to 14 are taken as an invalid token; a code of 12
                            // goes to invalidToken, while 10 or 15 falls through to a message
                            // toast.
                            if(serviceOrderListModel.getError_code() > 10 && serviceOrderListModel.getError_code() < 15) {
                                invalidToken(StationServiceOrderDetailActivity.this);
                            }else if(response.body().getData() == null) {
                                // With no data part, the top-level error message is shown;
                                // otherwise the data part's own message is used.
                                Toast.makeText(StationServiceOrderDetailActivity.this, response.body().getError_message(), Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(StationServiceOrderDetailActivity.this, response.body().getData().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            // A response with error code 0 can still carry a data code other than
                            // "S"; its message is shown and the method returns before any view or
                            // field is touched. A reply without data or without a result shows
                            // 数据异常 and returns the same way.
                            if(serviceOrderListModel.getData() != null && !"S".equals(serviceOrderListModel.getData().getCode())){
                                Toast.makeText(StationServiceOrderDetailActivity.this, response.body().getData().getMessage(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if(serviceOrderListModel.getData() == null || serviceOrderListModel.getData().getResults().isEmpty()){
                                Toast.makeText(StationServiceOrderDetailActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Only the first result is displayed, even if the server returns more
                            // than one.
                            mDetail = serviceOrderListModel.getData().getResults().get(0);
                            List<RelationModel> relations = serviceOrderListModel.getData().getRelations();
                            List<FailureReport> failureReports = serviceOrderListModel.getData().getReports();
                            // The order id field shows the id this screen was started with, not a
                            // value from the server.
                            serviceOrderId.setText(mServiceOrderId);
                            mTradeType = mDetail.getTradeType();
                            tradeType.setText(ActivityUtil.getTradeType(mDetail.getTradeType()));
                            // The raw state is looked up in a status map; a state missing from the
                            // map sets null, which a TextView shows as empty text.
                            textStatus.setText(Constant.ServiceOrderStatusMap.get(mDetail.getServiceOrderState()));
                            mEngineId = mDetail.getEngineId();
                            engineId.setText(mEngineId);
                            // The time is parsed as UTC but printed in the device's default zone.
                            // For example, 083000 UTC shows as 16:30:00 on a device set to UTC+8.
                            // A missing time, or a string that does not parse, leaves the field
                            // blank.
                            try{
                                // the server sends the start time as a UTC timestamp without separators
                                String time =  mDetail.getServiceStartDatetime() == null ? "" : mDetail.getServiceStartDatetime();
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date date = formatter.parse(time);
                                requestStartTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                            }catch (ParseException e){
                                requestStartTime.setText("");
                            }
                            customerName.setText(mDetail.getName());

                            customerPhone.setText(mDetail.getPhone());
                            // Click-to-call is added only when a phone number is present; each
                            // reload adds the listener again, reading the field's current text.
                            if(customerPhone.getText().length() > 0) {
                                customerPhone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // ACTION_CALL places the call straight away instead of
                                        // opening the dialer first.
                                        startActivity(new Intent(Intent.ACTION_CALL,
                                                Uri.parse("tel:" + customerPhone.getText())));
                                    }
                                });
                            }
                            customerAddress.setText(mDetail.getAddress());
                            companyName.setText(mDetail.getCompany());
                            productType.setText(mDetail.getBussinessArea());
                            use.setText(mDetail.getUsage());
                            producetSon.setText(mDetail.getSeries());
                            officeId.setText(mDetail.getOfficeId());
                            officeName.setText(mDetail.getOfficeName());
                            stationId.setText(mDetail.getStationId());
                            stationName.setText(mDetail.getStationName());
                            terminalCustomerName.setText(mDetail.getCustomerName());
                            isProtected.setText(mDetail.getInWarranty());
                            protectTime.setText(mDetail.getWarranty());
                            orderFlag.setText(mDetail.getServiceRequestOrderId());
                            orderFromTtype.setText(mDetail.getServiceRequestOrderCallType());
                            description.setText(mDetail.getDescription());
                            remark.setText(mDetail.getRemark());

                            serviceOrderId.setFocusable(true );
                            serviceOrderId.setFocusableInTouchMode(true);
                            serviceOrderId.requestFocus();
                            // The report is rebuilt from each loaded detail, and the button is
                            // wired only now, so a click before loading does nothing.
                            composeTroubleReportBody(mDetail);
                            createTroubleshootingReportButton.setOnClickListener(StationServiceOrderDetailActivity.this);

                            // Failure reports are added first and go-out orders after them; the
                            // tags 1001 and 1002 are read back by the item click handler.
                            List<OrderDetailAttachmentListItem> list = new ArrayList<OrderDetailAttachmentListItem>();
                            if(failureReports != null && failureReports.size() > 0) {
                                String failureFormat = YCApplication.getInstance().getString(R.string.failure_report_format);
                                for(int i = 0; i < failureReports.size(); i++) {
                                    // Each report row carries its id and state and is labelled by
                                    // formatting the report id with failure_report_format.
                                    list.add(new OrderDetailAttachmentListItem(1001, failureReports.get(i)
                                            .getFailureReportId(), failureReports.get(i).getFailureReportState(),
                                            String.format(failureFormat, failureReports.get(i).getFailureReportId())));
                                }
                            }

                            if(relations != null && relations.size() > 0) {
                                String goOutFormat = YCApplication.getInstance().getString(R.string.go_out_index);
                                for(int i = 0; i < relations.size(); i++) {
                                    // Relations without a go-out id are skipped, but i + 1 still
                                    // counts them; with relations [no id, A], A is labelled as
                                    // number 2.
                                    if(relations.get(i).getGoOutOrderId() != null) {
                                        list.add(new OrderDetailAttachmentListItem(1002, relations.get(i).getGoOutOrderId(),
                                                relations.get(i).getGoOutOrderState(),
                                                String.format(goOutFormat, i + 1, relations.get(i).getGoOutOrderId())));
                                    }
                                }
                            }

                            // A new adapter is built on every load, so the list always shows the
                            // latest reply; the click handler reads its rows from this adapter.
                            final OrderAttachmentAdapter adapter = new OrderAttachmentAdapter(list, StationServiceOrderDetailActivity.this);
                            attachmentList.setAdapter(adapter);
                            attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    OrderDetailAttachmentListItem item = (OrderDetailAttachmentListItem)adapter.getItem(position);
                                    // The type tag picks the target screen; rows with any other
                                    // tag do nothing when tapped.
                                    switch(item.getType()) {
                                        case 1001:
                                            // Opens the failure report in query mode with the
                                            // row's id and state.
                                            Intent troubleReportIntent = TroubleReportActivity.getQueryIntent(StationServiceOrderDetailActivity.this,
                                                    item.getId(), item.getStatus());
                                            startActivity(troubleReportIntent);
                                            break;
                                        case 1002:
                                            Intent intent = GooutOrderActivity.getStartIntent(StationServiceOrderDetailActivity.this, item.getId(), "todo",true);
                                            startActivity(intent);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(StationServiceOrderDetailActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ServiceOrderListModel> call, Throwable t) {
                // Transport failures such as no network also end the dialog, then show 无法连接网络
                // without changing any field.
                if(mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(StationServiceOrderDetailActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the fields the trouble report screen needs from the loaded detail; the service type
     * is derived from the trade type and the description fills tradeTypeDesc.
     */
    private void composeTroubleReportBody(ServiceOrderDetailModel result) {
        troubleReport = new TroubleReport();
        troubleReport.serviceOrderId = mServiceOrderId;
        troubleReport.engineId = result.getEngineId();
        troubleReport.bussinessArea = result.getBussinessArea();
        troubleReport.usage = result.getUsage();
        troubleReport.serviceType = ActivityUtil.getServiceType(result.getTradeType());
        troubleReport.orgName = result.getStationName();
        troubleReport.tradeTypeDesc = result.getDescription();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Opens go-out order creation in NEW mode for a result, so a RESULT_CODE_REFRESH reply
            // can trigger a reload here.
            case R.id.bottom_button_1_1:
                Intent intent = StationCreateGooutOrderActivity.getStartIntent(StationServiceOrderDetailActivity.this,
                        StationCreateGooutOrderActivity.NEW,mServiceOrderId, mEngineId, mTradeType);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.btn_create_troubleshooting_report:
                // Reached only after a load has wired this button, so troubleReport is already
                // built.
                startActivity(TroubleReportActivity.getCreateIntent(this, troubleReport));
                break;
            case R.id.layout_attachment:
                // the order state is only known once the detail has been loaded
                if (mDetail != null) {
                    // The trade type is mapped through Constant.serviceType before it is passed,
                    // together with the loaded order state.
                    startActivity(AttachmentActivity.getOrderAttachmentIntent(this, mServiceOrderId, Constant.serviceType.get(mTradeType), mDetail.getServiceOrderState()));
                }
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        // Returns true only for TextViews; that consumes the long press, so no normal click fires
        // for it afterwards.
        boolean flag = false;
        if( v instanceof TextView ){
            flag = true;
            String[] items = { "复制" };

            // Shows a one-item menu; choosing item 0 copies the pressed field's text.
            new AlertDialog.Builder(this)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch(which){
                                case 0:
                                    // The confirmation toast is shown before the copy is made.
                                    ToastUtil.show(StationServiceOrderDetailActivity.this, "已复制到剪贴板");
                                    ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    // The field's text is used both as the clip label and as the
                                    // copied content.
                                    c.setPrimaryClip(ClipData.newPlainText(((TextView)v).getText(), ((TextView)v).getText()));

                                    break;
                                default:
                                    break;
                            }
                        }
                    }).show();
        }
        return flag;
    }


}
