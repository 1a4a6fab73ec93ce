package com.zenvivo.yuchaitwo.client;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.util.MapUtil;

import java.util.List;

/**
 * Asks AMap for the theory mileage of a go-out: the drive route from its start to its destination,
 * and reports the first path through onFinishListener.
 */
public class AmapClient {

    private onFinishListener onFinishListener;

    public AmapClient(onFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface onFinishListener {
        /**
         * @param path the first path found; getDistance() is in metres
         */
        void getTheoryMileageSuccess(DrivePath path);

        /**
         * @param errorMessage the reason, or null
         */
        void requestFail(String title, String errorMessage);
    }

    /**
     * Requests the drive route from start to end. When end is null the route ends at the trace's
     * last point and passes up to 15 points taken evenly from the trace.
     */
    public void requestTheoryMileage(List<LatLng> trace, LatLonPoint start, NaviLatLng end) {
        LatLonPoint to;
        List<LatLonPoint> wayPoints = null;
        if (end != null) {
            to = new LatLonPoint(end.getLatitude(), end.getLongitude());
        } else {
            LatLng last = trace.get(trace.size() - 1);
            to = new LatLonPoint(last.latitude, last.longitude);
            wayPoints = MapUtil.getLatLonPointList(trace);
        }

        RouteSearch routeSearch = new RouteSearch(YCApplication.getInstance());
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int code) {
                if (onFinishListener == null) {
                    return;
                }
                if (code != AMapException.CODE_AMAP_SUCCESS) {
                    onFinishListener.requestFail("获取理论里程失败", "错误码" + code);
                } else if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
                    onFinishListener.requestFail("获取理论里程失败", "没有找到路线");
                } else {
                    onFinishListener.getTheoryMileageSuccess(result.getPaths().get(0));
                }
            }
        });
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, to);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                RouteSearch.DRIVING_SINGLE_DEFAULT, wayPoints, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }
}
