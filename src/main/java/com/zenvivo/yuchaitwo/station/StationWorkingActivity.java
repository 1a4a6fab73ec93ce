/*
 * Records a field trip as a route of location fixes, shows it on a map, and uploads it with its
 * mileage figures. The bound StationWorkingService pushes fixes into the listener in conn, which
 * filters them, appends them to mRoute, saves the route through SaveRouteHelper on every tenth
 * point, and feeds the map's location dot. The first accepted fix marks the start and geocodes the
 * destination address; onGeocodeSearched places the end marker, and it also serves the navigation
 * dialog. The preview button asks AmapClient for a theory driving distance; that success starts
 * trace correction, whose onFinished or onRequestFailed sets distance for the finish dialog built
 * in uploadData. That dialog leads to UploadHelper. The route, fix count and both end points
 * survive recreation through onSaveInstanceState and onCreate.
 */
package com.zenvivo.yuchaitwo.station;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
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
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.GooutOrderActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.client.AmapClient;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.SaveRouteHelper;
import com.zenvivo.yuchaitwo.station.model.UploadHelper;
import com.zenvivo.yuchaitwo.util.DialogUtil;
import com.zenvivo.yuchaitwo.util.MapUtil;

import java.util.ArrayList;
import java.util.List;

public class StationWorkingActivity extends BaseActivity implements TraceListener, GeocodeSearch.OnGeocodeSearchListener, LocationSource {
    /**
     * Intent extra keys written by getStartIntent and read back in onCreate and onNewIntent with
     * the same names.
     */
    private static String ORDER_GOOUT_ORDER_ID = "order_goout_order_id";
    private static String ORDER_ADDRESS = "order_address";
    /**
     * Colors for the accuracy circle in setupLocationStyle; FILL_COLOR has alpha 10 of 255, so the
     * blue fill is almost transparent.
     */
    private static final int GREY_COLOR = Color.rgb(164, 164, 164);
    private static final int FILL_COLOR =  Color.argb(10, 0, 0, 180);


    /**
     * Accepted fixes in arrival order. Mileage, the periodic save, the preview request, trace
     * correction and the upload all read it. On a fresh start it is loaded from the stored route
     * for the order, so a resumed trip continues that route.
     */
    private ArrayList<LatLng> mRoute;
    /**
     * Counts fixes accepted since the route was created or restored; the value 1 triggers
     * first-fix setup, and it is saved in the bundle so that setup does not run again after
     * recreation.
     */
    private int mLocateCount;
    /**
     * Time of the last accepted fix, used by the jump filter. It starts at 0, so the first fix
     * after creation never meets the 1500 ms window.
     */
    private long currentPointTime;
    private UiSettings mUiSettings;
    private MapView mMapView;
    private AMap mAMap;
    private OnLocationChangedListener mOnLocationChangedListener;
    private GeocodeSearch mGeocodeSearch;
    private LBSTraceClient mTraceClient;
    private TraceOverlay mOverlay;
    private ACProgressFlower mProgressDialog;
    private AmapClient amapClient;
    private UploadHelper uploadHelper;

    private NaviLatLng mCurrentLatLng; //当前点
    private NaviLatLng mDstLatLng; //目的点
    /**
     * Set from mRoute.get(0) on the first accepted fix. When mRoute was loaded from storage, that
     * is the first stored point, not the current position.
     */
    private NaviLatLng firstPonit; //起点

    private String mOrderGooutOrderID;
    private String mDestAddress;
    /**
     * True only between the navigation dialog's confirm and the next geocode result. It separates
     * a user-typed destination from the automatic geocode made on the first fix.
     */
    private boolean mWaitingNavigte;
    private Context mContext;
    /**
     * Null until drawEndLocation runs. onGeocodeSearched uses it to choose between drawing a new
     * end marker and moving the existing one.
     */
    private Marker mDestMarker;

    private TextView goingMilesView;

    private Button finishButton;
    private Button previewButton;
    private TextView orderButton;
    private TextView naviButton;

