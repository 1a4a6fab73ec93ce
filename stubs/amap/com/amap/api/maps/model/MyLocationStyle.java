// Stand-in for the AMap map SDK's MyLocationStyle: how the map shows the device's position.
package com.amap.api.maps.model;

import android.graphics.Color;

/**
 * The icon, the accuracy circle's outline (colour and width) and its fill colour.
 */
public class MyLocationStyle {
    private BitmapDescriptor mIcon;
    private int mStrokeColor = Color.rgb(0, 0, 220);
    private float mStrokeWidth = 1f;
    private int mRadiusFillColor = Color.argb(100, 0, 0, 180);

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        mRadiusFillColor = color;
        return this;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getRadiusFillColor() {
        return mRadiusFillColor;
    }
}
