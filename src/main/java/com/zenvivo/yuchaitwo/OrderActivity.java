/*
 * Shows one service work order, fetched from the backend by its id, in a two-page pager with a map
 * page and a detail page. Each onResume re-reads the notification flag and fetches the order
 * again; a successful fetch stores the order, its status and its address, fills the detail text
 * views and picks an action bar from the status and the user type. Action buttons ask for
 * confirmation, then updateOrder posts the new status code. The map page geocodes the address on
 * demand, and long-pressing any detail field offers to copy its text.
 */
package com.zenvivo.yuchaitwo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.zenvivo.yuchaitwo.adapter.ViewPagerAdapter;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.order.CreateGoOutOrderBean;
import com.zenvivo.yuchaitwo.model.order.RequestOrderDetailModel;
import com.zenvivo.yuchaitwo.office.OfficeAppointActivity;
import com.zenvivo.yuchaitwo.station.StationCreateServiceOrderActivity;
import com.zenvivo.yuchaitwo.station.StationOrderListActivity;
import com.zenvivo.yuchaitwo.util.DialogUtil;
import com.zenvivo.yuchaitwo.util.MapUtil;
import com.zenvivo.yuchaitwo.util.ToastUtil;
import com.zenvivo.yuchaitwo.view.NoScrollViewPager;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 站长完成工单操作，对已出车工单、待办工单分别执行关闭和受理操作
 * 服务顾问完成工单操作，对工单进行改派团队操作
 * 服务顾问进入页面后，需调用“工单详情”接口对工单详情进行获取，并显示在响应页面上
 * 点击页面中电话号码可直接进行呼叫
 * 点击页面上“关闭”、“受理”、“改派团队”等按钮，应跳转对应页面
 */


public class OrderActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, View.OnLongClickListener {
    public final static String IS_FROM_NOTIFICATION = "is_from_notification";
    /**
     * Read from the launching intent in onResume. When true, back navigation and a successful
     * update open the station order list instead of finishing.
     */
    private boolean isFromNotification;
    private MapView mMapView;
    TextView orderId;
    TextView passType;
    TextView fromType; // 转发类型
    TextView serviceRequestType; // 服务请求类型
    TextView serviceRequestTime; // 服务请求时间
    TextView subscribeType; // 受理渠道
    TextView acceptContent; // 受理内容
    TextView repairsTelephone;
    TextView repairsName;
    TextView stationLocation; // 服务站位置
    TextView productCode; // 产品编码
    TextView businessZoom; // 所属商圈
    /**
     * Taken from mMapView in onCreate; onGeocodeSearched moves its camera and adds a marker on it.
     */
    private AMap mAMap; //地图对象
    private View orderDetailTab;
    private View mapviewTab;
    private TabLayout mTabLayout;
    private NoScrollViewPager mViewPager;
    private List<String> mTitleList = new ArrayList<>();//页卡标题集合
    private List<View> mViewList = new ArrayList<>();
    private LayoutInflater mInflater;
    private LinearLayout oneRankLayout;
    private LinearLayout twoRankLayout;
    private LinearLayout threeRankLayout;
    /**
     * The first order returned by the last successful fetch; null until then. updateOrder and the
     * add button read its id and engine id from here.
     */
    private RequestOrderDetailModel.Data.Results result;
    private ACProgressFlower mProgressDialog;
    /**
     * Status code of the fetched order, such as "E0004"; showBottomBar switches on it.
     */
    private String status;
    private GeocodeSearch mGeocodeSearch;
    /**
     * Service address from the last successful fetch; geocode sends it to the search service and
     * the detail page shows it.
     */
    private String address;
    /**
     * Becomes true only after a geocode succeeds, so a failed or empty search is retried the next
     * time the map tab is selected.
     */
    private boolean hasLoadMap;
    private static final String ORDER_REAL_ID = "order_real_id";
    private String mOrderRealID;
    private static final String ORDER_TYPE = "order_type";
    private int mOrderType;
    private static final int ORDER_TYPE_TODO = 1;
    private static final int ORDER_TYPE_DONE = 2;

