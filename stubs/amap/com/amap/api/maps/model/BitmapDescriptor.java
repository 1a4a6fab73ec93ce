// Stand-in for the AMap map SDK's BitmapDescriptor: the image of a marker or location icon.
package com.amap.api.maps.model;

/**
 * Holds what the image was made from: a drawable resource id, or the hue of a default marker.
 */
public final class BitmapDescriptor {
    private final int mResourceId;
    private final float mHue;

    BitmapDescriptor(int resourceId, float hue) {
        mResourceId = resourceId;
        mHue = hue;
    }
}
