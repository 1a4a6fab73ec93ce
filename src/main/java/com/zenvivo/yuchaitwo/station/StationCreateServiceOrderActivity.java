/*
 * An Android screen that collects a service type, a description, an address and an engine id, then
 * posts them to create a service order. onCreate reads the optional request order id and engine id
 * extras and adjusts the form to match. Tapping the type field opens a picker, and
 * onActivityResult stores the returned index in selectPostion. That index both labels the field
 * and maps to a trade type code through getTradeType. On submit, checkAll must pass first because
 * it is what builds httpParams; the asynchronous callback then shows an error or offers to open
 * the go-out order screen with the new order id.
 */
package com.zenvivo.yuchaitwo.station;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.SelectUtilActivity;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.order.CreateGoOutOrderBean;
import com.zenvivo.yuchaitwo.util.Constant;
import com.zenvivo.yuchaitwo.util.DialogUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StationCreateServiceOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys that getStartIntent writes and onCreate reads back, so the two must use the same
     * constants.
     */
    private static final String EXTRA_REQUESTORDER_ID = "EXTRA_REQUESTORDER_ID";
    private static final String EXTRA_ENGINE_ID = "EXTRA_ENGINE_ID";

    private EditText requestServiceTimeText;
    private EditText descriptionText;
    private EditText requestServiceAddressText;
    private TextView businessServiceType;
    private Button createServiceOrderSubmit;
    private EditText engineidText;


    /**
     * Request body, rebuilt from scratch by each successful checkAll so that edits made after an
     * earlier attempt are included.
     */
    private JSONObject httpParams;
    /**
     * Created only after validation passes and dismissed in both network callbacks; the null
     * checks cover a callback arriving when no dialog was created.
     */
    private ACProgressFlower mProgressDialog;

    /**
     * Extra key under which the picker result carries the chosen index; onActivityResult reads it
     * with -1 as the default.
     */
    public static final String SELECT_POSTION = "SELECT_POSTION";

    /**
     * Index into the type list, or -1 while nothing is chosen, which makes checkAll fail.
     */
    private int selectPostion;
    private String mDate;
    private String requestorderId;
    private String engineid;



    // 由当前页面跳出，生成新的服务订单
    public static Intent getStartIntent(Context context, String requestorderId, String engineid) {
        // Either id may be null; onCreate treats null and empty the same way through
        // TextUtils.isEmpty.
        Intent intent = new Intent(context, StationCreateServiceOrderActivity.class);
        intent.putExtra(EXTRA_REQUESTORDER_ID, requestorderId);
        intent.putExtra(EXTRA_ENGINE_ID, engineid);
        return intent;
    }

    private void initNavbar() {
        setNavbarTitle(getString(R.string.create_service_order));
        setNavbarBackButtonVisible(true);
        // The back button simply finishes this screen, discarding anything entered.
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StationCreateServiceOrderActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_create_service_order);
        initNavbar();

        // A missing extra comes back as null, and requestorderId is still sent as requestOrderId
        // in the body even when it is null.
        requestorderId = getIntent().getStringExtra(EXTRA_REQUESTORDER_ID);
        engineid = getIntent().getStringExtra(EXTRA_ENGINE_ID);

        descriptionText = findViewById(R.id.description_text);
        requestServiceAddressText = findViewById(R.id.request_service_address_text);
        businessServiceType = findViewById(R.id.business_service_type);
        createServiceOrderSubmit = findViewById(R.id.create_service_order_submit);
        engineidText = findViewById(R.id.engineid_id_text);

        View idSplitter = findViewById(R.id.id_splitter);
        LinearLayout idLayout = findViewById(R.id.id_layout);
        EditText id_text = findViewById(R.id.id_text);

        // A supplied engine id is prefilled and locked, so both checkAll and the go-out intent use
        // it unchanged; without one, the user must type it.
        if (!TextUtils.isEmpty(engineid)) {
            engineidText.setText(engineid);
            engineidText.setEnabled(false);
        } else {
            engineidText.setEnabled(true);
        }

        // The request order row is shown only when an id was passed, and it only displays that id.
        if (!TextUtils.isEmpty(requestorderId)) {
            idSplitter.setVisibility(View.VISIBLE);
            idLayout.setVisibility(View.VISIBLE);
            id_text.setText(requestorderId);
        } else {
            idSplitter.setVisibility(View.GONE);
            idLayout.setVisibility(View.GONE);
        }


        selectPostion = -1;
        mDate = "";


        createServiceOrderSubmit.setOnClickListener(this);
        businessServiceType.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.business_service_type:
                // The returned position indexes both this list and Constant.Text.orderTypeNums, so
                // entry order matters: picking the second entry gives position 1 and the trade
                // type at orderTypeNums[1].
                String selectList = "[\"首保服务单\",\"维修服务单\",\"调试服务单\",\"船机服务单\",\"发电机组调试单\",\"质量整改服务单\",\"售前整改服务单\",\"强保服务单\",\"服务活动单\",\"专项保养单\",\"自费保养单\",\"全部类型\"]";
                Intent intent = SelectUtilActivity.getStartIntent(this, selectList);
                startActivityForResult(intent, SelectUtilActivity.SELECT_UTIL_ACTIVITY_CODE);
                break;
            case R.id.create_service_order_submit:
                // checkAll both validates the form and fills httpParams, so it must run before the
                // call below; on failure, break skips the request entirely.
                if (!checkAll()) {
                    Toast.makeText(this, "请完善服务订单详情", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    mProgressDialog = DialogUtil.getProgressDialog(this, "创建中", true);
                    mProgressDialog.show();
                }

                // getPostBody wraps the JSON parameters built by checkAll into the POST body for
                // createServiceOrder.
                RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
                RetrofitModel paramService = retrofitHelper.getService(RetrofitModel.class);
                final Call<CreateGoOutOrderBean> call = paramService.createServiceOrder(retrofitHelper.getPostBody(httpParams));
                // enqueue runs the request off the main thread and returns at once; the screen
                // stays usable while the progress dialog shows.
                call.enqueue(new Callback<CreateGoOutOrderBean>() {
                    @Override
                    public void onResponse(Call<CreateGoOutOrderBean> call, Response<CreateGoOutOrderBean> response) {

                        Log.d("debugTest", String.valueOf(response.body()));

                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        // Only HTTP 200 and 201 are parsed. Any other status gets the same toast
                        // as a network failure. A null body with a good status shows nothing
                        // beyond dismissing the dialog.
                        if (response.code() == 200 || response.code() == 201) {
                            final CreateGoOutOrderBean bean = response.body();
                            if (bean != null) {
                                if (bean.getError_code() != 0) {
                                    // Error codes 11 through 14 count as an expired or invalid
                                    // login and go to invalidToken. Any other nonzero code shows
                                    // the data message when data exists, and error_message
                                    // otherwise.
                                    if (bean.getError_code() > 10 && bean.getError_code() < 15) {
                                        invalidToken(StationCreateServiceOrderActivity.this);
                                    } else {
                                        if (bean.getData() == null) {
                                            Toast.makeText(StationCreateServiceOrderActivity.this, bean.getError_message(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(StationCreateServiceOrderActivity.this, bean.getData().getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    // An error_code of 0 is not enough on its own. A reply
                                    // without data is shown as bad data, and a data code other
                                    // than "S" as a failure, using the data message.
                                    if (bean.getData() == null) {
                                        Toast.makeText(StationCreateServiceOrderActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                                    } else if (!"S".equals(bean.getData().getCode())) {
                                        Toast.makeText(StationCreateServiceOrderActivity.this, bean.getData().getMessage(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The new order's id, kept final so the confirm listener
                                        // can hand it to the go-out screen.
                                        final String id = response.body().getData().getId();

                                        new SweetAlertDialog(StationCreateServiceOrderActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                                .setTitleText("创建成功")
                                                .setContentText("服务订单创建成功，已存在于服务订单列表，是否立即创建外出单")
                                                .setConfirmText(getString(R.string.common_confirm))
                                                .setCancelText(getString(R.string.common_cancel))
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        // Confirm opens the go-out order screen in NEW mode
                                                        // with the new id, the engine field text and the
                                                        // trade type for the current selection. This screen
                                                        // stays open beneath it, while cancel closes this
                                                        // screen.
                                                        Intent intent = StationCreateGooutOrderActivity.getStartIntent(StationCreateServiceOrderActivity.this,
                                                                StationCreateGooutOrderActivity.NEW,
                                                                id, engineidText.getText().toString(), getTradeType(selectPostion));
                                                        startActivity(intent);
                                                        sDialog.dismiss();
                                                    }
                                                })
                                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismiss();
                                                        finish();
                                                    }
                                                })
                                                .show();
                                    }

                                }
                            }
                        } else {
                            // Reached for any status other than 200 or 201, including server
                            // errors, so the message does not tell the user the real cause.
                            Toast.makeText(StationCreateServiceOrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CreateGoOutOrderBean> call, Throwable t) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        // Called for transport failures such as no connection or a timeout, and
                        // for errors while reading the response.
                        Toast.makeText(StationCreateServiceOrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    }
                });
                break;

            default:
                break;
        }
    }


    /**
     * Passes only with a chosen type and with description, address and engine id all non-blank
     * after trimming; "  " counts as empty. The stored values are the untrimmed field text. On
     * failure httpParams is left as it was, but onClick sends nothing in that case.
     */
    private boolean checkAll() {
        boolean success = false;

        if (selectPostion != -1 &&
                !"".equals(descriptionText.getText().toString().trim()) && !"".equals(requestServiceAddressText.getText().toString().trim())
                && !"".equals(engineidText.getText().toString().trim())) {
            success = true;

            httpParams = new JSONObject();

            String tradeType = getTradeType(selectPostion);
            httpParams.put("tradeType", tradeType);
            httpParams.put("app_token", PreferenceHelper.getInstance().getToken());
            httpParams.put("address", requestServiceAddressText.getText().toString());
            httpParams.put("tradeTypeDesc", descriptionText.getText().toString());
            httpParams.put("requestOrderId", requestorderId);
            httpParams.put("engineId", engineidText.getText().toString());

        }
        return success;
    }

    /**
     * Maps a picker position to its code in orderTypeNums. A position at or past the array's
     * length returns null, for example position 11 when the array has 11 entries, and that null is
     * then sent as tradeType.
     */
    private String getTradeType(int selectPostion) {
        String requestTradeType = null;
        if (Constant.Text.orderTypeNums.length > selectPostion) {
            requestTradeType = Constant.Text.orderTypeNums[selectPostion];
        }
        return requestTradeType;
    }

    private String addZero(int... timeList) {
        String res = "";
        for (int time : timeList) {
            if (time < 10) {
                res = res + "0" + time;
            } else {
                res = res + time;
            }
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so backing out of the picker keeps the earlier selection and
        // label.
        switch (resultCode) {
            // 处理下拉列表
            case RESULT_OK:
                if (requestCode == SelectUtilActivity.SELECT_UTIL_ACTIVITY_CODE) {
                    // A missing or negative position is ignored, leaving any previous choice in
                    // place.
                    if (data.getIntExtra(SELECT_POSTION, -1) >= 0) {
                        selectPostion = data.getIntExtra(SELECT_POSTION, -1);
                        // This list must match the one passed to the picker in onClick, because the
                        // returned position indexes into it.
                        String constant = "[\"首保服务单\",\"维修服务单\",\"调试服务单\",\"船机服务单\",\"发电机组调试单\",\"质量整改服务单\",\"售前整改服务单\",\"强保服务单\",\"服务活动单\",\"专项保养单\",\"自费保养单\",\"全部类型\"]";
                        List<String> list = JSON.parseArray(constant, String.class);
                        // The label is the entry at the returned index, for example position 2
                        // shows the third entry in the list.
                        businessServiceType.setText(list.get(selectPostion));
                    }
                }
                break;
        }
    }
}
