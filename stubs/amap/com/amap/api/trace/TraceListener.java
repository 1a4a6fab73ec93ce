// Stand-in for the AMap trace SDK's TraceListener: receives the result of a trace correction.
package com.amap.api.trace;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface TraceListener {
    void onRequestFailed(int lineID, String errorInfo);

    void onTraceProcessing(int lineID, int index, List<LatLng> segments);

    /**
     * @param linePoints the corrected line
     * @param distance its length in metres
     * @param waitingTime seconds spent standing still
     */
    void onFinished(int lineID, List<LatLng> linePoints, int distance, int waitingTime);
}
