// Stand-in for the AMap location SDK's AMapLocation: a position fix, taken here from Android's
// LocationManager, with the SDK's error code and message.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

/**
 * A fix with an error code: 0 and "success" for a real position, otherwise a code with a message
 * and no position.
 */
public class AMapLocation extends Location {
    /** The code for a missing location permission. */
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int mErrorCode;
    private String mErrorInfo = "success";

    /** A successful fix copied from the platform's location. */
    AMapLocation(Location location) {
        super(location);
    }

    /** A failed fix. */
    AMapLocation(int errorCode, String errorInfo) {
        super(LocationManager.GPS_PROVIDER);
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    /**
     * A satellite fix carries no city, so the code is empty, as for any fix without an address.
     */
    public String getCityCode() {
        return "";
    }
}