    /**
     * Meters from the DrivePath returned by AmapClient; 0 until the preview request succeeds.
     */
    private float theoryMileage;
    /**
     * Distance reported by trace correction in onFinished, or -1 after the user chooses to go on
     * when correction fails.
     */
    private int distance;
    /**
     * Mileage shown in the finish dialog and sent to UploadHelper, computed by
     * SaveRouteHelper.getMiles.
     */
    private float showMiles;


    /**
     * On connect, hands the binder the order id, the destination address, true and a listener.
     * That listener is the only place fixes enter mRoute.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            StationWorkingService.StationWorkingBinder stationWorkingBinder = ((StationWorkingService.StationWorkingBinder) service);
            stationWorkingBinder.getService(mOrderGooutOrderID, mDestAddress, true,
                    new StationWorkingService.OnLocationChangedListener() {

                        @Override
                        public void OnLocationChanged(AMapLocation amapLocation) {
                            if (amapLocation != null
                                    && amapLocation.getErrorCode() == 0) {
                                // A fix whose accuracy radius is over 300 is dropped before it is
                                // counted, timed or stored.
                                if (amapLocation.getAccuracy() > 300) {
                                    // 定位精度不精确，停止将定位点记录
                                    return;
                                }
                                LatLng currentPoint = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                                // The jump filter applies only when the previous accepted fix came
                                // less than 1500 ms ago. A fix 200 m from the last point after 1 s
                                // is dropped; the same fix after 2 s is kept.
                                if (mRoute != null && !mRoute.isEmpty()
                                        && (System.currentTimeMillis() - currentPointTime < 1500)) {
                                    LatLng prePoint = mRoute.get(mRoute.size() - 1);
                                    if (AMapUtils.calculateLineDistance(currentPoint,
                                            prePoint) > 150) {
                                        // 两个距离较短的点之间距离过大，也不进行记录
                                        return;
                                    }
                                }
                                mLocateCount++;
                                currentPointTime = System.currentTimeMillis();
                                mCurrentLatLng = new NaviLatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                                // The point is appended before the save check. The route is
                                // written when its size reaches 10, 20, 30 and so on, so up to
                                // nine of the newest points exist only in memory.
                                mRoute.add(currentPoint);
                                if (mRoute != null && (mRoute.size() % 10 == 0)) {
                                    // Stores the whole route as JSON under the order id. onCreate
                                    // reloads this with loadLocationPoint when the activity starts
                                    // without a saved bundle.
                                    SaveRouteHelper.saveAsSQLite(mOrderGooutOrderID, mDstLatLng, mDestAddress, null,
                                            PreferenceHelper.getInstance().getWorkingRecordID(),
                                            JSON.toJSONString(mRoute), 0, false, false);
                                }
                                // Meters are divided by 1000.0 for display, e.g. a route of 1234 m
                                // shows 1.234.
                                goingMilesView.setText("已走：" + getRouteMileage() / 1000.0 + "公里");
                                // Feeds the map's own location layer so the dot follows the
                                // filtered fixes. The listener is set only between the map's
                                // activate and deactivate calls.
                                if (mOnLocationChangedListener != null) {
                                    mOnLocationChangedListener.onLocationChanged(amapLocation);
                                }
                                // First-fix setup: zoom, store the city code, draw the start
                                // marker and geocode the destination. After a restore the count is
                                // already above 0, so this block is skipped.
                                if (mLocateCount == 1) {
                                    mAMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                                    PreferenceHelper.getInstance().setCurrentCityCode(amapLocation.getCityCode());
                                    firstPonit = new NaviLatLng(mRoute.get(0).latitude, mRoute.get(0).longitude);
                                    drawStartLocation();
                                    // Geocodes with an empty city string. The result reaches
                                    // onGeocodeSearched while mWaitingNavigte is false, so it sets
                                    // the destination only if no end marker exists yet.
                                    GeocodeQuery query = new GeocodeQuery(mDestAddress, "");
                                    mGeocodeSearch.getFromLocationNameAsyn(query);
                                }
                            } else {
                                // Both a null fix and a fix with a non-zero error code show this
                                // toast; the error code and message are logged only when the fix
                                // object exists.
                                Toast.makeText(mContext, getString(R.string.get_current_location_fail), Toast.LENGTH_SHORT).show();
                                if (amapLocation != null) {
                                    Log.e("AmapError", "location Error, ErrCode:"
                                            + amapLocation.getErrorCode() + ", errInfo:"
                                            + amapLocation.getErrorInfo());
                                }
                            }
                        }
                    });
        }
    };


    /**
     * Note the argument order: address first, then order id, while the extras are read back by
     * key.
     */
    public static Intent getStartIntent(Context context, String orderAddress, String orderGooutOrderId) {
        Intent intent = new Intent(context, StationWorkingActivity.class);
        intent.putExtra(ORDER_GOOUT_ORDER_ID, orderGooutOrderId);
        intent.putExtra(ORDER_ADDRESS, orderAddress);
        return intent;
    }