    public static Intent getStartIntent(Context context, String orderRealID, String orderType) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra(ORDER_REAL_ID, orderRealID);
        intent.putExtra(ORDER_TYPE, orderType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity);
        // initTab must run first, because findViews and the bottom-bar lookups search inside the
        // detail page that initTab inflates.
        initTab();
        initNavbar();
        findViews();
        hasLoadMap = false;
        mOrderRealID = getIntent().getStringExtra(ORDER_REAL_ID);
        oneRankLayout = orderDetailTab.findViewById(R.id.bottom_bar_1);
        twoRankLayout = orderDetailTab.findViewById(R.id.bottom_bar_2);
        threeRankLayout = orderDetailTab.findViewById(R.id.bottom_bar_3);
        // Any other value, including a missing extra, gives ORDER_TYPE_DONE.
        if ("todo".equals(getIntent().getStringExtra(ORDER_TYPE))) {
            mOrderType = ORDER_TYPE_TODO;
        } else {
            mOrderType = ORDER_TYPE_DONE;
        }
        mMapView =  mapviewTab.findViewById(R.id.order_map);
        // The map view must get the saved state here; onResume, onPause, onSaveInstanceState and
        // onDestroy then pass on the later lifecycle events.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }

        setOnLongClickListener();
    }

    /**
     * Points all twelve detail fields at onLongClick, so each one can be copied to the clipboard.
     */
    private void setOnLongClickListener() {
        passType.setOnLongClickListener(this);
        stationLocation.setOnLongClickListener(this);
        orderId.setOnLongClickListener(this);
        fromType.setOnLongClickListener(this);
        serviceRequestType.setOnLongClickListener(this);
        serviceRequestTime.setOnLongClickListener(this);
        subscribeType.setOnLongClickListener(this);
        acceptContent.setOnLongClickListener(this);
        repairsTelephone.setOnLongClickListener(this);
        repairsName.setOnLongClickListener(this);
        productCode.setOnLongClickListener(this);
        businessZoom.setOnLongClickListener(this);
    }

    /**
     * All lookups go through orderDetailTab, not the activity layout, because these views sit in
     * the inflated detail page.
     */
    private void findViews() {

        passType = orderDetailTab.findViewById(R.id.pass_type);
        stationLocation = orderDetailTab.findViewById(R.id.location);
        orderId = orderDetailTab.findViewById(R.id.order_id);
        fromType = orderDetailTab.findViewById(R.id.from_type);
        serviceRequestType = orderDetailTab.findViewById(R.id.service_request_type);
        serviceRequestTime = orderDetailTab.findViewById(R.id.service_request_time);
        subscribeType = orderDetailTab.findViewById(R.id.subscribe_type);
        acceptContent = orderDetailTab.findViewById(R.id.accept_content);
        repairsTelephone = orderDetailTab.findViewById(R.id.repairs_telephone);
        repairsName = orderDetailTab.findViewById(R.id.repairs_name);
        productCode = orderDetailTab.findViewById(R.id.product_code);
        businessZoom = orderDetailTab.findViewById(R.id.business_zoom);
    }

    /**
     * Called each time the map tab is selected. After a successful search it does nothing, so the
     * marker is added only once. The progress dialog shown here is dismissed in onGeocodeSearched.
     */
    private void geocode() {
        if (address == null || address.isEmpty()) {
            Toast.makeText(this, "未发现目的地", Toast.LENGTH_SHORT).show();
        } else {
            if (!hasLoadMap) {
                mProgressDialog = DialogUtil.getProgressDialog(this, "载入中", true);
                mProgressDialog.show();
                mGeocodeSearch = new GeocodeSearch(this);
                mGeocodeSearch.setOnGeocodeSearchListener(this);
                // A null city leaves the search to resolve the whole address string on its own.
                GeocodeQuery query = new GeocodeQuery(address, null);
                mGeocodeSearch.getFromLocationNameAsyn(query);
            }
        }
    }

    /**
     * Posts the token and order id as JSON and handles the reply on the callback. It runs on every
     * onResume and again after a failed update, so the screen shows the server's current state
     * each time.
     */
    private void fetchOrderDetail() {
        mProgressDialog = DialogUtil.getProgressDialog(this, "载入中", true);
        mProgressDialog.show();
        JSONObject httpParams = new JSONObject();
        httpParams.put("app_token", PreferenceHelper.getInstance().getToken());
        httpParams.put("id", mOrderRealID);
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
        RetrofitModel retrofitModel = retrofitHelper.getService(RetrofitModel.class);
        Call<RequestOrderDetailModel> requestModelCall = retrofitModel.requestOrderDetail(retrofitHelper.getPostBody(httpParams));
        requestModelCall.enqueue(new Callback<RequestOrderDetailModel>() {
            @Override
            public void onResponse(Call<RequestOrderDetailModel> call, Response<RequestOrderDetailModel> response) {
                // Null when the dialog field has never been set. Otherwise it is the dialog
                // created just above, unless a later call replaced it.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                // Only 200 and 201 count as a reply from the server; any other HTTP code gives the
                // "cannot reach server" toast.
                if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_CREATED) {
                    if (response.body() == null) {
                        Toast.makeText(OrderActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    } else {
                        RequestOrderDetailModel detailModel = response.body();
                        if (detailModel.getError_code() != 0) {
                            // Error codes 11 to 14 mean the token is no longer valid and are
                            // handed to invalidToken. For example, 12 goes there, while 10 or 15
                            // shows the server's message.
                            if (10 < detailModel.getError_code() && detailModel.getError_code() < 15) {
                                invalidToken(OrderActivity.this);
                            } else {
                                if (response.body().getData() == null) {
                                    Toast.makeText(OrderActivity.this, response.body().getError_message(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(OrderActivity.this, response.body().getData().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // A zero error code alone is not success; the data block must be there
                            // and its code "S".
                            if (detailModel.getData() == null) {
                                Toast.makeText(OrderActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                            } else if (!"S".equals(detailModel.getData().getCode())) {
                                Toast.makeText(OrderActivity.this, detailModel.getData().getMessage(), Toast.LENGTH_SHORT).show();
                            } else { // Success
                                result = detailModel.getData().getResults().get(0);
                                status = result.getStatus();
                                address = result.getServiceAddress();
                                orderId.setText(result.getId());
                                passType.setText(result.getAcceptType());
                                fromType.setText(result.getCallType());
                                serviceRequestType.setText(result.getRequestType());
                                subscribeType.setText(result.getServiceType());
                                try {
                                    // A missing start time parses as "" and is shown blank.
                                    String time = result.getServiceStartDatetime() == null ? "" : result.getServiceStartDatetime();
                                    // The raw time is a 14-digit yyyyMMddHHmmss value read as UTC.
                                    // The output formatter uses the device's default time zone, so
                                    // the time is shown in local time.
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                                    formatter.setTimeZone(TimeZone.getTimeZone("UTC")); //标准时区
                                    Date date = formatter.parse(time);
                                    serviceRequestTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                                } catch (ParseException e) {
                                    serviceRequestTime.setText("");
                                }
                                acceptContent.setText(result.getFeedBack());
                                repairsTelephone.setText(result.getPhone());
                                repairsName.setText(result.getName());
                                stationLocation.setText(address);
                                productCode.setText(result.getEngineId());
                                businessZoom.setText(result.getBusinessArea());
                                // The dial handler is attached only when a phone number came back.
                                // ACTION_CALL dials straight away instead of opening the dialer.
                                if (repairsTelephone.getText().length() > 0) {
                                    repairsTelephone.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + repairsTelephone.getText())));
                                        }
                                    });
                                }
                                // Runs last, after status and result are set, because the bar
                                // choice and the add button's handler read them.
                                showBottomBar();
                            }
                        }
                    }
                } else {
                    Toast.makeText(OrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RequestOrderDetailModel> call, Throwable t) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                Toast.makeText(OrderActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Puts the map page at index 0 and the detail page at index 1 and opens on the detail page.
     * The map view stays hidden until the map tab is chosen.
     */
    private void initTab() {
        mViewPager = findViewById(R.id.vp_view);
        mTabLayout = findViewById(R.id.tabs);
        mViewPager.setHorizontalScrollBarEnabled(false);
        mViewPager.setScrollContainer(false);
        mInflater = LayoutInflater.from(this);
        // Both pages are inflated with no parent; the adapter attaches them to the pager.
        mapviewTab = mInflater.inflate(R.layout.mapview_tab, null);
        orderDetailTab = mInflater.inflate(R.layout.order_detail_tab, null);
        mViewList.add(mapviewTab);
        mViewList.add(orderDetailTab);
        mTitleList.add("地图");
        mTitleList.add("详情");
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        ViewPagerAdapter mAdapter = new ViewPagerAdapter(mViewList, mTitleList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(1);
        mTabLayout.setupWithViewPager(mViewPager);
        // This listener moves the pager itself and toggles the map view's visibility. Choosing the
        // map tab also starts the geocode for the stored address.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    mViewPager.setCurrentItem(0);
                    geocode();
                    mMapView.setVisibility(View.VISIBLE);

                } else {
                    mViewPager.setCurrentItem(1);
                    mMapView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 根据工单状态和用户类型显示底部操作栏
     */
    private void showBottomBar() {
        // Each case shows a bar only for the one user type named. Any other pairing of status and
        // user type leaves the three bars as the layout defines them.
        switch (status) {
            case "E0006": // 待指派
                if (PreferenceHelper.getInstance().getUserType() == PreferenceHelper.USER_TYPE_OFFICE) { // 服务顾问
                    showOfficeTodoBottombar();
                }
                break;
            case "E0007": // 待受理
                if (PreferenceHelper.getInstance().getUserType() == PreferenceHelper.USER_TYPE_STATION) { // 站长
                    showStationTodoBottombar();
                }
                break;
            case "E0004": // 出车
                // 出车中时，站长可通过右上角新增按钮创建服务单
                if (PreferenceHelper.getInstance().getUserType() == PreferenceHelper.USER_TYPE_STATION) { // 站长
                    showDoingBottombar();
                    // The add button opens the create-service screen for this order, passing the
                    // order id and the engine id of the stored result.
                    getNavbarAddButton().setVisibility(View.VISIBLE);
                    getNavbarAddButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent serviceOrderCreateIntent = StationCreateServiceOrderActivity
                                    .getStartIntent(OrderActivity.this, mOrderRealID, result.getEngineId());
                            startActivity(serviceOrderCreateIntent);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Two-button bar for the service adviser on an unassigned order. The first button opens the
     * appoint screen for this order; the second asks to set status E0008.
     */
    private void showOfficeTodoBottombar() {

        twoRankLayout.setVisibility(View.VISIBLE);
        threeRankLayout.setVisibility(View.GONE);
        oneRankLayout.setVisibility(View.GONE);
        Button responseByStation = twoRankLayout.findViewById(R.id.response_by_station); //转指派服务站
        responseByStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = OfficeAppointActivity.getStartIntent(OrderActivity.this, mOrderRealID);
                startActivity(intent);
            }
        });
        Button cancel = twoRankLayout.findViewById(R.id.cancel_2_2); // 取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog("E0008");
            }
        });
    }


    /**
     * Three-button bar for the station head on an order waiting for acceptance. The buttons ask
     * for E0003, E0008 or E0004, the same code that shows the dispatched bar on the next fetch.
     */
    private void showStationTodoBottombar() {
        threeRankLayout.setVisibility(View.VISIBLE);
        twoRankLayout.setVisibility(View.GONE);
        oneRankLayout.setVisibility(View.GONE);
        Button refuse = threeRankLayout.findViewById(R.id.refuse_3_1); // 拒单
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog("E0003");
            }
        });
        Button cancel = threeRankLayout.findViewById(R.id.cancel_3_2); // 取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog("E0008");
            }
        });
        Button handling = threeRankLayout.findViewById(R.id.handling_3_3); // 受理
        handling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog("E0004");
            }
        });
    }

    /**
     * One-button bar for a dispatched order; confirming it requests status E0005.
     */
    private void showDoingBottombar() {

        oneRankLayout.setVisibility(View.VISIBLE);
        threeRankLayout.setVisibility(View.GONE);
        twoRankLayout.setVisibility(View.GONE);
        Button complete = oneRankLayout.findViewById(R.id.complete_1_1); // 完成
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog("E0005");
            }
        });
    }

    /**
     * The back button behaves like onBackPressed: it finishes, or opens the station order list
     * when the screen was opened from a notification.
     */
    private void initNavbar() {
        // 设置Label
        setNavbarTitle("工单详情");
        // Back按钮居左
        setNavbarBackButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFromNotification) {
                    OrderActivity.this.startActivity(new Intent(OrderActivity.this, StationOrderListActivity.class));
                } else {
                    OrderActivity.super.finish();
                }
            }
        });
    }

    /**
     * Nothing is posted until the user confirms. The dialog is dismissed before the request
     * starts, and no cancel listener is set here.
     */
    private void updateDialog(final String submitStatus) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("是否确认更改")
                .setConfirmText("确认")
                .setCancelText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        updateOrder(submitStatus);
                    }
                });
        dialog.show();
    }

    /**
     * Sends the order id from the stored result, not mOrderRealID, so it needs a successful fetch
     * first. The bar buttons only appear after one.
     */
    private void updateOrder(String submitStatus) {
        JSONObject httpParams = new JSONObject();
        httpParams.put("app_token", PreferenceHelper.getInstance().getToken());
        httpParams.put("id", result.getId());
        httpParams.put("status", submitStatus);
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
        RetrofitModel retrofitModel = retrofitHelper.getService(RetrofitModel.class);
        Call<CreateGoOutOrderBean> requestModelCall = retrofitModel.requestOrderUpdate(retrofitHelper.getPostBody(httpParams));
        mProgressDialog = DialogUtil.getProgressDialog(this, "更新中", true);
        mProgressDialog.show();
        requestModelCall.enqueue(new Callback<CreateGoOutOrderBean>() {
            @Override
            public void onResponse(Call<CreateGoOutOrderBean> call, Response<CreateGoOutOrderBean> response) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_CREATED) {
                    if (response.body() == null) {
                        Toast.makeText(OrderActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    } else {
                        // Codes 11 to 14 are token errors, as in fetchOrderDetail. Any other
                        // non-zero code reloads the order so the bar matches the server, then
                        // reports failure.
                        if (response.body().getError_code() != 0) {
                            if (10 < response.body().getError_code() && response.body().getError_code() < 15) {
                                invalidToken(OrderActivity.this);
                            } else {
                                fetchOrderDetail();
                                Toast.makeText(OrderActivity.this, "修改服务请求单状态失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Unlike the fetch, a zero error code with no data block counts as
                            // success here; only a data code other than "S" counts as failure.
                            if (response.body().getData() != null && !"S".equals(response.body().getData().getCode())) {
                                fetchOrderDetail();
                                Toast.makeText(OrderActivity.this, "修改服务请求单状态失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(OrderActivity.this, "修改服务请求单状态成功", Toast.LENGTH_SHORT).show();
                                // When opened from a notification, the list screen is started but
                                // this activity stays open. Otherwise the caller gets mOrderType
                                // as the result code and the screen closes.
                                if (isFromNotification) {
                                    OrderActivity.this.startActivity(new Intent(OrderActivity.this, StationOrderListActivity.class));
                                } else {
                                    setResult(mOrderType, new Intent());
                                    OrderActivity.super.finish();
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(OrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CreateGoOutOrderBean> call, Throwable t) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                Toast.makeText(OrderActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Same rule as the navbar back button.
        if (isFromNotification) {
            OrderActivity.this.startActivity(new Intent(OrderActivity.this, StationOrderListActivity.class));
        } else {
            super.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Read here rather than in onCreate. It comes from the launching intent, so it is the same
        // value on every resume.
        isFromNotification = getIntent().getBooleanExtra(IS_FROM_NOTIFICATION, false);
        // Refetching on each resume refreshes the order after a return from the appoint or
        // create-service screens.
        fetchOrderDetail();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Clearing the field lets onGeocodeSearched ignore a geocode result that arrives after the
        // screen is destroyed.
        mMapView = null;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (mMapView != null) {
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getGeocodeAddressList() != null &&
                        result.getGeocodeAddressList().size() > 0) {
                    // Only the first match is used; the camera zooms to level 15 on it.
                    GeocodeAddress address = result.getGeocodeAddressList().get(0);
                    LatLng addressLatLng = MapUtil.convertToLatLng(address.getLatLonPoint());
                    mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            addressLatLng, 15));
                    // An anchor of (0.5, 0.5) centres the blue marker on the point instead of
                    // placing its bottom edge there.
                    mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.defaultMarker(
                                    BitmapDescriptorFactory.HUE_BLUE))
                            .position(addressLatLng));
                    hasLoadMap = true;
                } else {
                    Toast.makeText(this, "未发现目的地", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "未发现目的地", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public boolean onLongClick(final View v) {
        boolean isConsumed;
        if (v instanceof TextView) {
            CharSequence[] options = {"复制"};
            new AlertDialog.Builder(this)
                    .setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:

                                    ToastUtil.show(OrderActivity.this, "已复制到剪贴板");
                                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    // The field's text serves as both the clip label and the clip
                                    // content. The toast on the line above appears before the copy
                                    // is made.
                                    clipboardManager.setPrimaryClip(ClipData.newPlainText(((TextView) v).getText(), ((TextView) v).getText()));

                                    break;
                            }
                        }
                    })
                    .show();
            isConsumed = true;
        } else {
            isConsumed = false;
        }

        return isConsumed;
    }
}
