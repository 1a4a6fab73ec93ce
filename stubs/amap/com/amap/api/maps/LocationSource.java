// Stand-in for the AMap map SDK's LocationSource: the app side that feeds positions to the map's
// location layer.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    /** The map hands over the listener that the source then feeds positions to. */
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
