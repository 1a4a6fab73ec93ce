// Stand-in for the AMap trace SDK's TraceOverlay: draws a trace on a map as one line.
package com.amap.api.trace;

import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class TraceOverlay {
    private static final int LINE_COLOR = Color.rgb(30, 120, 230);

    private final AMap mMap;
    private LatLng mLastPoint;

    public TraceOverlay(AMap map) {
        mMap = map;
    }

    /** Draws the points on, continuing the line from the last point added before. */
    public void add(List<LatLng> points) {
        if (points == null || points.isEmpty()) {
            return;
        }
        List<LatLng> segment = new ArrayList<>();
        if (mLastPoint != null) {
            segment.add(mLastPoint);
        }
        segment.addAll(points);
        mMap.addPolyline(new PolylineOptions().addAll(segment).color(LINE_COLOR).width(12f));
        mLastPoint = points.get(points.size() - 1);
    }
}
