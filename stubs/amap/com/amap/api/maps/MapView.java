// Stand-in for the AMap map SDK's MapView: a plain Android view in place of the native map
// renderer. It draws no tiles, only a plain background with the map's lines, markers and device
// position.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Points are placed by the Web Mercator projection: around the camera centre at the camera zoom,
 * or, while no centre has been set, so that everything on the map fits the view.
 */
public class MapView extends View {
    private static final int BACKGROUND_COLOR = Color.rgb(242, 239, 233);
    private static final int MARKER_COLOR = Color.rgb(230, 60, 50);
    private static final int MY_LOCATION_COLOR = Color.rgb(30, 120, 230);
    private static final double EARTH_CIRCUMFERENCE = 2 * Math.PI * 6378137.0;

    private final AMap mMap = new AMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private double mCenterX;
    private double mCenterY;
    private double mScale;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public AMap getMap() {
        return mMap;
    }

    /** Nothing is restored: the map's state lives in its AMap object. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Empties the map. */
    public void onDestroy() {
        mMap.mMarkers.clear();
        mMap.mPolylines.clear();
        mMap.mMyLocation = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND_COLOR);
        if (!placeCamera()) {
            return;
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline polyline : mMap.mPolylines) {
            Path path = new Path();
            boolean first = true;
            for (LatLng point : polyline.getPoints()) {
                if (first) {
                    path.moveTo(screenX(point), screenY(point));
                    first = false;
                } else {
                    path.lineTo(screenX(point), screenY(point));
                }
            }
            mPaint.setColor(polyline.getColor());
            mPaint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path, mPaint);
        }

        float radius = 6 * mDensity;
        for (Marker marker : mMap.mMarkers) {
            LatLng point = marker.getPosition();
            drawDot(canvas, screenX(point), screenY(point), radius, MARKER_COLOR);
        }

        Location location = mMap.mMyLocation;
        if (location != null) {
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            float x = screenX(point);
            float y = screenY(point);
            float accuracy = (float) (location.getAccuracy() * mScale
                    / (EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(point.latitude))));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mMap.mMyLocationStyle.getRadiusFillColor());
            canvas.drawCircle(x, y, accuracy, mPaint);
            if (mMap.mMyLocationStyle.getStrokeWidth() > 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mMap.mMyLocationStyle.getStrokeWidth());
                mPaint.setColor(mMap.mMyLocationStyle.getStrokeColor());
                canvas.drawCircle(x, y, accuracy, mPaint);
            }
            drawDot(canvas, x, y, radius, MY_LOCATION_COLOR);
        }
    }

    private void drawDot(Canvas canvas, float x, float y, float radius, int color) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, radius + 2 * mDensity, mPaint);
        mPaint.setColor(color);
        canvas.drawCircle(x, y, radius, mPaint);
    }

    /**
     * Sets the centre and scale (pixels per world width). Returns false when there is nothing to
     * place the camera on.
     */
    private boolean placeCamera() {
        double zoomScale = 256 * mDensity * Math.pow(2, mMap.mZoom);
        if (mMap.mTarget != null) {
            mCenterX = mercatorX(mMap.mTarget);
            mCenterY = mercatorY(mMap.mTarget);
            mScale = zoomScale;
            return true;
        }
        List<LatLng> points = new ArrayList<>();
        for (Polyline polyline : mMap.mPolylines) {
            points.addAll(polyline.getPoints());
        }
        for (Marker marker : mMap.mMarkers) {
            points.add(marker.getPosition());
        }
        if (mMap.mMyLocation != null) {
            points.add(new LatLng(mMap.mMyLocation.getLatitude(), mMap.mMyLocation.getLongitude()));
        }
        if (points.isEmpty()) {
            return false;
        }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (LatLng point : points) {
            minX = Math.min(minX, mercatorX(point));
            maxX = Math.max(maxX, mercatorX(point));
            minY = Math.min(minY, mercatorY(point));
            maxY = Math.max(maxY, mercatorY(point));
        }
        mCenterX = (minX + maxX) / 2;
        mCenterY = (minY + maxY) / 2;
        double padding = 32 * mDensity;
        double fitX = maxX > minX ? (getWidth() - 2 * padding) / (maxX - minX) : Double.MAX_VALUE;
        double fitY = maxY > minY ? (getHeight() - 2 * padding) / (maxY - minY) : Double.MAX_VALUE;
        double fit = Math.min(fitX, fitY);
        // A single point keeps the camera zoom; a fit goes no closer than street level (zoom 18).
        mScale = fit == Double.MAX_VALUE ? zoomScale
                : Math.max(1, Math.min(fit, 256 * mDensity * Math.pow(2, 18)));
        return true;
    }

    private float screenX(LatLng point) {
        return (float) ((mercatorX(point) - mCenterX) * mScale + getWidth() / 2.0);
    }

    private float screenY(LatLng point) {
        return (float) ((mercatorY(point) - mCenterY) * mScale + getHeight() / 2.0);
    }

    /** Longitude as a fraction of the world's width, 0 at 180°W. */
    private static double mercatorX(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world's height, 0 at the top. */
    private static double mercatorY(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
