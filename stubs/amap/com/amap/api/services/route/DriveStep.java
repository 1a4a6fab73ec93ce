// Stand-in for the AMap search SDK's DriveStep: one stretch of a drive path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final List<LatLonPoint> mPolyline;

    DriveStep(List<LatLonPoint> polyline) {
        mPolyline = polyline;
    }

    /** The points of the stretch, in driving order. */
    public List<LatLonPoint> getPolyline() {
        return mPolyline;
    }
}
