/*
 * Lets the user pick a service station through four chained spinners, then sends an order-status
 * update that assigns the order (its ID comes from the start intent) to that station. onCreate
 * loads provinces. Each later selection passes the chosen text back into fetchProvinceList with
 * the next fetch type, so data flows from province to city to county to station. When counties
 * arrive, a city-wide station list is also loaded, and choosing a county replaces it with a
 * county-filtered one. The station names, the parallel station ID list and mSelectedStationIndex
 * live in fields that the appoint button and StartAppoint read together, so StartAppoint only runs
 * after a station response has filled those lists.
 */
package com.zenvivo.yuchaitwo.office;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.order.CreateGoOutOrderBean;
import com.zenvivo.yuchaitwo.util.DialogUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfficeAppointActivity extends BaseActivity {

    /**
     * Extra key under which getStartIntent stores the order ID and onCreate reads it back.
     */
    private static final String ORDER_REAL_ID = "order_real_id";
    /**
     * Placeholder added as the first entry of the province, city and county lists; because it sits
     * at index 0, the selection handlers ignore position 0 and real items start at index 1.
     */
    private static final String DEFAULT_SPINNER_TEXT = "[请点击选择]";
    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private Spinner countySpinner;
    private Spinner stationSpinner;

    /**
     * Each fetch type chooses both the request made and the JSON key read in fetchProvinceList;
     * types 4 and 5 differ only in the request, since both read "station_names" and "station_ids"
     * and bind the same spinner.
     */
    private static final int FETCH_TYPE_PROVINCE = 1;
    private static final int FETCH_TYPE_CITY = 2;
    private static final int FETCH_TYPE_COUNTY = 3;
    private static final int FETCH_TYPE_STATION_WITH_COUNTRY = 4;
    private static final int FETCH_TYPE_STATION_WITH_CITY = 5;
    /**
     * Each flag swallows the first onItemSelected callback its spinner delivers; it is set once
     * and never cleared, so every later callback from that spinner, including after a reload, runs
     * the handler.
     */
    private boolean provinceSpinnerFlag = false;
    private boolean citySpinnerFlag = false;
    private boolean countySpinnerFlag = false;

    /**
     * Shared by every request: each new request overwrites it, and each response handler dismisses
     * whatever dialog the field holds when that response arrives.
     */
    private ACProgressFlower mProgressDialog;
    /**
     * Remembered when a city is chosen so the county response can also request the station list
     * for the whole city.
     */
    private String mCity;
    /**
     * Paired with mStationNames by index: the ID at position n is sent for the station name shown
     * at position n, so both must come from the same response.
     */
    private ArrayList<String> mStationIDs;
    private ArrayList<String> mStationNames;
    private String mOrderRealID;

    /**
     * -1 means no station callback has arrived yet; the appoint button returns early while it is
     * negative or past the end of either station list.
     */
    private int mSelectedStationIndex = -1;

    protected void initNavbar(){
        setNavbarTitle("选择服务站");
        setNavbarBackButtonVisible(true);
        // Back simply closes this screen without sending anything.
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The only place ORDER_REAL_ID is written, so callers should start this activity through this
     * intent to supply the order ID.
     */
    public static Intent getStartIntent(Context mContext, String mOrderRealID){
        Intent i = new Intent(mContext, OfficeAppointActivity.class);
        i.putExtra(ORDER_REAL_ID, mOrderRealID);
        return i;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinner);
        initNavbar();
        // getStringExtra gives null when the extra is absent; the value is passed unchanged as
        // "id" in StartAppoint.
        mOrderRealID = getIntent().getStringExtra(ORDER_REAL_ID);
        provinceSpinner = (Spinner) findViewById(R.id.spin_province);
        citySpinner = (Spinner) findViewById(R.id.spin_city);
        countySpinner = (Spinner) findViewById(R.id.spin_county);
        stationSpinner = (Spinner) findViewById(R.id.spin_station);

        // Start empty so the appoint button's size checks fail until a station response replaces
        // these lists.
        mStationIDs = new ArrayList<>();
        mStationNames = new ArrayList<>();
        // Starts the chain; the province request takes no filter, so the empty string is not used.
        fetchProvinceList(FETCH_TYPE_PROVINCE,"");

    }

    /* Loads the list for the given fetch type, filtered by mFilter, and binds it to the matching spinner */
    private void fetchProvinceList(final int mFetchType, String mFilter){
        // A new progress dialog is created and shown for each request, replacing the one in the
        // shared field.
        mProgressDialog = DialogUtil.getProgressDialog(this, "载入中", true);
        mProgressDialog.show();
        String url = getString(R.string.yccsapi_host);
        Call<JSONObject> call = null;

        // The filter is the text of the item picked in the previous spinner: a province name for
        // cities, a city name for counties or city-wide stations, a county name for county
        // stations.
        switch (mFetchType)
        {
            case FETCH_TYPE_PROVINCE:
                call = RetrofitHelper.getInstance(url).getService(RetrofitModel.class).fetchTypeProvince();
                break;
            case FETCH_TYPE_CITY:
                call = RetrofitHelper.getInstance(url).getService(RetrofitModel.class).fetchTypeCity(mFilter);
                break;
            case FETCH_TYPE_COUNTY:
                call = RetrofitHelper.getInstance(url).getService(RetrofitModel.class).fetchTypeCounty(mFilter);
                break;
            case FETCH_TYPE_STATION_WITH_COUNTRY:
                call = RetrofitHelper.getInstance(url).getService(RetrofitModel.class).fetchTypeStationUseCountry(mFilter);
                break;
            case FETCH_TYPE_STATION_WITH_CITY:
                call = RetrofitHelper.getInstance(url).getService(RetrofitModel.class).fetchTypeStationUseCity(mFilter);
                break;
            default:
                break;
        }

        // On Android, Retrofit delivers this callback on the main thread, which is why it can bind
        // adapters and show toasts directly.
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (mProgressDialog != null){ mProgressDialog.dismiss(); }
                // Only 200 and 201 count as success; any other status, such as 404, falls through
                // to the connection-error toast.
                if (response.code() == 200 || response.code() == 201){
                    JSONArray jsonArray = null;
                    switch (mFetchType) {
                        case FETCH_TYPE_PROVINCE:
                            jsonArray = response.body().getJSONArray("provinces");
                            break;
                        case FETCH_TYPE_CITY:
                            jsonArray = response.body().getJSONArray("cities");
                            break;
                        case FETCH_TYPE_COUNTY:
                            jsonArray = response.body().getJSONArray("counties");
                            break;
                        case FETCH_TYPE_STATION_WITH_COUNTRY:
                            jsonArray = response.body().getJSONArray("station_names");
                            break;
                        case FETCH_TYPE_STATION_WITH_CITY:
                            jsonArray = response.body().getJSONArray("station_names");
                            break;
                        default:
                            break;
                    }
                    final ArrayList<String> spinnerItemList = new ArrayList<>();
                    // Station lists get no placeholder, so a station spinner position is also an
                    // index into mStationIDs. For example, names [A, B] with IDs [7, 9]: picking
                    // position 1 sends ID 9. A province response ["P1", "P2"] instead becomes
                    // [placeholder, "P1", "P2"], and picking position 2 sends "P2".
                    if (mFetchType != FETCH_TYPE_STATION_WITH_COUNTRY && mFetchType != FETCH_TYPE_STATION_WITH_CITY)
                        spinnerItemList.add(DEFAULT_SPINNER_TEXT);
                    // fastjson returns null for a missing key, leaving only the placeholder, or an
                    // empty list for stations.
                    if (jsonArray != null){
                        for (int i = 0; i < jsonArray.size(); i++)
                        {
                            spinnerItemList.add(jsonArray.getString(i));
                        }
                    }
                    // The list is captured final so each selection listener below maps a position
                    // to the exact text this response put in the spinner.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(OfficeAppointActivity.this, R.layout.default_spinner_item, spinnerItemList);
                    switch (mFetchType)
                    {
                        case FETCH_TYPE_PROVINCE:
                            provinceSpinner.setAdapter(adapter);
                            provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The first callback, which Android sends when the spinner
                                    // first lays out its selection, is only used to set the flag.
                                    if (!provinceSpinnerFlag){
                                        provinceSpinnerFlag = true;
                                    } else {
                                        if(i != 0){
                                            // The selected province name becomes the filter for
                                            // the city request, whose response rebinds the city
                                            // spinner.
                                            fetchProvinceList(FETCH_TYPE_CITY, spinnerItemList.get(i));
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });
                            break;
                        case FETCH_TYPE_CITY:
                            citySpinner.setAdapter(adapter);
                            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    if (!citySpinnerFlag){
                                        citySpinnerFlag = true;
                                    } else {
                                        if(i != 0){
                                            // Stored before the county request so the county
                                            // response can use it for the city-wide station
                                            // request.
                                            mCity = spinnerItemList.get(i);
                                            fetchProvinceList(FETCH_TYPE_COUNTY, spinnerItemList.get(i));
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });
                            break;
                        case FETCH_TYPE_COUNTY:
                            // Issued before the county spinner is bound, so stations for the whole
                            // city appear even if no county is ever picked. A later county
                            // selection requests the county-filtered list. Both responses are
                            // asynchronous, so whichever arrives last fills the station spinner
                            // and the station fields.
                            fetchProvinceList(FETCH_TYPE_STATION_WITH_CITY,mCity);
                            countySpinner.setAdapter(adapter);
                            countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    if (!countySpinnerFlag){
                                        countySpinnerFlag = true;
                                    } else {
                                        if(i != 0){
                                            fetchProvinceList(FETCH_TYPE_STATION_WITH_COUNTRY, spinnerItemList.get(i));
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });
                            break;
                        case FETCH_TYPE_STATION_WITH_COUNTRY:
                        case FETCH_TYPE_STATION_WITH_CITY:
                            stationSpinner.setAdapter(adapter);
                            stationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Stores the raw position; with no placeholder in station
                                    // lists it indexes mStationNames and mStationIDs directly.
                                    mSelectedStationIndex = i;
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });
                            // Names and IDs are replaced together so the button guard and
                            // StartAppoint index lists from the same, latest station response.
                            mStationNames = spinnerItemList;
                            mStationIDs = new ArrayList<>();
                            jsonArray = response.body().getJSONArray("station_ids");
                            if (jsonArray != null){
                                int len = jsonArray.size();
                                for (int i = 0; i < len; i++)
                                {
                                    mStationIDs.add(jsonArray.getString(i));
                                }
                            }
                            // Reinstalled on every station response, replacing the previous
                            // listener; it reads the fields at click time, so it always uses the
                            // newest lists.
                            Button appointButton = (Button) findViewById(R.id.order_appoint_button);
                            appointButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // no station selected (e.g. empty station list)
                                    if (mSelectedStationIndex < 0 || mSelectedStationIndex >= mStationNames.size()
                                            || mSelectedStationIndex >= mStationIDs.size()) {
                                        return;
                                    }
                                    // The confirmation shows the chosen station's name; only the
                                    // confirm button goes on to StartAppoint, and cancel leaves
                                    // everything unchanged.
                                    new SweetAlertDialog(OfficeAppointActivity.this, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("确认委派受理单")
                                            .setContentText(mStationNames.get(mSelectedStationIndex))
                                            .setConfirmText(getString(R.string.common_confirm))
                                            .setCancelText(getString(R.string.common_cancel))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();
                                                    StartAppoint();
                                                }
                                            }).show();
                                }
                            });
                            break;
                        default:
                            break;
                    }
                } else {
                    Toast.makeText(OfficeAppointActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (mProgressDialog != null){ mProgressDialog.dismiss(); }
                Toast.makeText(OfficeAppointActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Posts the order update that assigns mOrderRealID to the selected station. It is called only
     * from the confirm dialog, after the button guard has checked mSelectedStationIndex against
     * both lists.
     */
    private void StartAppoint()
    {
        JSONObject httpParams = new JSONObject();
        // Body fields: the stored app token, the order ID from the intent, a fixed status value,
        // and the chosen station's ID.
        httpParams.put("app_token", PreferenceHelper.getInstance().getToken());
        httpParams.put("id", mOrderRealID);
        httpParams.put("status", "E0007");
        httpParams.put("stationId", mStationIDs.get(mSelectedStationIndex));
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
        Call<CreateGoOutOrderBean> requestOrderUpdate = retrofitHelper.getService(RetrofitModel.class).requestOrderUpdate(retrofitHelper.getPostBody(httpParams));
        // Shown only after the request is built; both callbacks below dismiss it through the
        // shared field.
        mProgressDialog = DialogUtil.getProgressDialog(this, "更新中", true);
        mProgressDialog.show();
        requestOrderUpdate.enqueue(new Callback<CreateGoOutOrderBean>() {
            @Override
            public void onResponse(Call<CreateGoOutOrderBean> call, Response<CreateGoOutOrderBean> response) {
                if (mProgressDialog != null){ mProgressDialog.dismiss(); }
                if (response.code() == 200 || response.code() == 201){
                    if (response.body() == null)
                    {
                        Toast.makeText(OfficeAppointActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    } else {
                        // A nonzero error_code stops here. Values 11 to 14 (for example 12) go to
                        // invalidToken; any other nonzero value, such as 10 or 15, shows the
                        // failure toast.
                        if (response.body().getError_code() != 0)
                        {
                            if (10 < response.body().getError_code() && response.body().getError_code() < 15)
                            {
                                invalidToken(OfficeAppointActivity.this);
                            } else {
                                Toast.makeText(OfficeAppointActivity.this, "修改服务请求单状态失败", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        // Only a present data object whose code is not "S" (any letter case)
                        // counts as failure; a missing data object is treated as success.
                        if (response.body().getData() != null && !"S".equalsIgnoreCase(response.body().getData().getCode())){
                            Toast.makeText(OfficeAppointActivity.this, "修改服务请求单状态失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(OfficeAppointActivity.this, "修改服务请求单状态成功", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(OfficeAppointActivity.this, OfficeOrderListActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP reuses an OfficeOrderListActivity already in
                            // the task, closing the activities above it, and the "refresh" extra
                            // is passed along; finish then removes this screen.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("refresh", true);
                            startActivity(i);
                            finish();
                        }
                    }
                } else {
                    // Non-2xx responses and network failures show the same connection-error toast,
                    // and the user stays on this screen.
                    Toast.makeText(OfficeAppointActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CreateGoOutOrderBean> call, Throwable t) {
                if (mProgressDialog != null){ mProgressDialog.dismiss(); }
                Toast.makeText(OfficeAppointActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
