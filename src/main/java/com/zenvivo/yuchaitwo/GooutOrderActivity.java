/*
 * Shows one outing order loaded from the server by id, lets a station or office user edit or
 * review it, and offers bottom-bar buttons that move the order to its next status. onResume
 * reloads the saved working record and requests the order detail. The detail callback fills the
 * form through fillOrderData and then, if the launch intent asked for it, wires buttons through
 * showBottomBar based on the user type and the loaded status. Status-changing buttons first fetch
 * the full order JSON with StupidCRMUtil.getDetail, overlay their own fields and the new status,
 * and post an update whose shared callback either closes the screen with a result code or reloads
 * the detail. The region ids, mDate, mTime, address and status fields are written by fillOrderData
 * or the pickers and read at submit time, so the detail must load before any button can act on it.
 */
package com.zenvivo.yuchaitwo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.alibaba.fastjson.JSONObject;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.helper.SaveRouteHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.order.CreateGoOutOrderBean;
import com.zenvivo.yuchaitwo.model.order.GooutOrderDetailItem;
import com.zenvivo.yuchaitwo.model.order.SumbitFormModel;
import com.zenvivo.yuchaitwo.station.StationCreateGooutOrderActivity;
import com.zenvivo.yuchaitwo.station.StationUserActivity;
import com.zenvivo.yuchaitwo.station.StationWorkingActivity;
import com.zenvivo.yuchaitwo.station.StationWorkingPreviewActivity;
import com.zenvivo.yuchaitwo.util.ActivityUtil;
import com.zenvivo.yuchaitwo.util.Constant;
import com.zenvivo.yuchaitwo.util.DialogUtil;
import com.zenvivo.yuchaitwo.util.SpinnerUtil;
import com.zenvivo.yuchaitwo.util.StupidCRMUtil;
import com.zenvivo.yuchaitwo.view.AddressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 外出单
 */
public class GooutOrderActivity extends BaseActivity {
    public static final String TODO = "todo";
    public static final String DONE = "done";
    /**
     * These type values also serve as the result code set by finishAndRefresh, so the launching
     * activity receives 1 or 2 depending on the type it passed in.
     */
    private static final int ORDER_TYPE_TODO = 1;
    private static final int ORDER_TYPE_DONE = 2;
    /**
     * Intent extra keys, written only by getStartIntent and read only in onCreate.
     */
    private static final String ORDER_REAL_ID = "order_real_id";
    private static final String ORDER_TYPE = "order_type";
    private static final String SHOW_BOTTOM = "show_bottom";

    /**
     * mDate and mTime hold the planned start as digit strings that together form yyyyMMddHHmmss: 8
     * date digits followed by 6 time digits. They come either from the server's planStartDateTime
     * split after its 8th character or from the date and time pickers. They are sent unchanged as
     * planStartDate and planStartTime, so the displayed text is never read back.
     */
    private String mDate;
    private String mTime;
    /**
     * Billing values parsed from the two billing inputs in showMileageApprovalButton and sent with
     * the E0009 update. They are kept as fields so the asynchronous getDetail listener can read
     * them after the click handler returns.
     */
    private float mBillingMileage;
    private int mBillingNumber;
    private float mAppealMile;
    /**
     * Maps from spinner label to server code, returned by SpinnerUtil.adapt. Lookups use the
     * selected item's toString, so a label must match the arrays given in onCreate exactly, or the
     * lookup returns null.
     */
    private HashMap<String, String> mTrafficTypeMap;
    private HashMap<String, String> mWheatHarvestMap;
    /**
     * One progress dialog field is shared by every request on this screen. Each new request
     * replaces it, and each callback dismisses whichever dialog is current at that moment.
     */
    private ACProgressFlower mProgressDialog;
    /**
     * Server id of this outing order, taken from the intent. It is sent as id in the detail fetch,
     * passed to getDetail before every status update, and compared with the saved working record's
     * order id.
     */
    private String mGooutOrderID;
    private String mGooutAddress;
    /**
     * Either ORDER_TYPE_TODO or ORDER_TYPE_DONE; used only as the result code in finishAndRefresh.
     */
    private int mGooutOrderType;
    /**
     * Raw service address from the last detail load. The preview screen gets it appended to the
     * region text; the working screen gets it alone.
     */
    private String address;
    /**
     * Server status code from the last detail load. showBottomBar switches on it, and it stays
     * null until the first successful fetch.
     */
    private String status;
    /**
     * Saved working state loaded in onResume, or null when none is stored. Null offers the preview
     * button, and non-null offers the enter button for the matching order.
     */
    private SumbitFormModel workingBean;
    private boolean isFromNotification;
    /**
     * True only when the saved working state reports finished. The enter button then asks the user
     * to upload instead of opening the working screen.
     */
    private boolean isFinished;

    /**
     * Region codes sent with updates. They are set by fillOrderData only when the code is found in
     * the Constant tables, or by the address dialog. A null or empty provinceId blocks both edit
     * submissions.
     */
    private String provinceId, cityId, countyId;
    /**
     * From the intent, defaulting to false. When false, showBottomBar is never called, so no
     * buttons appear and fields keep the enabled state set in the layout.
     */
    private boolean showBottom;
    /**
     * View references bound in onCreate. The editable ones are disabled by showBottomBar and its
     * helpers whenever the current status allows no editing.
     */
    TextView textGooutOrderId;
    TextView textGooutCity;
    TextView textGooutOrderStatus;
    EditText textGooutOrderEngineid;
    TextView textGooutOrderServiceType;
    EditText textGooutOrderReason;
    EditText textGooutOrderExpectNumber;
    TextView textStationName;
    Spinner textGooutOrderWheatHarvest;
    TextView textPlanGoOutTime;
    Spinner textTrafficTool;
    EditText textLicencePlate;
    EditText textParts;
    EditText textPlanMember;
    EditText textPlanMiles;
    TextView textTheoryMiles;
    TextView textUploadMiles;
    TextView textAllegeMiles;
    TextView textStartGoOutTime;
    TextView textArriveTime;
    TextView textGooutOrderRemark;
    EditText textGooutAddress;
    /**
     * Billing rows stay hidden until showMileageApprovalButton reveals them for the office mileage
     * review.
     */
    RelativeLayout billingMileRelativeLayout;
    RelativeLayout billingNumberRelativeLayout;
    /**
     * Licence-plate row, visible only while the traffic spinner is at position 0, the self-drive
     * entry.
     */
    RelativeLayout licencePlateRightLayout;

