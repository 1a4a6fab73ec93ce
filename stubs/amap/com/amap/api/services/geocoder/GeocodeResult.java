// Stand-in for the AMap search SDK's GeocodeResult: the places found for a query.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
    private final GeocodeQuery mQuery;
    private final List<GeocodeAddress> mGeocodeAddressList;

    GeocodeResult(GeocodeQuery query, List<GeocodeAddress> geocodeAddressList) {
        mQuery = query;
        mGeocodeAddressList = geocodeAddressList;
    }

    /** The places found, best first; empty when nothing matched. */
    public List<GeocodeAddress> getGeocodeAddressList() {
        return mGeocodeAddressList;
    }
}
