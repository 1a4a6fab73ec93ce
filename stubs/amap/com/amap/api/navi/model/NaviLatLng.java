// Stand-in for the AMap navigation SDK's NaviLatLng: a navigation point in degrees.
package com.amap.api.navi.model;

public class NaviLatLng {
    private double mLatitude;
    private double mLongitude;

    /** The point (0, 0). */
    public NaviLatLng() {
    }

    public NaviLatLng(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