    public static Intent getStartIntent(Context context, String workingGooutOrderID, String type, boolean showBottom) {
        Intent intent = new Intent(context, GooutOrderActivity.class);
        intent.putExtra(ORDER_REAL_ID, workingGooutOrderID);
        intent.putExtra(ORDER_TYPE,type);
        intent.putExtra(SHOW_BOTTOM, showBottom);
        return intent;
    }

    /**
     * Sets the title and makes the back button finish without setting a result.
     */
    private void initNavbar() {
        setNavbarTitle("外出单");
        setNavbarBackButtonVisible(true);

        getNavbarBackButton().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // A plain finish leaves the result unset, unlike finishAndRefresh, which
                        // returns the order type.
                        GooutOrderActivity.this.finish();
                    }

                }
        );
    }

    /**
     * Reads the extras, binds views, sets up both spinners with their label-to-code maps, and
     * attaches the city and planned-time pickers. Data loading is left to onResume, so it also
     * runs on first start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.goout_order);
        initNavbar();
        mGooutOrderID = getIntent().getStringExtra(ORDER_REAL_ID);
        if (getIntent().getStringExtra(ORDER_TYPE).equals(TODO)) {
            mGooutOrderType = ORDER_TYPE_TODO;
        } else {
            mGooutOrderType = ORDER_TYPE_DONE;
        }
        mGooutOrderID = getIntent().getStringExtra(ORDER_REAL_ID);
        // Missing extra means false, so the screen opens read-only without buttons.
        showBottom = getIntent().getBooleanExtra(SHOW_BOTTOM, false);
        mGooutAddress = "";
        textGooutOrderId = (TextView) findViewById(R.id.goout_order_id);
        textGooutCity = (TextView) findViewById(R.id.goout_city);
        textGooutOrderStatus = (TextView) findViewById(R.id.goout_order_status);
        textGooutOrderEngineid = (EditText) findViewById(R.id.goout_order_engineid);
        textGooutOrderServiceType = (TextView) findViewById(R.id.goout_order_service_type);
        textGooutOrderReason = (EditText) findViewById(R.id.goout_order_reason);
        textGooutOrderExpectNumber = (EditText) findViewById(R.id.goout_order_expect_number);
        textStationName = (TextView) findViewById(R.id.station_name);
        textGooutOrderWheatHarvest = (Spinner) findViewById(R.id.goout_order_wheat_harvest);
        textPlanGoOutTime = (TextView) findViewById(R.id.plan_go_out_time);
        textTrafficTool = (Spinner) findViewById(R.id.traffic_tool);
        textLicencePlate = (EditText) findViewById(R.id.licence_plate);
        textParts = (EditText) findViewById(R.id.parts);
        textPlanMember = (EditText) findViewById(R.id.plan_member);
        textPlanMiles = (EditText) findViewById(R.id.plan_miles);
        textTheoryMiles = (TextView) findViewById(R.id.theory_miles);
        textUploadMiles = (TextView) findViewById(R.id.upload_miles);
        textAllegeMiles = (TextView) findViewById(R.id.allege_miles);
        textStartGoOutTime = (TextView) findViewById(R.id.start_go_out_time);
        textArriveTime = (TextView) findViewById(R.id.arrive_time);
        textGooutOrderRemark = (TextView) findViewById(R.id.goout_order_remark);
        textGooutAddress = (EditText) findViewById(R.id.goout_address);
        billingMileRelativeLayout = (RelativeLayout) findViewById(R.id.billing_mile_relative_layout);
        billingNumberRelativeLayout = (RelativeLayout) findViewById(R.id.billing_number_relative_layout);
        licencePlateRightLayout = (RelativeLayout) findViewById(R.id.licence_plate_relative_layout);
        // Position 0 is 否 with code N and position 1 is 是 with code Y. fillOrderData relies on
        // that order when it selects 0 or 1 for the harvest flag.
        mWheatHarvestMap = SpinnerUtil.adapt(this, R.id.goout_order_wheat_harvest,
                new String[]{"否", "是"}, new String[]{"N", "Y"});
        // Position 0 is self-drive with code "2" and position 1 is riding with code "1".
        // fillOrderData mirrors this by selecting position 1 only when travelTool parses to 1.
        mTrafficTypeMap = SpinnerUtil.adapt(this, R.id.traffic_tool,
                new String[]{"自驾车", "乘车（船）"}, new String[]{"2", "1"});
        // Shows the plate row only for position 0 (self-drive). Submit validation likewise demands
        // a plate only at position 0, so the two must change together.
        textTrafficTool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==0){
                    licencePlateRightLayout.setVisibility(View.VISIBLE);
                }else{
                    licencePlateRightLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Tapping the city field opens AddressDialog. A selection replaces the displayed text and
        // all three region ids at once, so the ids always match what the user picked.
        textGooutCity.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 AddressDialog.newInstance(true).setOnSelectedListener(new AddressDialog.OnSelectedListener() {
                                                     @Override
                                                     public void onSelected(String province, String city, String county, String provinceId, String cityId, String countyId) {
                                                         // Names are joined with no separator, the same way
                                                         // fillOrderData builds the text from the Constant
                                                         // tables.
                                                         textGooutCity.setText(province + city + county);
                                                         GooutOrderActivity.this.provinceId = provinceId;
                                                         GooutOrderActivity.this.cityId = cityId;
                                                         GooutOrderActivity.this.countyId = countyId;
                                                     }
                                                 }).show(getSupportFragmentManager(), "AddressDialog");
                                             }
                                         }

        );

        // Planned start is picked in two steps: a date dialog, then, once a date is set, a 24-hour
        // time dialog. Both are seeded with the current time.
        textPlanGoOutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(GooutOrderActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(final DatePicker view, final int year,
                                                  final int monthOfYear, final int dayOfMonth) {
                                // The time dialog opens only when the date picker view is still
                                // displayed when the date callback fires.
                                if (view.isShown()) {
                                    TimePickerDialog timePickerDialog = new TimePickerDialog(GooutOrderActivity.this,
                                            new TimePickerDialog.OnTimeSetListener() {
                                                @Override
                                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                    // DatePicker months are zero-based, so 1 is added.
                                                    // The two strings are concatenated and parsed with
                                                    // yyyyMMddHHmmss, so together they must give 14
                                                    // digits.
                                                    mDate = StationCreateGooutOrderActivity.addZero(year, monthOfYear + 1, dayOfMonth);
                                                    // Seconds are always 0, since the time picker offers
                                                    // only hour and minute.
                                                    mTime = StationCreateGooutOrderActivity.addZero(hourOfDay, minute, 0);
                                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                                                    Date date = null;
                                                    try {
                                                        date = formatter.parse(mDate + mTime);
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // The shown text is only for display. Submissions
                                                    // read mDate and mTime instead.
                                                    textPlanGoOutTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                                                }
                                            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
                                    timePickerDialog.show();

                                }
                            }
                        },
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });


    }

    /**
     * Bar modes: 0 hides both bars, 1 shows the one-button bar, and 2 shows the two-button bar.
     * Any other value leaves visibility unchanged. This class passes only 1 and 2.
     */
    private void switchBottomBarType(final int cnt) {
        LinearLayout bottomBar_1 = (LinearLayout) findViewById(R.id.goout_order_bottom_bar_1);
        LinearLayout bottomBar_2 = (LinearLayout) findViewById(R.id.goout_order_bottom_bar_2);
        switch (cnt) {
            case 0:
                bottomBar_1.setVisibility(View.GONE);
                bottomBar_2.setVisibility(View.GONE);
                break;
            case 1:
                bottomBar_1.setVisibility(View.VISIBLE);
                bottomBar_2.setVisibility(View.GONE);
                break;
            case 2:
                bottomBar_1.setVisibility(View.GONE);
                bottomBar_2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Copies one detail result into the views and into the shared fields status, address, region
     * ids, mDate and mTime that showBottomBar and the submit handlers read later.
     */
    private void fillOrderData(GooutOrderDetailItem.Result result) {
        TextView textView;
        textView = (TextView) findViewById(R.id.order_id);

        // Two ids are shown: serviceOrderId in the order_id view and the outing id in
        // goout_order_id.
        String orderNumber = result.serviceOrderId;
        status = result.status;
        address = result.address;
        textView.setText(orderNumber);
        textGooutOrderId.setText(result.id);
        String addressStr = "";
        // Each region level is appended, and its id kept, only when the code is found in the
        // Constant tables. For an unknown code the id keeps its previous value, which is null on
        // first load, so the provinceId check on submit then stops the user.
        if (Constant.PROVINCE.get(result.province) != null) {
            addressStr = Constant.PROVINCE.get(result.province);
            provinceId = result.province;
        }
        if (Constant.CITY.get(result.city) != null) {
            addressStr += Constant.CITY.get(result.city);
            cityId = result.city;
        }

        if (Constant.COUNTRY.get(result.county) != null) {
            addressStr += Constant.COUNTRY.get(result.county);
            countyId = result.county;
        }
        textGooutCity.setText(addressStr);
        // ActivityUtil turns the status and service-type codes into display labels.
        textGooutOrderStatus.setText(ActivityUtil.getStatus(result.status));
        textGooutOrderEngineid.setText(result.engineId);
        textGooutOrderServiceType.setText(ActivityUtil.getServiceTypeName(result.serviceType));
        textGooutOrderReason.setText(result.outReason);
        textStationName.setText(result.orgName);
        // Harvest spinner goes to position 1 for any label other than 否, matching the order set up
        // in onCreate.
        textGooutOrderWheatHarvest.setSelection(ActivityUtil.getFlag(result.harvestFlag).equals("否") ? 0 : 1);
        // Blank planNumber leaves the field untouched, so any hint set in the layout stays
        // visible.
        if (result.planNumber != null && !"".equals(result.planNumber)) {
            textGooutOrderExpectNumber.setText(result.planNumber);
        }
        // Planned start is parsed as UTC and then formatted with the device's default zone, so the
        // display is shifted by the device offset. A parse failure blanks the field.
        try {
            String gmt = result.planStartDateTime;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date newDate = formatter.parse(gmt);
            textPlanGoOutTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(newDate));
        } catch (ParseException e) {
            textPlanGoOutTime.setText("");
        }
        // Keeps the server's own digits for resubmission: the first 8 characters become mDate and
        // the rest mTime. A string of 8 characters or fewer leaves both fields as they were, for
        // example from an earlier pick.
        if (result.planStartDateTime.length() > 8) {
            mDate = result.planStartDateTime.substring(0, 8);
            mTime = result.planStartDateTime.substring(8);
        }
        // travelTool 1 selects position 1 (riding), and any other number selects position 0
        // (self-drive). A blank value leaves the spinner where it was.
        if (result.travelTool != null && !"".equals(result.travelTool)) {
            if (Integer.parseInt(result.travelTool) == 1) {
                textTrafficTool.setSelection(1);
            } else {
                textTrafficTool.setSelection(0);
            }
        }
        if (result.planPersonNumber != null && !"".equals(result.planPersonNumber)) {
            textPlanMember.setText(result.planPersonNumber);
        }
        textParts.setText(result.accessories);
        textLicencePlate.setText(result.carLicense);
        // Distances are shown blank when the string is empty or parses to zero. Otherwise they are
        // shown as the float's text, so "12" displays as "12.0". The three blocks below follow the
        // same rule.
        if ("".equals(result.planDistance)) {
            textPlanMiles.setText("");
        } else {
            float distance = Float.parseFloat(result.planDistance);
            if (distance == 0) {
                textPlanMiles.setText("");
            } else {
                textPlanMiles.setText("" + distance);
            }
        }
        if ("".equals(result.theoreticalDistance)) {
            textTheoryMiles.setText("");
        } else {
            float distance = Float.parseFloat(result.theoreticalDistance);
            if (distance == 0) {
                textTheoryMiles.setText("");
            } else {
                textTheoryMiles.setText("" + distance);
            }
        }
        if ("".equals(result.uploadDistance)) {
            textUploadMiles.setText("");
        } else {
            float distance = Float.parseFloat(result.uploadDistance);
            if (distance == 0) {
                textUploadMiles.setText("");
            } else {
                textUploadMiles.setText("" + distance);
            }
        }
        if ("".equals(result.appealDistance)) {
            textAllegeMiles.setText("");
        } else {
            float distance = Float.parseFloat(result.appealDistance);
            if (distance == 0) {
                textAllegeMiles.setText("");
            } else {
                textAllegeMiles.setText("" + distance);
            }
        }

        // Actual start and arrival use the same UTC-to-local conversion as the planned start. A
        // parse failure blanks the field.
        try {
            final String gmt = result.startDateTime;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date newDate=formatter.parse(gmt);
            textStartGoOutTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(newDate));
        } catch (ParseException e) {
            textStartGoOutTime.setText("");
        }
        try {
            String gmt = result.arrivalDateTime;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date newDate = formatter.parse(gmt);
            textArriveTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(newDate));
        } catch (ParseException e) {
            textArriveTime.setText("");
        }
        // Server opinion text goes into the remark view, and the raw address fills the editable
        // address field.
        textGooutOrderRemark.setText(result.opinion);
        textGooutAddress.setText(address);

    }

    /**
     * Called only from the update callback after a success. It returns mGooutOrderType (1 or 2) as
     * the result code with an empty intent, then closes.
     */
    public void finishAndRefresh() {
        setResult(mGooutOrderType, new Intent());
        super.finish();
    }

    /**
     * Runs on first start and on every return to this screen, so coming back from the preview or
     * working screens reloads the latest status and rebuilds the buttons.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The fetch is asynchronous and its callback runs after onResume returns, so the working
        // state loaded below is already in place when showBottomBar reads it.
        FetchOrderData();
        // 获取是否进行中
        isFinished = false;
        // Working state is looked up by the record id kept in preferences. isFinished is reset
        // first, so a state from an earlier resume cannot linger.
        workingBean = SaveRouteHelper.loadWorkingState(PreferenceHelper.getInstance().getWorkingRecordID());
        if (workingBean != null) {
            if (workingBean.isFinished()) {
                isFinished = true;
            }
        }
    }

    /**
     * Posts the token and order id to the detail endpoint behind a progress dialog. On success it
     * fills the form and, when showBottom is set, builds the buttons. Every failure path dismisses
     * the dialog and shows a toast.
     */
    private void FetchOrderData() {
        mProgressDialog = DialogUtil.getProgressDialog(this, "载入中", true);
        mProgressDialog.show();
        JSONObject httpParams = new JSONObject();
        httpParams.put("app_token", PreferenceHelper.getInstance().getToken());
        httpParams.put("id", mGooutOrderID);
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
        Call<GooutOrderDetailItem> getGoOutOrderDetail = retrofitHelper.getService(RetrofitModel.class).getGoOutOrderDetail(retrofitHelper.getPostBody(httpParams));
        getGoOutOrderDetail.enqueue(new retrofit2.Callback<GooutOrderDetailItem>() {
            @Override
            public void onResponse(Call<GooutOrderDetailItem> call, Response<GooutOrderDetailItem> response) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // Only HTTP 200 and 201 are read. Any other code is treated like a connection
                // failure.
                if (response.code() == 200 || response.code() == 201) {
                    if (response.body() == null) {
                        Toast.makeText(GooutOrderActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    } else {
                        GooutOrderDetailItem bean = response.body();
                        // A non-zero errorCode from 11 through 14 goes to invalidToken. Any other
                        // error shows the data message when data is present, otherwise
                        // errorMessage.
                        if (bean.errorCode != 0) {
                            if (bean.errorCode > 10 && bean.errorCode < 15) {
                                invalidToken(GooutOrderActivity.this);
                            } else {
                                if (bean.data == null) {
                                    Toast.makeText(GooutOrderActivity.this, bean.errorMessage, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(GooutOrderActivity.this, bean.data.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // With errorCode 0, the result is used only when data is present and
                            // its code is "S". Null data ends quietly, with the dialog closed and
                            // nothing filled.
                            if (bean.data == null || "S".equals(bean.data.code)) {
                                if (bean.data != null) {
                                    GooutOrderDetailItem.Result result = bean.data.result;
                                    fillOrderData(result);
                                    // Buttons are built only after fillOrderData, because
                                    // showBottomBar switches on the status it stores.
                                    if (showBottom) {
                                        showBottomBar();
                                    }
                                }
                            } else {
                                Toast.makeText(GooutOrderActivity.this, bean.data.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    Toast.makeText(GooutOrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GooutOrderDetailItem> call, Throwable t) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(GooutOrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Picks the buttons from user type, then status: station users act on E0004, E0009, E0005 and
     * E0001; office users act on E0003 and E0008. Other statuses lock the form, and other user
     * types get nothing. It runs again after each refetch, and setOnClickListener replaces earlier
     * listeners.
     */
    private void showBottomBar() {
        if (status != null) {
            if (PreferenceHelper.getInstance().getUserType() == PreferenceHelper.USER_TYPE_STATION) {
                switch (status) {
                    case "E0004":
                        // 待执行
                        showStationHandlingButton();
                        break;
                    case "E0009":
                        // 里程审批
                        showMileageApprovalPassButton();
                        break;
                    case "E0005":
                        // 审核不通过
                        showOfficeApprovalRefusedButton();
                        break;
                    case "E0001":
                        // 草稿
                        showSubmitButton();
                        break;
                    default:
                        textGooutOrderEngineid.setEnabled(false);
                        textGooutAddress.setEnabled(false);
                        textGooutOrderExpectNumber.setEnabled(false);
                        textGooutOrderWheatHarvest.setEnabled(false);
                        textGooutOrderReason.setEnabled(false);
                        textPlanGoOutTime.setEnabled(false);
                        textTrafficTool.setEnabled(false);
                        textLicencePlate.setEnabled(false);
                        textParts.setEnabled(false);
                        textPlanMember.setEnabled(false);
                        textPlanMiles.setEnabled(false);
                        textGooutCity.setEnabled(false);
                }
            } else if (PreferenceHelper.getInstance().getUserType() == PreferenceHelper.USER_TYPE_OFFICE) {
                switch (status) {
                    case "E0003":
                        // 待审核
                        showOfficeApprovalButton();
                        break;
                    case "E0008":
                        // 里程审批
                        showMileageApprovalButton();
                        break;
                    default:
                        textGooutOrderEngineid.setEnabled(false);
                        textGooutAddress.setEnabled(false);
                        textGooutOrderExpectNumber.setEnabled(false);
                        textGooutOrderWheatHarvest.setEnabled(false);
                        textGooutOrderReason.setEnabled(false);
                        textPlanGoOutTime.setEnabled(false);
                        textTrafficTool.setEnabled(false);
                        textLicencePlate.setEnabled(false);
                        textParts.setEnabled(false);
                        textPlanMember.setEnabled(false);
                        textPlanMiles.setEnabled(false);
                        textGooutCity.setEnabled(false);
                }
            }
        }
    }

    /**
     * Draft submission. Checks run in order: region chosen, address entered, then plate entered
     * when self-drive is selected. The first failure shows a toast and sends nothing.
     */
    private void showSubmitButton() {
        switchBottomBarType(1);
        Button button = (Button) findViewById(R.id.bottom_button_1_1);
        button.setText("提交");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (provinceId == null || provinceId.length() == 0) {
                    Toast.makeText(GooutOrderActivity.this, "请填写外出城市", Toast.LENGTH_SHORT).show();
                } else {
                    if (textGooutAddress == null || textGooutAddress.getText().length() == 0) {
                        Toast.makeText(GooutOrderActivity.this, "请填写服务地点", Toast.LENGTH_SHORT).show();
                    } else {
                        if (textTrafficTool.getSelectedItemPosition() == 0 && textLicencePlate.getText().toString().length() == 0) {
                            Toast.makeText(GooutOrderActivity.this, "请填写车牌号", Toast.LENGTH_SHORT).show();
                        } else {
                            mProgressDialog = DialogUtil.getProgressDialog(GooutOrderActivity.this, "更新中", true);
                            mProgressDialog.show();
                            // getDetail hands back the current order as JSON, or null on failure.
                            // Keys not overwritten here are posted back exactly as returned, so
                            // the update carries the whole order.
                            StupidCRMUtil.getDetail(mGooutOrderID, new StupidCRMUtil.OnRequsetListener() {
                                @Override
                                public void setResult(JSONObject httpParams) {
                                    if (httpParams == null) {
                                        if (mProgressDialog != null) {
                                            mProgressDialog.dismiss();
                                        }
                                        Toast.makeText(GooutOrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                                    } else {
                                        //站长提交草稿 E0001->E0002
                                        httpParams.put("status", "E0002");
                                        // Every editable field is written from the form as it
                                        // stands, so edits made on screen replace the server
                                        // values.
                                        httpParams.put("engineId", textGooutOrderEngineid.getText().toString());
                                        httpParams.put("province", provinceId);
                                        httpParams.put("city", cityId);
                                        httpParams.put("county", countyId);
                                        httpParams.put("address", textGooutAddress.getText().toString());
                                        httpParams.put("planNumber", textGooutOrderExpectNumber.getText().toString());
                                        httpParams.put("outReason", textGooutOrderReason.getText().toString());
                                        // Planned start goes out as the two digit strings, not the
                                        // displayed text. The date and time pickers are the only
                                        // way to change it.
                                        httpParams.put("planStartDate", mDate);
                                        httpParams.put("planStartTime", mTime);
                                        // The selected spinner labels are turned back into server
                                        // codes through the maps built in onCreate.
                                        httpParams.put("travelTool", mTrafficTypeMap.get(textTrafficTool.getSelectedItem().toString()));
                                        httpParams.put("harvestFlag", mWheatHarvestMap.get(textGooutOrderWheatHarvest.getSelectedItem().toString()));
                                        httpParams.put("carLicense", textLicencePlate.getText().toString());
                                        httpParams.put("accessories", textParts.getText().toString());
                                        httpParams.put("planPersonNumber", textPlanMember.getText().toString());
                                        httpParams.put("planDistance", textPlanMiles.getText().toString());

                                        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
                                        Call<CreateGoOutOrderBean> goOutOrderUpdate = retrofitHelper.getService(RetrofitModel.class).goOutOrderUpdate(retrofitHelper.getPostBody(httpParams));
                                        // The shared callback decides between closing with a
                                        // result and reloading the detail.
                                        goOutOrderUpdate.enqueue(callback);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Station view of an approved order. The form is locked, and the button depends on whether a
     * working record is saved locally.
     */
    private void showStationHandlingButton() {
        textGooutOrderEngineid.setEnabled(false);
        textGooutAddress.setEnabled(false);
        textGooutOrderExpectNumber.setEnabled(false);
        textGooutOrderWheatHarvest.setEnabled(false);
        textGooutOrderReason.setEnabled(false);
        textPlanGoOutTime.setEnabled(false);
        textTrafficTool.setEnabled(false);
        textLicencePlate.setEnabled(false);
        textParts.setEnabled(false);
        textPlanMember.setEnabled(false);
        textPlanMiles.setEnabled(false);
        textGooutCity.setEnabled(false);
        // With no working record, the button asks the server to accept the order before the
        // preview can open.
        if(workingBean==null){
            // 没有进行中的外出时显示预览外出按钮
            switchBottomBarType(1);
            Button button = (Button) findViewById(R.id.bottom_button_1_1);
            button.setText("预览外出");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProgressDialog = DialogUtil.getProgressDialog(GooutOrderActivity.this, "更新中", true);
                    mProgressDialog.show();
                    JSONObject httpParams = new JSONObject();
                    httpParams.put("app_token", PreferenceHelper.getInstance().getToken());
                    httpParams.put("goOutOrderId", mGooutOrderID);
                    RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
                    // setAcceptanceState result: error_code 2 shows a toast and closes; 3 means
                    // another user is already running this order and stays here. Any other code
                    // opens the preview.
                    Call<CreateGoOutOrderBean> setAcceptanceState = retrofitHelper.getService(RetrofitModel.class).setAcceptanceState(retrofitHelper.getPostBody(httpParams));
                    setAcceptanceState.enqueue(new retrofit2.Callback<CreateGoOutOrderBean>() {
                        @Override
                        public void onResponse(Call<CreateGoOutOrderBean> call, Response<CreateGoOutOrderBean> response) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            if (response.code() == 200 || response.code() == 201) {
                                if (response.body() == null) {
                                    Toast.makeText(GooutOrderActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (response.body().getError_code() == 2) {
                                        Toast.makeText(GooutOrderActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else if (response.body().getError_code() == 3) {
                                        Toast.makeText(GooutOrderActivity.this, "外出单已被他人执行，不可查看", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Preview gets the full location: displayed region text
                                        // followed by the raw address.
                                        Intent intent = StationWorkingPreviewActivity.getStartIntent(GooutOrderActivity.this, textGooutCity.getText().toString() + address, mGooutOrderID);
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                Toast.makeText(GooutOrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CreateGoOutOrderBean> call, Throwable t) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            Toast.makeText(GooutOrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

        }else{
            // 进行中的外出就是当前外出单时显示进入外出界面按钮
            if (mGooutOrderID.equals(workingBean.getOrderGooutOrderID())) {
                // Reached only when the saved record belongs to this order. For a different order,
                // no bar is switched on, leaving no action here.
                switchBottomBarType(1);
                Button button = (Button) findViewById(R.id.bottom_button_1_1);
                button.setText("进入外出界面");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A finished record must be uploaded first: confirming the dialog opens
                        // StationUserActivity, and cancel only closes it. Otherwise the working
                        // screen opens with the raw address alone.
                        if (isFinished) {
                            new SweetAlertDialog(GooutOrderActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setCancelText(getString(R.string.common_cancel))
                                    .setTitleText(getString(R.string.need_upload_title))
                                    .setContentText(getString(R.string.need_upload_text))
                                    .setConfirmText(getString(R.string.common_confirm))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            startActivity(new Intent(GooutOrderActivity.this, StationUserActivity.class));
                                        }
                                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            }).show();
                        } else {
                            Intent intent = StationWorkingActivity.getStartIntent(GooutOrderActivity.this, address, mGooutOrderID);
                            startActivity(intent);
                        }

                    }
                });
            }
        }

    }

    /**
     * Station view of a rejected order. The left button resubmits the edited form as E0002 after
     * the same three checks as a draft, with the region check as the outer test. The right button
     * voids the order as E0006.
     */
    private void showOfficeApprovalRefusedButton() {
        switchBottomBarType(2);
        Button button_2_1 = (Button) findViewById(R.id.bottom_button_2_1);
        Button button_2_2 = (Button) findViewById(R.id.bottom_button_2_2);
        button_2_1.setText("编辑外出并提交");
        button_2_2.setText("已作废");
        button_2_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (provinceId != null && provinceId.length() != 0) {
                    if (textGooutAddress == null || textGooutAddress.getText().length() == 0) {
                        Toast.makeText(GooutOrderActivity.this, "请填写服务地点", Toast.LENGTH_SHORT).show();
                    } else {
                        if (textTrafficTool.getSelectedItemPosition() == 0 && textLicencePlate.getText().toString().length() == 0) {
                            Toast.makeText(GooutOrderActivity.this, "请填写车牌号", Toast.LENGTH_SHORT).show();
                        } else {
                            mProgressDialog = DialogUtil.getProgressDialog(GooutOrderActivity.this, "更新中", true);
                            mProgressDialog.show();
                            StupidCRMUtil.getDetail(mGooutOrderID, new StupidCRMUtil.OnRequsetListener() {
                                @Override
                                public void setResult(JSONObject httpParams) {
                                    if (httpParams == null) {
                                        if (mProgressDialog != null) {
                                            mProgressDialog.dismiss();
                                        }
                                        Toast.makeText(GooutOrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Resubmission writes the same keys as a draft submission,
                                        // so the server receives the full edited form again.
                                        httpParams.put("status", "E0002");
                                        httpParams.put("engineId", textGooutOrderEngineid.getText().toString());
                                        httpParams.put("province", provinceId);
                                        httpParams.put("city", cityId);
                                        httpParams.put("county", countyId);
                                        httpParams.put("address", textGooutAddress.getText().toString());
                                        httpParams.put("planNumber", textGooutOrderExpectNumber.getText().toString());
                                        httpParams.put("outReason", textGooutOrderReason.getText().toString());
                                        httpParams.put("planStartDate", mDate);
                                        httpParams.put("planStartTime", mTime);
                                        httpParams.put("travelTool", mTrafficTypeMap.get(textTrafficTool.getSelectedItem().toString()));
                                        httpParams.put("harvestFlag", mWheatHarvestMap.get(textGooutOrderWheatHarvest.getSelectedItem().toString()));
                                        httpParams.put("carLicense", textLicencePlate.getText());
                                        httpParams.put("accessories", textParts.getText().toString());
                                        httpParams.put("planPersonNumber", textPlanMember.getText().toString());
                                        httpParams.put("planDistance", textPlanMiles.getText().toString());
                                        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
                                        Call<CreateGoOutOrderBean> goOutOrderUpdate = retrofitHelper.getService(RetrofitModel.class).goOutOrderUpdate(retrofitHelper.getPostBody(httpParams));
                                        goOutOrderUpdate.enqueue(callback);
                                    }
                                }
                            });

                        }
                    }
                } else {
                    Toast.makeText(GooutOrderActivity.this, "请填写外出城市", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Voiding changes only the status. All other values go back as getDetail returned them,
        // without reading the form.
        button_2_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressDialog = DialogUtil.getProgressDialog(GooutOrderActivity.this, "更新中", true);
                mProgressDialog.show();
                StupidCRMUtil.getDetail(mGooutOrderID, new StupidCRMUtil.OnRequsetListener() {
                    @Override
                    public void setResult(JSONObject httpParams) {
                        if (httpParams == null) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            Toast.makeText(GooutOrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                        } else {
                            // 作废 E0005->E0006
                            httpParams.put("status", "E0006");
                            RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
                            Call<CreateGoOutOrderBean> goOutOrderUpdate = retrofitHelper.getService(RetrofitModel.class).goOutOrderUpdate(retrofitHelper.getPostBody(httpParams));
                            goOutOrderUpdate.enqueue(callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Station view once mileage is approved. The form is locked, and the one button closes the
     * case by sending E0010 with the order otherwise unchanged.
     */
    private void showMileageApprovalPassButton() {
        textGooutOrderEngineid.setEnabled(false);
        textGooutAddress.setEnabled(false);
        textGooutOrderExpectNumber.setEnabled(false);
        textGooutOrderWheatHarvest.setEnabled(false);
        textGooutOrderReason.setEnabled(false);
        textPlanGoOutTime.setEnabled(false);
        textTrafficTool.setEnabled(false);
        textLicencePlate.setEnabled(false);
        textParts.setEnabled(false);
        textPlanMember.setEnabled(false);
        textPlanMiles.setEnabled(false);
        textGooutCity.setEnabled(false);
        switchBottomBarType(1);
        Button button = (Button) findViewById(R.id.bottom_button_1_1);
        button.setText("已结案");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressDialog = DialogUtil.getProgressDialog(GooutOrderActivity.this, "更新中", true);
                mProgressDialog.show();
                StupidCRMUtil.getDetail(mGooutOrderID, new StupidCRMUtil.OnRequsetListener() {
                    @Override
                    public void setResult(JSONObject httpParams) {
                        if (httpParams == null) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            Toast.makeText(GooutOrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                        } else {
                            //修改为里程审批通过状态 E0009->E0010
                            httpParams.put("status", "E0010");
                            RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
                            Call<CreateGoOutOrderBean> goOutOrderUpdate = retrofitHelper.getService(RetrofitModel.class).goOutOrderUpdate(retrofitHelper.getPostBody(httpParams));
                            goOutOrderUpdate.enqueue(callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Office review of a submitted order. The form is locked and two buttons appear: approve sends
     * E0004, and reject opens a confirmation dialog before sending E0005. Both send the region ids
     * loaded by fillOrderData.
     */
    private void showOfficeApprovalButton() {
        switchBottomBarType(2);
        textGooutOrderEngineid.setEnabled(false);
        textGooutAddress.setEnabled(false);
        textGooutOrderExpectNumber.setEnabled(false);
        textGooutOrderWheatHarvest.setEnabled(false);
        textGooutOrderReason.setEnabled(false);
        textPlanGoOutTime.setEnabled(false);
        textTrafficTool.setEnabled(false);
        textLicencePlate.setEnabled(false);
        textParts.setEnabled(false);
        textPlanMember.setEnabled(false);
        textPlanMiles.setEnabled(false);
        Button button_2_1 = (Button) findViewById(R.id.bottom_button_2_1);
        Button button_2_2 = (Button) findViewById(R.id.bottom_button_2_2);
        button_2_1.setText("通过");
        button_2_2.setText("不通过");
        button_2_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressDialog = DialogUtil.getProgressDialog(GooutOrderActivity.this, "更新中", true);
                mProgressDialog.show();
                StupidCRMUtil.getDetail(mGooutOrderID, new StupidCRMUtil.OnRequsetListener() {
                    @Override
                    public void setResult(JSONObject httpParams) {
                        if (httpParams == null) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            Toast.makeText(GooutOrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                        } else {
                            //修改状态 E0003->E0004
                            httpParams.put("province", provinceId);
                            httpParams.put("city", cityId);
                            httpParams.put("county", countyId);
                            httpParams.put("status", "E0004");
                            RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
                            Call<CreateGoOutOrderBean> goOutOrderUpdate = retrofitHelper.getService(RetrofitModel.class).goOutOrderUpdate(retrofitHelper.getPostBody(httpParams));
                            goOutOrderUpdate.enqueue(callback);
                        }
                    }
                });
            }
        });

        button_2_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title-less confirmation dialog. Cancel only closes it, and submit closes it
                // before the update so the progress dialog is not hidden behind it.
                final Dialog finishDialog = new Dialog(GooutOrderActivity.this);
                finishDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                finishDialog.setContentView(R.layout.dialog_goout_order_reject);
                final EditText remarkText = (EditText) finishDialog.findViewById(R.id.goout_order_reject_remark);
                Button cancel = (Button) finishDialog.findViewById(R.id.goout_order_reject_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishDialog.dismiss();
                    }
                });

                Button submitButton = (Button) finishDialog.findViewById(R.id.goout_order_reject_submit);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishDialog.dismiss();
                        mProgressDialog = DialogUtil.getProgressDialog(GooutOrderActivity.this, "更新中", true);
                        mProgressDialog.show();
                        StupidCRMUtil.getDetail(mGooutOrderID, new StupidCRMUtil.OnRequsetListener() {
                            @Override
                            public void setResult(JSONObject httpParams) {
                                if (httpParams == null) {
                                    if (mProgressDialog != null) {
                                        mProgressDialog.dismiss();
                                    }
                                    Toast.makeText(GooutOrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                                } else {
                                    //不通过 E0003->E0005
                                    httpParams.put("province", provinceId);
                                    httpParams.put("city", cityId);
                                    httpParams.put("county", countyId);
                                    httpParams.put("status", "E0005");
                                    RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
                                    Call<CreateGoOutOrderBean> goOutOrderUpdate = retrofitHelper.getService(RetrofitModel.class).goOutOrderUpdate(retrofitHelper.getPostBody(httpParams));
                                    goOutOrderUpdate.enqueue(callback);
                                }
                            }
                        });
                    }
                });
                // The dialog is shown after both buttons are wired, so no tap can reach an unset
                // listener.
                finishDialog.show();
            }
        });
    }

    /**
     * Office mileage review. The billing rows and their splitter are shown, and the one button
     * validates billing input before sending E0009.
     */
    private void showMileageApprovalButton() {
        switchBottomBarType(1);
        Button button_1_1 = (Button) findViewById(R.id.bottom_button_1_1);
        billingMileRelativeLayout.setVisibility(View.VISIBLE);
        billingNumberRelativeLayout.setVisibility(View.VISIBLE);
        View billingNumberSplitter = findViewById(R.id.billing_number_splitter);
        billingNumberSplitter.setVisibility(View.VISIBLE);
        button_1_1.setText("通过");
        button_1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText billingMileText = (EditText)findViewById(R.id.billing_mile);
                EditText billingNumberText = (EditText)findViewById(R.id.billing_number);
                try {
                    // Billing count must be a whole number. Empty text or input like "2.5" throws,
                    // shows the count warning and stops.
                    mBillingNumber = Integer.parseInt(billingNumberText.getText().toString());
                } catch (NumberFormatException e) {
                    DialogUtil.warn(GooutOrderActivity.this, getString(R.string.fill_billing_count));
                    return;
                }
                // Mileage is checked for blank first, then parsed after trimming, so " 12.5 "
                // becomes 12.5f. Text that is not a number shows the same mileage warning and
                // stops.
                if(billingMileText.getText().toString().trim().length()==0){
                    DialogUtil.warn(GooutOrderActivity.this, getString(R.string.fill_billing_mile));
                }else{
                    try {
                        mBillingMileage = Float.parseFloat(billingMileText.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        DialogUtil.warn(GooutOrderActivity.this, getString(R.string.fill_billing_mile));
                        return;
                    }
                    mProgressDialog = DialogUtil.getProgressDialog(GooutOrderActivity.this, "更新中", true);
                    mProgressDialog.show();
                    StupidCRMUtil.getDetail(mGooutOrderID, new StupidCRMUtil.OnRequsetListener() {
                        @Override
                        public void setResult(JSONObject httpParams) {
                            if (httpParams == null) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                                Toast.makeText(GooutOrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                            } else {
                                // 里程审批 E0008->E0009
                                httpParams.put("province", provinceId);
                                httpParams.put("city", cityId);
                                httpParams.put("county", countyId);
                                httpParams.put("status", "E0009");
                                // Billing values are put as a number type rather than a string,
                                // unlike the form fields in the edit submissions.
                                httpParams.put("billingPersonNumber", mBillingNumber);
                                httpParams.put("billingDistance", mBillingMileage);
                                RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
                                Call<CreateGoOutOrderBean> goOutOrderUpdate = retrofitHelper.getService(RetrofitModel.class).goOutOrderUpdate(retrofitHelper.getPostBody(httpParams));
                                goOutOrderUpdate.enqueue(callback);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared result handler for every status update. Success with data null or code "S" shows a
     * toast and returns via finishAndRefresh. Error codes 11 through 14 go to invalidToken, and
     * other errors or non-"S" codes reload the detail and show the server message. A 200 or 201
     * with no body does nothing beyond closing the dialog.
     */
    retrofit2.Callback<CreateGoOutOrderBean> callback = new retrofit2.Callback<CreateGoOutOrderBean>() {
        @Override
        public void onResponse(Call<CreateGoOutOrderBean> call, Response<CreateGoOutOrderBean> response) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (response.code() == 200 || response.code() == 201) {
                CreateGoOutOrderBean workingOrderBean = response.body();
                if (workingOrderBean != null) {
                    if (workingOrderBean.getError_code() != 0) {
                        if (workingOrderBean.getError_code() > 10 && workingOrderBean.getError_code() < 15) {
                            invalidToken(GooutOrderActivity.this);
                        } else {
                            if (response.body().getData() == null) {
                                // Reload restores the form and buttons to the server's state.
                                // FetchOrderData opens its own progress dialog, replacing the one
                                // just dismissed.
                                FetchOrderData();
                                Toast.makeText(GooutOrderActivity.this, response.body().getError_message(), Toast.LENGTH_SHORT).show();
                            } else {
                                FetchOrderData();
                                Toast.makeText(GooutOrderActivity.this, response.body().getData().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (workingOrderBean.getData() == null || "S".equals(workingOrderBean.getData().getCode())) {
                            Toast.makeText(GooutOrderActivity.this, "外出单修改成功", Toast.LENGTH_SHORT).show();
                            finishAndRefresh();
                        } else {
                            FetchOrderData();
                            Toast.makeText(GooutOrderActivity.this, response.body().getData().getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            } else {
                // Non-2xx answers and transport failures only show a toast. The form keeps the
                // user's unsent edits because no reload runs.
                Toast.makeText(GooutOrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<CreateGoOutOrderBean> call, Throwable t) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            Toast.makeText(GooutOrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
        }
    };

}
