// Stand-in for the AMap search SDK's RouteSearch: plans a drive route from its end points and
// pass-by points by great-circle arithmetic instead of the remote routing service.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A drive route is one path that goes straight from the start through each pass-by point to the
 * end, one step a stretch; its distance is the sum of the stretches' great-circle lengths. The
 * answer arrives on the main thread with code 1000.
 */
public class RouteSearch {
    /** Drive mode: the route the service recommends. */
    public static final int DRIVING_SINGLE_DEFAULT = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener mListener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);
    }

    /** The start and end of a route. */
    public static class FromAndTo {
        private final LatLonPoint mFrom;
        private final LatLonPoint mTo;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            mFrom = from;
            mTo = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo mFromAndTo;
        private final int mMode;
        private final List<LatLonPoint> mPassedByPoints;
        private final List<List<LatLonPoint>> mAvoidPolygons;
        private final String mAvoidRoad;

        /**
         * @param passedByPoints points the route must pass, in order, or null
         * @param avoidPolygons areas to avoid, or null
         * @param avoidRoad a road to avoid, or empty
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            mFromAndTo = fromAndTo;
            mMode = mode;
            mPassedByPoints = passedByPoints;
            mAvoidPolygons = avoidPolygons;
            mAvoidRoad = avoidRoad;
        }
    }

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        mListener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DriveRouteResult result = new DriveRouteResult(query,
                        Collections.singletonList(plan(query)));
                if (mListener != null) {
                    mListener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static DrivePath plan(DriveRouteQuery query) {
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(query.mFromAndTo.mFrom);
        if (query.mPassedByPoints != null) {
            stops.addAll(query.mPassedByPoints);
        }
        stops.add(query.mFromAndTo.mTo);

        List<DriveStep> steps = new ArrayList<>();
        float distance = 0;
        for (int i = 0; i + 1 < stops.size(); i++) {
            LatLonPoint a = stops.get(i);
            LatLonPoint b = stops.get(i + 1);
            distance += AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                    new LatLng(b.getLatitude(), b.getLongitude()));
            List<LatLonPoint> polyline = new ArrayList<>();
            polyline.add(a);
            polyline.add(b);
            steps.add(new DriveStep(polyline));
        }
        return new DrivePath(distance, steps);
    }
}
