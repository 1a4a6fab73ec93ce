// Stand-in for the AMap trace SDK's LBSTraceClient: "corrects" a recorded trace without the
// remote service, by returning the points it is given with their great-circle length.
package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {
    /** Coordinate type of points recorded by the AMap location SDK. */
    public static final int TYPE_AMAP = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) {
    }

    /**
     * Answers on the main thread through onFinished. The points carry no times, so the waiting
     * time is 0.
     */
    public void queryProcessedTrace(final int lineID, List<TraceLocation> locations, int coordType,
                                    final TraceListener listener) {
        final List<LatLng> line = new ArrayList<>();
        for (TraceLocation location : locations) {
            line.add(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                float distance = 0;
                for (int i = 0; i + 1 < line.size(); i++) {
                    distance += AMapUtils.calculateLineDistance(line.get(i), line.get(i + 1));
                }
                listener.onFinished(lineID, line, Math.round(distance), 0);
            }
        });
    }
}
