/*
 * Previews an outing order before it starts: the screen binds StationWorkingService to get a
 * single location fix, marks that fix as the start, geocodes the order's destination address, and
 * draws the driving route and its theoretical distance on the map. Control passes from the service
 * connection to the location callback, then to the geocode callback, then to the AmapClient route
 * callback. Each step stores what the next one needs: first startPoint, then theoryMileage. The
 * start button posts the order's acceptance to the server. On success it saves a route record to
 * SQLite and hands over to StationWorkingActivity. One progress dialog field is shared by all
 * these callbacks, and each path that ends a wait dismisses it.
 */
package com.zenvivo.yuchaitwo.station;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.trace.TraceOverlay;
import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.client.AmapClient;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.helper.SaveRouteHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.order.CreateGoOutOrderBean;
import com.zenvivo.yuchaitwo.util.DialogUtil;
import com.zenvivo.yuchaitwo.util.MapUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StationWorkingPreviewActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, LocationSource {
    /**
     * Intent extra keys written by getStartIntent and read back in onCreate; both sides must use
     * the same key for the order id and address to arrive.
     */
    private static String ORDER_GOOUT_ORDER_ID = "order_goout_order_id";
    private static String ORDER_ADDRESS = "order_address";

    /**
     * Grey stroke and a nearly transparent blue fill (alpha 10 of 255) for the accuracy circle
     * drawn around the location dot.
     */
    private static final int GREY_COLOR = Color.rgb(164, 164, 164);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private AMap mAMap;
    private GeocodeSearch mGeocodeSearch;
    private OnLocationChangedListener mOnLocationChangedListener;
    private MapView mMapView;
    private UiSettings mUiSettings;
    private ACProgressFlower mProgressDialog;
    private String mOrderGooutOrderID;
    private String mDestAddress;
    /**
     * Set only by a successful location fix. onGeocodeSearched reads it as the route origin, and
     * the geocode request is itself issued from that fix, so it is set before the route request
     * needs it.
     */
    private LatLng startPoint;
    /**
     * Distance of the last successful route, in the unit DrivePath.getDistance returns (divided by
     * 1000 for the kilometre label). It stays 0 if no route was computed, and that 0 is then what
     * gets saved with the record.
     */
    private float theoryMileage;
    private TextView goingMilesView;
    private Button startWorkingButton;
    private AmapClient amapClient;

    /**
     * Builds the Intent callers use to open this screen; a null argument simply leaves the
     * matching field null in onCreate.
     */
    public static Intent getStartIntent(Context context, String orderAddress, String orderGooutOrderId) {
        Intent intent = new Intent(context, StationWorkingPreviewActivity.class);
        intent.putExtra(ORDER_GOOUT_ORDER_ID, orderGooutOrderId);
        intent.putExtra(ORDER_ADDRESS, orderAddress);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.station_working_preview);

        mOrderGooutOrderID = getIntent().getStringExtra(ORDER_GOOUT_ORDER_ID);
        mDestAddress = getIntent().getStringExtra(ORDER_ADDRESS);

        goingMilesView = (TextView) findViewById(R.id.going_miles);
        startWorkingButton = (Button) findViewById(R.id.start_working_button);

        initNavbar();
        Toast.makeText(this, getString(R.string.getting_current_location), Toast.LENGTH_SHORT).show();
        //启动service并绑定
        Intent intent = new Intent(this, StationWorkingService.class);
        // BIND_AUTO_CREATE creates the service if needed. The connection callback is delivered on
        // the main thread after onCreate returns, so the map and geocoder set up below are ready
        // when it runs.
        bindService(intent, conn, BIND_AUTO_CREATE);
        initAMAP(savedInstanceState);
        // Must exist before any geocode result arrives, because onGeocodeSearched calls amapClient
        // directly.
        initTraceModel();
        // Non-cancelable dialog covering the whole wait for location, geocode and route; whichever
        // step ends or fails first dismisses it.
        mProgressDialog = DialogUtil.getProgressDialog(this, "加载中", false);
        mProgressDialog.show();
        startWorkingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without fine-location permission the order is not accepted and no request is
                // sent.
                if (PermissionChecker.checkSelfPermission(StationWorkingPreviewActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED) {
                    Toast.makeText(StationWorkingPreviewActivity.this, "没有开启定位权限，不能开始外出", Toast.LENGTH_SHORT).show();
                } else {
                    // Replaces the loading dialog reference with a cancelable one, so any callback
                    // still pending from loading now dismisses this dialog instead.
                    mProgressDialog = DialogUtil.getProgressDialog(StationWorkingPreviewActivity.this, "更新中", true);
                    mProgressDialog.show();
                    final JSONObject httpParams = new JSONObject();
                    httpParams.put("app_token", PreferenceHelper.getInstance().getToken());
                    httpParams.put("goOutOrderId", mOrderGooutOrderID);
                    final RetrofitHelper helper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
                    // Posts the token and order id as a JSON body; the result comes back
                    // asynchronously through the callbacks below.
                    Call<CreateGoOutOrderBean> call = helper.getService(RetrofitModel.class).setAcceptanceState(helper.getPostBody(httpParams));
                    call.enqueue(new Callback<CreateGoOutOrderBean>() {
                        @Override
                        public void onResponse(Call<CreateGoOutOrderBean> call, Response<CreateGoOutOrderBean> response) {
                            if (mProgressDialog != null)
                                mProgressDialog.dismiss();
                            // HTTP 200 and 201 count as reaching the server, and the body's error
                            // code then picks the outcome. Code 2 shows an error and closes the
                            // screen. Code 3 means the order was already executed and keeps the
                            // screen open. Any other code is treated as accepted.
                            if (response.code() == 200 || response.code() == 201) {
                                if (response.body() == null) {
                                    Toast.makeText(StationWorkingPreviewActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                                } else if (response.body().getError_code() == 2) {
                                    Toast.makeText(StationWorkingPreviewActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else if (response.body().getError_code() == 3) {
                                    Toast.makeText(StationWorkingPreviewActivity.this, "该外出单已被执行，不可重复执行", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Records the acceptance moment as local time in yyyy-MM-dd
                                    // HH:mm:ss form. It is saved with the order id, destination,
                                    // working record id and theoryMileage, and then this screen is
                                    // replaced by the working screen.
                                    Date nowDate = new Date(System.currentTimeMillis());
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String mStartTime = sdf.format(nowDate);
                                    SaveRouteHelper.saveAsSQLite(mOrderGooutOrderID, null, mDestAddress, mStartTime, PreferenceHelper.getInstance().getWorkingRecordID(), null, theoryMileage, false, true);
                                    Intent intent = StationWorkingActivity.getStartIntent(StationWorkingPreviewActivity.this, mDestAddress, mOrderGooutOrderID);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                Toast.makeText(StationWorkingPreviewActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CreateGoOutOrderBean> call, Throwable t) {
                            if (mProgressDialog != null)
                                mProgressDialog.dismiss();
                            Toast.makeText(StationWorkingPreviewActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGeocodeSearch = null;
        // Releases the map view, and deactivate drops the location listener the map registered
        // through activate.
        mMapView.onDestroy();
        deactivate();
        // Unbinds only when isServiceRunning reports the service running; the service's onUnbind
        // then stops and destroys its location client.
        if (isServiceRunning(this, StationWorkingService.class.getName()))
            unbindService(conn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's onResume and onPause forwarded to it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    private void initNavbar() {
        setNavbarTitle("外出预览");
        setNavbarHomeButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Runs after bindService but before the connection callback. mAMap is null on every new
     * activity instance, so the location style is set up on each creation.
     */
    private void initAMAP(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.working_map);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        if (mAMap == null) {
            setupLocationStyle();
        }
        // 地址编码检索类，提高响应速度，在页面初始化时就创建好
        mGeocodeSearch = new GeocodeSearch(this);
        mGeocodeSearch.setOnGeocodeSearchListener(this);
    }

    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        mAMap = mMapView.getMap();
        // LOCATION_TYPE_LOCATE shows the position once without following it. Positions reach the
        // map only through the listener stored in activate, which the service callback feeds.
        mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        mAMap.setLocationSource(this);// 设置定位监听
        mAMap.setMyLocationEnabled(true);

        mUiSettings = mAMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setScaleControlsEnabled(true);
        mUiSettings.setMyLocationButtonEnabled(true);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.gps_point));// 设置小蓝点的图标
        myLocationStyle.strokeColor(GREY_COLOR);// 设置圆形的边框颜色
        // A zero stroke width hides the circle border, so GREY_COLOR has no visible effect.
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色
        mAMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mOnLocationChangedListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mOnLocationChangedListener = null;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        // Requires a success code and at least one candidate, and uses only the first candidate
        // address.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && geocodeResult != null
                && geocodeResult.getGeocodeAddressList() != null
                && geocodeResult.getGeocodeAddressList().size() != 0) {
            GeocodeAddress address = geocodeResult.getGeocodeAddressList()
                    .get(0);
            mAMap.addMarker(new MarkerOptions().position(new LatLng(address.getLatLonPoint().getLatitude(),
                    address.getLatLonPoint().getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_end)));

            // Requests the driving route from startPoint to the geocoded destination; the result
            // returns through the listener built in initTraceModel.
            amapClient.requestTheoryMileage(null,
                    new LatLonPoint(startPoint.latitude, startPoint.longitude),
                    new NaviLatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude()));

        } else {
            Toast.makeText(this, getString(R.string.get_destination_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void initTraceModel() {
        amapClient = new AmapClient(new AmapClient.onFinishListener() {
            @Override
            public void getTheoryMileageSuccess(DrivePath result) {
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                List<DriveStep> stepList = result.getSteps();
                theoryMileage = result.getDistance();
                goingMilesView.setText("理论路程 ：" + result.getDistance() / 1000f + "公里");
                TraceOverlay mOverlay = new TraceOverlay(mAMap);
                if (null != stepList) {
                    for (DriveStep step : stepList) {
                        List<LatLng> lstLatLng = MapUtil.getLatLngList(step.getPolyline());
                        mOverlay.add(lstLatLng);
                    }
                }
            }

            @Override
            public void requestFail(String failedMessage, String errorMessage) {
                // Shows both messages joined by a colon; theoryMileage keeps its previous value.
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                Toast.makeText(StationWorkingPreviewActivity.this, failedMessage + ":" + errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * service初始化
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((StationWorkingService.StationWorkingBinder) service).getService(mOrderGooutOrderID, mDestAddress, false, new StationWorkingService.OnLocationChangedListener() {
                @Override
                public void OnLocationChanged(AMapLocation location) {
                    // Error code 0 marks a valid fix. Anything else ends loading with a failure
                    // toast and issues no geocode, so no route is drawn.
                    if (location != null && location.getErrorCode() == 0) {
                        startPoint = new LatLng(location.getLatitude(), location.getLongitude());
                        if (mOnLocationChangedListener != null) {
                            mOnLocationChangedListener.onLocationChanged(location);// 显示系统小蓝点
                        }
                        mAMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                        PreferenceHelper.getInstance().setCurrentCityCode(location.getCityCode());
                        // Each successful fix adds a start marker and issues a geocode request for
                        // the destination; in the one-shot mode requested above, the service asks
                        // for a single fix.
                        mAMap.addMarker(new MarkerOptions()
                                .position(startPoint)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.ic_location_start)));
                        GeocodeQuery query = new GeocodeQuery(mDestAddress, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
                        mGeocodeSearch.getFromLocationNameAsyn(query);// 设置异步查询所位置的坐标经纬度
                    } else {
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();
                        Toast.makeText(StationWorkingPreviewActivity.this, getString(R.string.get_current_location_fail),
                                Toast.LENGTH_SHORT).show();
                        if (location != null) {
                            Log.e("AmapError", "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:"
                                    + location.getErrorInfo());
                        }
                    }
                }
            });
        }
    };
}
