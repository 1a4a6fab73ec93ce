// Stand-in for the AMap search SDK's GeocodeQuery: a place name to look up.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private final String mLocationName;
    private final String mCity;

    /**
     * @param locationName the address or place name
     * @param city the city to search in; empty or null for the whole country
     */
    public GeocodeQuery(String locationName, String city) {
        mLocationName = locationName;
        mCity = city;
    }

    String getLocationName() {
        return mLocationName;
    }
}
