// Stand-in for the AMap search SDK's DriveRouteResult: the answer to a drive route search.
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {
    private final RouteSearch.DriveRouteQuery mQuery;
    private final List<DrivePath> mPaths;

    DriveRouteResult(RouteSearch.DriveRouteQuery query, List<DrivePath> paths) {
        mQuery = query;
        mPaths = paths;
    }

    /** The ways found, best first. */
    public List<DrivePath> getPaths() {
        return mPaths;
    }
}
