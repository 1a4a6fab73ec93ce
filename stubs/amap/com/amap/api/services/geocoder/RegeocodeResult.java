// Stand-in for the AMap search SDK's RegeocodeResult: the answer to a reverse geocode. The app
// never asks for one, so the stand-in never makes one.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private RegeocodeResult() {
    }
}
