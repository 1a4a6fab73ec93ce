/*
 * Reads the two end points from the launching intent, marks them on the AMap map, then starts an
 * asynchronous drive-route search whose answer comes back to this same activity in
 * onDriveRouteSearched. Until that callback runs, the distance line shows the planning text. The
 * callback then either draws each step's polyline into one trace overlay and shows the length, or
 * shows the failure text and a toast. The MapView has to hear of lifecycle events, so onResume,
 * onPause, onDestroy and onSaveInstanceState each forward to it after calling the superclass.
 */
package com.zenvivo.yuchaitwo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.trace.TraceOverlay;
import com.zenvivo.yuchaitwo.util.MapUtil;

import java.util.Locale;

/**
 * In-app navigation: draws the drive route from the source to the destination and shows its
 * length. Started by BaseActivity.amapNavigate with the float extras src_lat, src_lng, dst_lat and
 * dst_lng. Turn-by-turn voice guidance is not offered.
 */
public class GPSNavigationActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {
    /**
     * Created in onCreate from the layout; the lifecycle methods below forward to it, so it must
     * exist before onResume runs.
     */
    private MapView mMapView;
    /**
     * The map that holds the two markers and, once the route arrives, the trace overlay.
     */
    private AMap mAMap;
    private TextView mDistanceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_navigation);
        initNavbar();

        // A missing extra reads as 0, so that coordinate falls at zero instead of failing.
        LatLonPoint source = new LatLonPoint(getIntent().getFloatExtra("src_lat", 0f),
                getIntent().getFloatExtra("src_lng", 0f));
        LatLonPoint destination = new LatLonPoint(getIntent().getFloatExtra("dst_lat", 0f),
                getIntent().getFloatExtra("dst_lng", 0f));

        mDistanceView = (TextView) findViewById(R.id.gps_navigation_distance);
        mMapView = (MapView) findViewById(R.id.gps_navigation_map);
        // MapView needs its own onCreate with the saved state before getMap is used.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mAMap.addMarker(new MarkerOptions()
                .position(MapUtil.convertToLatLng(source))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_start)));
        mAMap.addMarker(new MarkerOptions()
                .position(MapUtil.convertToLatLng(destination))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_end)));

        // Placeholder until the callback overwrites it with the length or the failure text.
        mDistanceView.setText("路线规划中…");
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(source, destination);
        // Single default driving strategy, with no waypoints and nothing to avoid; the answer
        // arrives on this activity's onDriveRouteSearched.
        routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo,
                RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, ""));
    }

    private void initNavbar() {
        setNavbarTitle(getString(R.string.navigation));
        setNavbarBackButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Draws the first path step by step and shows its length, e.g. 12345 m as 全程：12.35公里.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int code) {
        // A non-success code, a null result or an empty path list all take the failure branch.
        // Only the first path is used, even if several come back.
        if (code == AMapException.CODE_AMAP_SUCCESS && result != null
                && result.getPaths() != null && result.getPaths().size() > 0) {
            DrivePath path = result.getPaths().get(0);
            TraceOverlay overlay = new TraceOverlay(mAMap);
            // A path without steps still gets its length shown, just with no line drawn.
            if (path.getSteps() != null) {
                for (DriveStep step : path.getSteps()) {
                    overlay.add(MapUtil.getLatLngList(step.getPolyline()));
                }
            }
            // getDistance is in metres and is divided by 1000 for kilometres, so 800 m shows as
            // 0.80. Locale.CHINA fixes the decimal separator as a point.
            mDistanceView.setText(String.format(Locale.CHINA, "全程：%.2f公里", path.getDistance() / 1000f));
        } else {
            mDistanceView.setText("路线规划失败");
            Toast.makeText(this, "路线规划失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only drive queries are issued here, so bus results never need handling.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int code) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
}
