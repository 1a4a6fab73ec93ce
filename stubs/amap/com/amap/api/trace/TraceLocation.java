// Stand-in for the AMap trace SDK's TraceLocation: one recorded point of a trace.
package com.amap.api.trace;

public class TraceLocation {
    private double mLatitude;
    private double mLongitude;

    public TraceLocation() {
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }
}
