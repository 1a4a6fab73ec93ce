// Stand-in for the AMap search SDK's DrivePath: one way to drive a route.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final float mDistance;
    private final List<DriveStep> mSteps;

    DrivePath(float distance, List<DriveStep> steps) {
        mDistance = distance;
        mSteps = steps;
    }

    /** Length in metres. */
    public float getDistance() {
        return mDistance;
    }

    public List<DriveStep> getSteps() {
        return mSteps;
    }
}
