/*
 * Turns a typed destination address into a driving distance on an Android screen. Tapping the
 * start button sends the address text to an asynchronous geocode search. Its callback takes the
 * first match and starts a drive-route query from a fixed start point to that match. The route
 * callback then writes the first path's length in kilometres into a text view. The embedded map
 * view receives each activity lifecycle call so the map stays in step with the screen, while the
 * bus, reverse-geocode and trace callbacks do nothing.
 */
package com.zenvivo.yuchaitwo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.zenvivo.yuchaitwo.application.YCApplication;

import java.util.ArrayList;
import java.util.List;

public class DemoActivity extends BaseActivity implements
        GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener, TraceListener {
    private MapView mMapView;
    private AMap mAMap;
    private GeocodeSearch mGeocodeSearch;
    /**
     * Created in onCreate with this activity as listener; the geocode callback builds a separate
     * local RouteSearch for each query instead of reusing this one.
     */
    RouteSearch routeSearch;

    /**
     * First match of the latest successful geocode search, null until one succeeds; a new search
     * overwrites it.
     */
    GeocodeAddress endGeocodeAddress;
    EditText addressEnd;
    Button start;
    TextView miles;

    private LBSTraceClient mTraceClient;

    TextView miles4, miles5;

    private List<LatLonPoint> latLonPoints = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        mGeocodeSearch = new GeocodeSearch(this);
        mGeocodeSearch.setOnGeocodeSearchListener(this);

        routeSearch = new RouteSearch(YCApplication.getInstance());
        routeSearch.setRouteSearchListener(this);

        // Built from the application context, like routeSearch, rather than from this activity.
        mTraceClient = new LBSTraceClient(YCApplication.getInstance());

        start = (Button) findViewById(R.id.start);
        addressEnd = (EditText) findViewById(R.id.address_end);
        miles = (TextView) findViewById(R.id.miles);
        miles4 = (TextView) findViewById(R.id.miles4);
        miles5 = (TextView) findViewById(R.id.miles5);

        mMapView = (MapView) findViewById(R.id.working_map);
        // The saved state is forwarded before getMap() so the map view is created, with any saved
        // state, before it is used.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.gps_point));
        // With a zero stroke width, only the custom gps_point icon marks the user's position.
        myLocationStyle.strokeWidth(0f);
        mAMap.setMyLocationStyle(myLocationStyle);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on every tap, so repeated taps queue repeated searches; each result arrives
                // in onGeocodeSearched.
                GeocodeQuery query = new GeocodeQuery(addressEnd.getText()
                        .toString(), "");
                mGeocodeSearch.getFromLocationNameAsyn(query);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // As in the other lifecycle overrides, the call is relayed to the MapView after super,
        // because the MapView relies on its host to relay these events.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {
        // Requires a success code, a non-null result and at least one address; any other case
        // shows the failure toast.
        if (i == AMapException.CODE_AMAP_SUCCESS && result != null
                && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() != 0) {
            endGeocodeAddress = result.getGeocodeAddressList().get(0);
            Toast.makeText(this, "路径规划", Toast.LENGTH_SHORT).show();

            RouteSearch routeSearch = new RouteSearch(YCApplication.getInstance());
            routeSearch.setRouteSearchListener(this);
            // LatLonPoint takes latitude first, then longitude. The route runs from a fixed start to
            // the geocoded destination.
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(34.776026, 111.190393), endGeocodeAddress.getLatLonPoint());
            // Uses the default single-route driving strategy with no via points or avoid areas;
            // the result comes back in onDriveRouteSearched.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, "");
            routeSearch.calculateDriveRouteAsyn(query);

        } else {
            Toast.makeText(this, getString(R.string.get_destination_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    /**
     * Shows the length of the first path in km, e.g. 12345 m as 12.345公里.
     */
    @Override
    public void onDriveRouteSearched(com.amap.api.services.route.DriveRouteResult result, int i) {
        // Only the first path is shown, even when the result holds several.
        if (i == AMapException.CODE_AMAP_SUCCESS && result != null && result.getPaths() != null && result.getPaths().size() != 0) {
            miles.setText(result.getPaths().get(0).getDistance() / 1000f + "公里");
        } else {
            // Shown on an error code, a null result or an empty path list, and the previous
            // distance text stays as it was.
            Toast.makeText(this, "路径规划失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestFailed(int i, String s) {
    }

    @Override
    public void onTraceProcessing(int i, int i1, List<com.amap.api.maps.model.LatLng> list) {
    }

    @Override
    public void onFinished(int i, List<com.amap.api.maps.model.LatLng> list, int distance, int i2) {
    }
}
