/*
 * Screen for filling in and submitting an outing order tied to a service order. getStartIntent
 * packs the service order id, engine id, status and service type as extras; onCreate inflates the
 * layout, and initView reads the extras back, fills the spinners and wires the address dialog, the
 * date-then-time picker, the mileage filter and the submit button. A submit tap runs checkAll.
 * buildSubmitGooutOrderParams then reads the form plus the state the listeners left in provinceId,
 * cityId, countyId, mDate and mTime, and submitGooutOrder posts it with Retrofit. On success the
 * station dashboard opens and this screen finishes.
 */
package com.zenvivo.yuchaitwo.station;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.alibaba.fastjson.JSONObject;
import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.order.CreateGoOutOrderBean;
import com.zenvivo.yuchaitwo.util.ActivityUtil;
import com.zenvivo.yuchaitwo.util.DialogUtil;
import com.zenvivo.yuchaitwo.util.SpinnerUtil;
import com.zenvivo.yuchaitwo.view.AddressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class StationCreateGooutOrderActivity extends BaseActivity {

    /**
     * Extra keys shared by getStartIntent, which writes them, and initView, which reads them back.
     */
    private static String SERVICE_ORDER_ID = "SERVICE_ORDER_ID";
    private static String ENGINE_ID = "ENGINE_ID";
    public static String EDIT = "EDIT";
    public static String NEW = "NEW";
    private static String OPERATE_STATUS = "STATUS";
    private static String ORDER_SERVICE_TYPE = "ORDER_SERVICE_TYPE";

    private String mServiceOrderId;
    private String mEngineId;
    private String mOperateStatus;
    private String mOrderServiceType;

    // 小麦类型的Map
    private HashMap<String, String> mWheatHarvestMap;

    // 交通工具类型的Map
    private HashMap<String, String> mTrafficTypeMap;

    // 地址信息
    private String provinceId;
    /**
     * Region ids written by the AddressDialog callback; checkAll requires only provinceId, and all
     * three are sent as province, city and county.
     */
    private String cityId;
    private String countyId;

    private EditText gooutOrderMileage;//计划里程
    /**
     * Created anew on each submit and dismissed in either Retrofit callback.
     */
    private ACProgressFlower mProgressDialog;

    /**
     * The navbar back arrow only finishes the screen, the same as onBackPressed.
     */
    private void initNavbar() {
        setNavbarTitle("创建外出单");
        setNavbarBackButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The arguments are stored as extras under the keys above and read back by initView, so both
     * sides must use the same keys.
     */
    public static Intent getStartIntent(Context context, String status, String serviceOrderId, String engineId, String orderServiceType) {
        Intent intent = new Intent(context, StationCreateGooutOrderActivity.class);
        intent.putExtra(SERVICE_ORDER_ID, serviceOrderId);
        intent.putExtra(ENGINE_ID, engineId);
        intent.putExtra(OPERATE_STATUS, status);
        intent.putExtra(ORDER_SERVICE_TYPE, orderServiceType);
        return intent;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_create_goout_order);
        initNavbar();
        initView();
    }

    /**
     * Reads the current form state into the JSON body for createGoOutOrder. It expects checkAll to
     * have passed, since mDate and mTime are set only once the time picker has been confirmed.
     */
    private JSONObject buildSubmitGooutOrderParams() {
        JSONObject httpParamsInJson = new JSONObject();
        httpParamsInJson.put("app_token", PreferenceHelper.getInstance().getToken());
        httpParamsInJson.put("address", ((EditText) findViewById(R.id.create_goout_order_address)).getText().toString());
        httpParamsInJson.put("planDistance", gooutOrderMileage.getText().toString());
        httpParamsInJson.put("serviceOrderId", mServiceOrderId);
        httpParamsInJson.put("planStartDate", mDate);
        httpParamsInJson.put("planStartTime", mTime);
        httpParamsInJson.put("Accessories", ((EditText) findViewById(R.id.goout_accessories)).getText().toString());
        httpParamsInJson.put("engineId", ((EditText) findViewById(R.id.engineId)).getText().toString());
        // planNumber and planPersonNumber take the selected spinner item, an Integer from 1 to 20,
        // as its decimal string, e.g. "3".
        httpParamsInJson.put("planNumber", ((Spinner) findViewById(R.id.create_goout_order_engine_number)).getSelectedItem().toString());
        httpParamsInJson.put("serviceType", ActivityUtil.getServiceType(mOrderServiceType));
        httpParamsInJson.put("province", provinceId);
        httpParamsInJson.put("city", cityId);
        httpParamsInJson.put("county", countyId);
        httpParamsInJson.put("outReason", ((EditText) findViewById(R.id.create_goout_order_reason)).getText().toString());
        httpParamsInJson.put("address", ((EditText) findViewById(R.id.create_goout_order_address)).getText().toString());
        httpParamsInJson.put("planPersonNumber", ((Spinner) findViewById(R.id.create_goout_order_member_number)).getSelectedItem().toString());

        Spinner wheatHarvest = (Spinner) findViewById(R.id.create_goout_order_wheat_harvest);
        // The maps are looked up by the shown label to get the code sent: "是" gives "Y" and "否"
        // gives "N"; for travelTool, "自驾车" gives "2" and "乘车（船）" gives "1".
        httpParamsInJson.put("harvestFlag", mWheatHarvestMap.get(wheatHarvest.getSelectedItem().toString()));

        Spinner trafficType = (Spinner) findViewById(R.id.create_goout_order_traffic_type);
        httpParamsInJson.put("travelTool", mTrafficTypeMap.get(trafficType.getSelectedItem().toString()));

        // A plate number is sent only for self-drive, the same condition under which checkAll
        // requires one and the ticket row is shown.
        if (trafficType.getSelectedItem().toString().equals("自驾车")) {
            EditText licensePlateId = (EditText) findViewById(R.id.create_goout_order_ticket);
            httpParamsInJson.put("carLicense", licensePlateId.getText());
        }

        return httpParamsInJson;
    }

    /**
     * Every lookup here is by view id, so this must run after setContentView.
     */
    private void initView() {
        mServiceOrderId = getIntent().getStringExtra(SERVICE_ORDER_ID);
        mEngineId = getIntent().getStringExtra(ENGINE_ID);
        mOperateStatus = getIntent().getStringExtra(OPERATE_STATUS);
        mOrderServiceType = getIntent().getStringExtra(ORDER_SERVICE_TYPE);

        TextView serviceOrder = (TextView) findViewById(R.id.service_order_id);
        serviceOrder.setFocusable(true);
        serviceOrder.requestFocus();
        serviceOrder.setText(mServiceOrderId);

        TextView serviceType = (TextView) findViewById(R.id.create_goout_order_service_type);
        serviceType.setText(ActivityUtil.getTradeType(mOrderServiceType));

        EditText engineId = (EditText) findViewById(R.id.engineId);
        engineId.setText(mEngineId);

        // One adapter backs both the member count and engine count spinners, so both offer 1 to 20
        // and start at 1.
        Integer[] intArray = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
        Spinner memberCountSpinner = (Spinner) findViewById(R.id.create_goout_order_member_number);
        ArrayAdapter<Integer> stringArrayAdapter = new ArrayAdapter<Integer>(this, R.layout.default_spinner_item, intArray);
        memberCountSpinner.setAdapter(stringArrayAdapter);

        Spinner engineCountSpinner = (Spinner) findViewById(R.id.create_goout_order_engine_number);
        engineCountSpinner.setAdapter(stringArrayAdapter);

        // init traffic type spinner
        mTrafficTypeMap = SpinnerUtil.adapt(this, R.id.create_goout_order_traffic_type, new String[]{"自驾车", "乘车（船）"}, new String[]{"2", "1"});
        Spinner trafficTypeSpinner = (Spinner) findViewById(R.id.create_goout_order_traffic_type);
        trafficTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout ticketRow = (LinearLayout) findViewById(R.id.create_goout_order_ticket_row);
                // Position 0 is "自驾车", the first label given to SpinnerUtil.adapt, so the plate
                // row shows only for self-drive.
                if (position == 0) {
                    ticketRow.setVisibility(View.VISIBLE);
                } else {
                    ticketRow.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // init wheat harvest spinner
        mWheatHarvestMap = SpinnerUtil.adapt(this, R.id.create_goout_order_wheat_harvest, new String[]{"否", "是"}, new String[]{"N", "Y"});

        // address selection
        TextView zipcode = (TextView) findViewById(R.id.create_goout_order_zipcode);
        zipcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog reports names and ids. The ids are kept for the request, and the
                // names are only joined for display, with province, city and county names
                // concatenated without separators.
                AddressDialog.newInstance(true).setOnSelectedListener(new AddressDialog.OnSelectedListener() {
                    @Override
                    public void onSelected(String province, String city, String country, String provinceId, String cityId, String countryId) {
                        // Qualified with the outer instance because the callback's parameters
                        // shadow these fields.
                        StationCreateGooutOrderActivity.this.provinceId = provinceId;
                        StationCreateGooutOrderActivity.this.cityId = cityId;
                        StationCreateGooutOrderActivity.this.countyId = countryId;
                        ((TextView) findViewById(R.id.create_goout_order_zipcode)).setText(province + city + country);
                    }
                }).show(getSupportFragmentManager(), "address_dialog");
            }
        });

        // plate numbers
        AutoCompleteTextView licensePlateIdTextView = (AutoCompleteTextView) findViewById(R.id.create_goout_order_ticket);
        setPlateNumbersToAutoCompleteTextView(licensePlateIdTextView);

        TextView planStartTime = (TextView) findViewById(R.id.planStartTime);
        planStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(StationCreateGooutOrderActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                        // Goes on to the time picker only while the date picker's view is still
                        // shown.
                        if (view.isShown()) {
                            // The time picker starts at the current hour and minute in 24-hour
                            // mode; the chosen date is captured through the final parameters.
                            new TimePickerDialog(StationCreateGooutOrderActivity.this, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    TextView dateTiem = (TextView) findViewById(R.id.planStartTime);
                                    // monthOfYear is zero-based, hence the +1. addZero yields
                                    // yyyyMMdd for the date and HHmm00 for the time, e.g. 9:05
                                    // gives "090500".
                                    mDate = addZero(year, monthOfYear + 1, dayOfMonth);
                                    mTime = addZero(hourOfDay, minute, 0);
                                    // The two strings joined form the 14-digit yyyyMMddHHmmss
                                    // text, which is parsed back only to reformat it as yyyy-MM-dd
                                    // HH:mm:ss for display. checkAll later tests that this
                                    // displayed text is non-empty.
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                                    Date checkDate = null;
                                    try {
                                        checkDate = formatter.parse(mDate + mTime);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    dateTiem.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(checkDate));
                                }
                            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        Button submitButton = (Button) findViewById(R.id.create_goout_order_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is built or sent unless every check passes.
                if (checkAll()) {
                    JSONObject params = buildSubmitGooutOrderParams();
                    submitGooutOrder(params);
                }
            }
        });

        gooutOrderMileage = (EditText) findViewById(R.id.create_goout_order_mileage);
        gooutOrderMileage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // strip a leading zero
                String modify = gooutOrderMileage.getText().toString().trim();
                // Setting text inside onTextChanged re-enters this listener, so leading zeros are
                // removed one per pass until none remain: "007" becomes "07" and then "7", and a
                // lone "0" becomes empty, so the field never starts with zero. The text written
                // back is trimmed.
                if (modify.indexOf("0") == 0) {
                    gooutOrderMileage.setText(modify.substring(1));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Plan start date and time as set by the time picker; both stay null until a time is confirmed
     * and are sent as planStartDate and planStartTime.
     */
    private String mDate;
    private String mTime;

    /**
     * Concatenates each value as at least two digits: values under 10 gain a leading 0, and others
     * are appended unchanged. So addZero(2, 15, 0) gives "021500", a four-digit year passes as is,
     * and no arguments give an empty string.
     */
    public static String addZero(int... times) {
        String timeString = "";
        for (int time : times) {
            if (time < 10) {
                timeString += "0" + time;
            } else {
                timeString += time;
            }
        }
        return timeString;
    }

    /**
     * Checks fields in a fixed order and stops at the first gap, showing its toast and returning
     * false. The start time is checked through its displayed text, the plate only for self-drive,
     * and the region through provinceId alone.
     */
    private boolean checkAll() {
        TextView planStartTime = (TextView) findViewById(R.id.planStartTime);
        if (planStartTime.getText().toString().equals("")) {
            Toast.makeText(this, "请填写计划开始时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        Spinner trafficType = (Spinner) findViewById(R.id.create_goout_order_traffic_type);
        if (trafficType.getSelectedItem().toString().equals("自驾车")) {
            EditText ticket = (EditText) findViewById(R.id.create_goout_order_ticket);
            if (ticket.getText().toString().equals("")) {
                Toast.makeText(this, "请填写服务车牌号", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        EditText accessories = (EditText) findViewById(R.id.goout_accessories);
        if (accessories.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请填写外出准备配件", Toast.LENGTH_SHORT).show();
            return false;
        }
        EditText engineIdEditText = (EditText) findViewById(R.id.engineId);
        if (engineIdEditText.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请填写发动机编号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (provinceId == null || provinceId.length() == 0) {
            Toast.makeText(this, "请填写外出城市", Toast.LENGTH_SHORT).show();
            return false;
        }
        EditText createGooutOrderReason = (EditText) findViewById(R.id.create_goout_order_reason);
        if (createGooutOrderReason.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请填写外出原因", Toast.LENGTH_SHORT).show();
            return false;
        }
        EditText createGooutOrderAddress = (EditText) findViewById(R.id.create_goout_order_address);
        if (createGooutOrderAddress.getText().length() == 0) {
            Toast.makeText(this, "请填写服务地点", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (gooutOrderMileage.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请填写外出里程", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void submitGooutOrder(JSONObject params) {
        // The progress dialog stays up until one of the two callbacks dismisses it.
        mProgressDialog = DialogUtil.getProgressDialog(this, "创建中", true);
        mProgressDialog.show();
        final RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
        Call<CreateGoOutOrderBean> createGoOutOrder = retrofitHelper.getService(RetrofitModel.class)
                .createGoOutOrder(retrofitHelper.getPostBody(params));
        // enqueue runs the call off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so toasts and startActivity are allowed there.
        createGoOutOrder.enqueue(new retrofit2.Callback<CreateGoOutOrderBean>() {
            @Override
            public void onResponse(Call<CreateGoOutOrderBean> call, Response<CreateGoOutOrderBean> response) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // Only HTTP 200 and 201 get their body read; any other code shows the same
                // no-connection toast as a network failure.
                if (response.code() == 200 || response.code() == 201) {
                    if (response.body() == null) {
                        Toast.makeText(StationCreateGooutOrderActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    } else if (response.body().getError_code() != 0) {
                        // error_code 11 through 14 go to invalidToken: 12 does, while 10 or 15
                        // only show the failure toast.
                        if (10 < response.body().getError_code() && response.body().getError_code() < 15) {
                            invalidToken(StationCreateGooutOrderActivity.this);
                        } else {
                            Toast.makeText(StationCreateGooutOrderActivity.this, "创建外出单失败", Toast.LENGTH_SHORT).show();
                        }
                    } else if (response.body().getData() != null && !"S".equalsIgnoreCase(response.body().getData().getCode())) {
                        Toast.makeText(StationCreateGooutOrderActivity.this, "创建外出单失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StationCreateGooutOrderActivity.this, "创建外出单成功", Toast.LENGTH_SHORT).show();
                        // On success the dashboard starts and this screen finishes, so back does
                        // not return to the filled form.
                        startActivity(StationDashboardActivity.getStartIntent(StationCreateGooutOrderActivity.this));
                        finish();
                    }
                } else {
                    Toast.makeText(StationCreateGooutOrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CreateGoOutOrderBean> call, Throwable t) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(StationCreateGooutOrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