    /**
     * Back does not return to the previous screen; it always opens the dashboard and finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        backToDashBoard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_working);
        initNavbar();
        mOrderGooutOrderID = getIntent().getStringExtra(ORDER_GOOUT_ORDER_ID);
        mDestAddress = getIntent().getStringExtra(ORDER_ADDRESS);
        mContext = getApplicationContext();

        goingMilesView = (TextView) findViewById(R.id.going_miles);
        finishButton = (Button) findViewById(R.id.station_working_finish);
        previewButton = (Button) findViewById(R.id.preview_route);
        naviButton = (TextView) findViewById(R.id.working_navigator);
        orderButton = (TextView) findViewById(R.id.working_order);

        // mRoute is set up before bindService, because the service listener appends to it. Binding
        // is asynchronous, and onServiceConnected runs on the main thread after onCreate returns,
        // so initAMAP below has created the map and the geocoder before the first fix arrives.
        initTraceModel();
        // With a saved bundle, the in-memory state is restored from the arrays written in
        // onSaveInstanceState rather than reloaded from storage.
        if (savedInstanceState != null) {
            mRoute = loadsRoute(savedInstanceState.getDoubleArray("mRoute"));
            mLocateCount = savedInstanceState.getInt("mLocateCount");
            firstPonit = loadsLatLng(savedInstanceState.getDoubleArray("firstPonit"));
            mDstLatLng = loadsLatLng(savedInstanceState.getDoubleArray("mDstLatLng"));
        } else {
            // On a fresh start, firstPonit and mDstLatLng are 0,0 placeholders that the first fix
            // and the first geocode replace.
            mRoute = SaveRouteHelper.loadLocationPoint(mOrderGooutOrderID);
            mLocateCount = 0;
            firstPonit = new NaviLatLng();
            mDstLatLng = new NaviLatLng();
        }

        Toast.makeText(this, getString(R.string.getting_current_location), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, StationWorkingService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);

        initAMAP(savedInstanceState);


        Button cancelButton = (Button) findViewById(R.id.station_working_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On confirm, the stored route for the order is deleted and the screen returns to
                // the dashboard without uploading.
                new SweetAlertDialog(StationWorkingActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.remove_current_working))
                        .setContentText(getString(R.string.remove_current_working_content))
                        .setCancelText(getString(R.string.common_return))
                        .setConfirmText(getString(R.string.common_confirm))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                finishWorking();
                            }
                        })
                        .show();

            }
        });

        previewButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Preview needs both more than 500 m and more than 20 points. For example,
                        // 600 m over 15 points shows the toast instead.
                        if (getRouteMileage() > 500 && mRoute.size() > 20) {
                            new SweetAlertDialog(StationWorkingActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getString(R.string.finish_current_working))
                                    .setCancelText(getString(R.string.common_cancel))
                                    .setConfirmText(getString(R.string.common_confirm))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            if (isServiceRunning(mContext, StationWorkingService.class.getName())) {
                                                unbindService(conn);
                                            }
                                            // This progress dialog stays open through the theory
                                            // request and trace correction. onFinished,
                                            // onRequestFailed or requestFail dismiss it.
                                            mProgressDialog = DialogUtil.getProgressDialog(StationWorkingActivity.this, "绘制路径", true);
                                            mProgressDialog.show();
                                            ArrayList<TraceLocation> mTraceList = MapUtil.parseTraceLocationList(mRoute);
                                            // The start point is the first route point, taken
                                            // through the TraceLocation list. Success continues in
                                            // getTheoryMileageSuccess.
                                            amapClient.requestTheoryMileage(mRoute, new LatLonPoint(mTraceList.get(0).getLatitude(), mTraceList.get(0).getLongitude()), null);
                                            sDialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            Toast.makeText(StationWorkingActivity.this, getString(R.string.few_trace_point), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the finish dialog; the button is shown only after a theory distance
                // arrives.
                uploadData();
            }
        });

        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order screen for this order, passing the literal "done" and true.
                Intent intent = GooutOrderActivity.getStartIntent(StationWorkingActivity.this, mOrderGooutOrderID, "done", true);
                startActivity(intent);
            }
        });

        naviButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is prefilled with the order's address and can be edited before
                // navigation starts.
                final EditText editText = new EditText(StationWorkingActivity.this);

                editText.setBackgroundColor(Color.LTGRAY);
                int top_bottom_padding = dpToPx(15);
                int left_right_padding = dpToPx(30);
                editText.setPadding(left_right_padding, top_bottom_padding, left_right_padding, top_bottom_padding);
                editText.setText(mDestAddress);
                new AlertDialog.Builder(StationWorkingActivity.this)
                        .setTitle(getString(R.string.navigation))
                        .setMessage(getString(R.string.fill_destination_location))
                        .setView(editText)
                        .setPositiveButton(getString(R.string.start_navigation), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                mProgressDialog = DialogUtil.getProgressDialog(StationWorkingActivity.this, getString(R.string.look_for_destination), true);
                                mProgressDialog.show();
                                // The flag is set before the asynchronous geocode starts, so
                                // onGeocodeSearched knows to replace the destination and navigate.
                                mWaitingNavigte = true;
                                GeocodeQuery query = new GeocodeQuery(editText.getText().toString(), "");
                                mGeocodeSearch.getFromLocationNameAsyn(query);
                            }
                        })
                        .setNegativeButton(getString(R.string.common_return), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
            }
        });

    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Closes whichever progress dialog is currently held, including the one opened by the
        // navigation dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                    geocodeResult.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                // The first successful geocode sets mDstLatLng and places the end marker. After a
                // restore, the marker already exists from initAMAP once a destination was found.
                // Later automatic results neither move it nor change mDstLatLng; an address the
                // user typed for navigation replaces the destination and moves the marker there.
                if (mDestMarker == null || mWaitingNavigte) {
                    mDstLatLng = new NaviLatLng(address.getLatLonPoint().getLatitude(),
                            address.getLatLonPoint().getLongitude());
                    if (mDestMarker == null) {
                        drawEndLocation();
                    } else {
                        mDestMarker.setPosition(new LatLng(mDstLatLng.getLatitude(), mDstLatLng.getLongitude()));
                    }
                }
                // Navigation starts only for a user-typed destination, from the last accepted fix
                // to the new destination.
                if (mWaitingNavigte) {
                    mWaitingNavigte = false;
                    amapNavigate(this, mCurrentLatLng, mDstLatLng);
                }
            } else {
                // An empty address list and a non-success code both show the same failure toast
                // and leave the marker and the destination unchanged.
                Toast.makeText(this, getString(R.string.get_destination_fail), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.get_destination_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGeocodeSearch = null;
        mMapView.onDestroy();
        // Clears the map's listener so later fixes no longer reach the location layer.
        deactivate();
        // Unbinds only when the service is reported running.
        if (isServiceRunning(mContext, StationWorkingService.class.getName())) {
            unbindService(conn);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Refreshes the mileage text, which fixes received while paused may have changed.
        goingMilesView.setText("已走：" + getRouteMileage() / 1000.0 + "公里");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Only the order id and the address are replaced; the route, the markers and the service
        // binding stay as they were.
        mOrderGooutOrderID = intent.getStringExtra(ORDER_GOOUT_ORDER_ID);
        mDestAddress = intent.getStringExtra(ORDER_ADDRESS);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
        outState.putInt("mLocateCount", mLocateCount);
        // The keys here must match the ones read in onCreate. The route is flattened because the
        // bundle stores a double array, not LatLng objects.
        outState.putDoubleArray("mRoute", dumpsRoute(mRoute));
        outState.putDoubleArray("firstPonit", new double[]{firstPonit.getLatitude(), firstPonit.getLongitude()});
        outState.putDoubleArray("mDstLatLng", new double[]{mDstLatLng.getLatitude(), mDstLatLng.getLongitude()});
    }

    /**
     * Interleaves coordinates as latitude then longitude, e.g. points (1,2) and (3,4) give
     * [1,2,3,4]. An empty route gives an empty array.
     */
    private double[] dumpsRoute(List<LatLng> route) {
        double[] ret = new double[route.size() * 2];
        for (int i = 0; i < route.size(); i++) {
            ret[i * 2] = route.get(i).latitude;
            ret[i * 2 + 1] = route.get(i).longitude;
        }
        return ret;
    }

