// Stand-in for the AMap map SDK's UiSettings: which controls the map shows.
package com.amap.api.maps;

/**
 * Holds the control switches. The stand-in map draws no controls.
 */
public final class UiSettings {
    private boolean mZoomControlsEnabled = true;
    private boolean mCompassEnabled;
    private boolean mScaleControlsEnabled;
    private boolean mMyLocationButtonEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        mScaleControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
