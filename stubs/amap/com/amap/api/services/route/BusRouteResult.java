// Stand-in for the AMap search SDK's BusRouteResult: the answer to a bus route search. The app
// never asks for one, so the stand-in never makes one.
package com.amap.api.services.route;

public class BusRouteResult {
    private BusRouteResult() {
    }
}
