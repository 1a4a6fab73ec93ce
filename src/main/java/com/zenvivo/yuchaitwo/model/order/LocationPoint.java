package com.zenvivo.yuchaitwo.model.order;

/**
 * One point of a recorded route. The route is stored as the JSON of a LatLng list, so the keys
 * are latitude and longitude.
 */
public class LocationPoint {
    private double latitude;
    private double longitude;

    public LocationPoint() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