    /**
     * Reverses dumpsRoute by reading pairs, so it expects an even length; [1,2,3,4] gives points
     * (1,2) and (3,4).
     */
    private ArrayList<LatLng> loadsRoute(double[] data) {
        ArrayList<LatLng> ret = new ArrayList<>();
        for (int i = 0; i < data.length; i += 2) {
            ret.add(new LatLng(data[i], data[i + 1]));
        }
        return ret;
    }

    /**
     * Reads the two-element array written in onSaveInstanceState as latitude and longitude.
     */
    private NaviLatLng loadsLatLng(double[] data) {
        return new NaviLatLng(data[0], data[1]);
    }

    private void backToDashBoard() {
        Intent intent = StationDashboardActivity.getStartIntent(StationWorkingActivity.this);
        startActivity(intent);
        finish();
    }

    private void initNavbar() {
        setNavbarTitle(getString(R.string.current_working));
        setNavbarHomeButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToDashBoard();
            }
        });
    }

    private void initAMAP(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.working_map);
        mMapView.onCreate(savedInstanceState);
        // mAMap is null on the first call, so the map is fetched and configured once.
        if (mAMap == null) {
            setupLocationStyle();
        }
        // On a fresh start, the markers are drawn later, by the first fix and the first geocode.
        // After a restore, only a start and a destination already found are drawn again; the 0,0
        // placeholders are not, so the first fix and geocode can still place them.
        if (savedInstanceState != null) {
            // mLocateCount above 0 means a first fix already set firstPonit before recreation.
            if (mLocateCount > 0) {
                drawStartLocation();
            }
            if (mDstLatLng.getLatitude() != 0 || mDstLatLng.getLongitude() != 0) {
                drawEndLocation();
            }
        }

        // The geocoder is created here, so the first-fix geocode and the navigation dialog both
        // depend on initAMAP having run.
        mGeocodeSearch = new GeocodeSearch(this);
        mGeocodeSearch.setOnGeocodeSearchListener(this);
    }

    private void finishWorking() {
        // Deleting the stored route first means a later fresh start for this order begins with an
        // empty route.
        SaveRouteHelper.deleteData(mOrderGooutOrderID);
        backToDashBoard();
    }

    /**
     * Adds up the straight-line distance in meters between consecutive points. An empty or
     * single-point route gives 0. Only the total is truncated to int, e.g. 12.7 + 3.6 gives 16.
     */
    private int getRouteMileage() {
        float sum = 0;
        for (int i = 0; i + 1 < mRoute.size(); i++) {
            sum += AMapUtils.calculateLineDistance(mRoute.get(i), mRoute.get(i + 1));
        }
        return (int) sum;
    }

    /**
     * Uses firstPonit, so it must be set before the call, as happens on the first fix and on
     * restore.
     */
    private void drawStartLocation() {
        mAMap.addMarker(new MarkerOptions()
                .position(new LatLng(firstPonit.getLatitude(),
                        firstPonit.getLongitude()))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_location_start)));
    }

    private void drawEndLocation() {
        // The marker is kept so onGeocodeSearched can move it when the user enters a new
        // destination.
        mDestMarker = mAMap.addMarker(new MarkerOptions()
            .position(new LatLng(mDstLatLng.getLatitude(),
                    mDstLatLng.getLongitude()))
            .icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_location_end)));
    }

    private void uploadData() {
        final Dialog finishDialog = new Dialog(StationWorkingActivity.this);

        finishDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        finishDialog.setContentView(R.layout.dialog_finish_working);
        finishDialog.setCancelable(false);

        TextView workingMileageView = (TextView) finishDialog.findViewById(R.id.working_mileage);
        final EditText allegeMileage = (EditText) finishDialog.findViewById(R.id.allege_mileage);
        // Combines the raw route meters, the correction distance (-1 after a correction failure)
        // and the theory meters. The dialog shows the result divided by 1000.
        showMiles = SaveRouteHelper.getMiles(getRouteMileage(), distance, theoryMileage);
        workingMileageView.setText(String.valueOf(showMiles / 1000f));
        TextView theoryMileageView = (TextView) finishDialog.findViewById(R.id.theory_mileage);
        // A theory mileage already stored for the order is preferred. The in-memory value is shown
        // only when the stored one is 0.0.
        if (SaveRouteHelper.loadAsBean(mOrderGooutOrderID).getTheoryMileage() == 0.0) {
            theoryMileageView.setText(String.valueOf(theoryMileage / 1000f));
        } else {
            theoryMileageView.setText(String.valueOf(SaveRouteHelper.loadAsBean(mOrderGooutOrderID).getTheoryMileage() / 1000f));
        }

        // Each opening of the dialog saves the route again, with the second-to-last flag true,
        // unlike the periodic save.
        SaveRouteHelper.saveAsSQLite(mOrderGooutOrderID, mDstLatLng, mDestAddress, null,
                PreferenceHelper.getInstance().getWorkingRecordID(),
                JSON.toJSONString(mRoute), 0, true, false);

        Button finishCancelButton = (Button) finishDialog.findViewById(R.id.finish_working_cancel_button);
        finishCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDialog.dismiss();
            }
        });

        Button finishSubmitButton = (Button) finishDialog.findViewById(R.id.finish_working_submit_button);
        finishSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDialog.dismiss();
                // Stays -1 when the input is empty or not a number, e.g. "" gives -1 and "12.5"
                // gives 12.5.
                float res = -1F;
                try {
                    res = Float.parseFloat(allegeMileage.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                initUploadModel(res);
            }
        });

        finishDialog.show();
    }

    private void initTraceModel() {
        // The trace client is created once, with the application context. amapClient is replaced
        // on every call.
        if (mTraceClient == null) {
            mTraceClient = new LBSTraceClient(YCApplication.getInstance());
        }
        amapClient = new AmapClient(new AmapClient.onFinishListener() {
            @Override
            public void getTheoryMileageSuccess(DrivePath drivePath) {
                // A successful theory result swaps the preview button for the finish button,
                // stores the finish time and theory mileage, and starts trace correction with line
                // id 0.
                theoryMileage = drivePath.getDistance();
                if (mRoute != null) {
                    previewButton.setVisibility(View.GONE);
                    finishButton.setVisibility(View.VISIBLE);
                    SaveRouteHelper.saveFinishTime(mOrderGooutOrderID);
                    SaveRouteHelper.saveTheoryMileage(mOrderGooutOrderID, theoryMileage);
                    // The correction result arrives in onFinished or onRequestFailed, which
                    // dismiss the progress dialog left open by the preview flow.
                    mTraceClient.queryProcessedTrace(0, MapUtil.parseTraceLocationList(mRoute), LBSTraceClient.TYPE_AMAP, StationWorkingActivity.this);
                }
            }

            @Override
            public void requestFail(String title, String errorMessage) {
                // A failed theory request closes the progress dialog and leaves the preview button
                // visible so the user can try again.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (errorMessage == null) {
                    Toast.makeText(StationWorkingActivity.this, title, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(StationWorkingActivity.this, title + ":" + errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initUploadModel(float allegeMileage) {
        // Sends the token, the route as JSON, showMiles, the theory mileage, the user's mileage
        // (-1 when unparsed) and the working record id.
        uploadHelper = new UploadHelper(mContext, PreferenceHelper.getInstance().getToken(),
                mOrderGooutOrderID, JSON.toJSONString(mRoute), showMiles, theoryMileage, allegeMileage,
                PreferenceHelper.getInstance().getWorkingRecordID(), new UploadHelper.onFinishListener() {

            @Override
            public void uploadSuccess() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                new SweetAlertDialog(StationWorkingActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.upload_data_success))
                        .setConfirmText(getString(R.string.common_confirm))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // After a successful upload, confirming deletes the stored route
                                // and returns to the dashboard.
                                finishWorking();
                                sDialog.dismiss();
                            }
                        })
                        .show();
            }

            @Override
            public void requestFail(String title, String errorMessage) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (errorMessage == null) {
                    Toast.makeText(StationWorkingActivity.this, title, Toast.LENGTH_SHORT).show();
                } else if ("Token过期".equals(errorMessage)) {
                    invalidToken(StationWorkingActivity.this);
                } else {
                    Toast.makeText(StationWorkingActivity.this, title + ":" + errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The progress dialog is shown before the upload starts; uploadSuccess and requestFail
        // both dismiss it.
        mProgressDialog = DialogUtil.getProgressDialog(this, getString(R.string.uploading), true);
        mProgressDialog.show();
        uploadHelper.updateGooutOrder();
    }

    private void setupLocationStyle() {
        mAMap = mMapView.getMap();
        // Registering this activity as the LocationSource makes the map call activate with the
        // listener that the service callback feeds.
        mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        mAMap.setLocationSource(this);
        mAMap.setMyLocationEnabled(true);
        mUiSettings = mAMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setScaleControlsEnabled(true);
        mUiSettings.setMyLocationButtonEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.gps_point));
        myLocationStyle.strokeColor(GREY_COLOR);
        // A stroke width of 0 hides the accuracy circle's border, so GREY_COLOR does not show.
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(FILL_COLOR);
        mAMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // Held until deactivate; the service listener checks it for null before forwarding.
        mOnLocationChangedListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mOnLocationChangedListener = null;
    }

    /**
     * The finish button is already visible here, because correction starts only after the theory
     * request succeeds. Confirming sets distance to -1 and opens the finish dialog directly;
     * cancelling just closes the alert.
     */
    @Override
    public void onRequestFailed(int lineID, String errorInfo) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("纠偏失败")
                .setContentText("是否继续上传")
                .setConfirmText(getString(R.string.common_confirm))
                .setCancelText(getString(R.string.common_cancel))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        distance = -1;
                        uploadData();
                    }
                })
                .show();
    }

    @Override
    public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {
    }

    @Override
    public void onFinished(int lineID, List<LatLng> linepoints, int distance, int waitingtime) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        Toast.makeText(mContext, "纠偏成功", Toast.LENGTH_SHORT).show();

        // Each call adds a new overlay on top of any earlier corrected line.
        mOverlay = new TraceOverlay(mAMap);
        mOverlay.add(linepoints);

        this.distance = distance;
    }

}
