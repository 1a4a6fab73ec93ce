/*
 * Converts between the AMap point types (LatLng, LatLonPoint, TraceLocation) and the app's
 * LocationPoint, and between the GCJ-02 and BD-09 coordinate systems. Each method builds new
 * points or lists from its input and shares nothing but the X_PI constant. getLatLonPointList
 * thins a route to a small set of waypoints, and getRouteString converts a GCJ-02 route to BD-09
 * text. The parse and getLatLng methods return an empty list for null input, while convertArrList
 * and getRouteString expect a non-null list.
 */
package com.zenvivo.yuchaitwo.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.trace.TraceLocation;
import com.zenvivo.yuchaitwo.model.order.LocationPoint;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {

    /**
     * Scale factor applied to latitude and longitude inside the small sine and cosine corrections
     * of both BD-09 conversions.
     */
    private static final double X_PI = 52.35987755982988;


    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
        ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
        for (LatLonPoint point : shapes) {
            LatLng latLngTemp = convertToLatLng(point);
            lineShapes.add(latLngTemp);
        }
        return lineShapes;
    }

    /**
     * 火星坐标系 (GCJ-02) to 百度坐标系 (BD-09) 的转换算法 将 GCJ-02 坐标转换成 BD-09 坐标
     */
    public static LatLng gcjLatLngToBaiduLatLng(LatLng gcjLatLng) {

        // Converts to polar form, nudges the radius and angle by tiny terms that depend on the
        // point, then shifts the result by 0.006 in latitude and 0.0065 in longitude.
        double x = gcjLatLng.longitude, y = gcjLatLng.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);

        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);

    }

    /**
     * 百度坐标系 (BD-09) 与 火星坐标系 (GCJ-02)的转换算法 将 BD-09 坐标转换成GCJ-02 坐标
     */
    public static LatLng baiduLatLngToGcjLatLng(LatLng baiduLatLng) {

        // Undoes the shift first, then applies the corrections with opposite sign. Because they
        // are evaluated on the shifted point, a round trip through gcjLatLngToBaiduLatLng lands
        // very close to the start, not exactly on it.
        double x = baiduLatLng.longitude - 0.0065, y = baiduLatLng.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        LatLng gcjPt = new LatLng(z * Math.sin(theta), z * Math.cos(theta));

        return gcjPt;

    }

    //utils
    public static ArrayList<TraceLocation> parseTraceLocationList(List<LatLng> list) {
        ArrayList<TraceLocation> traceList = new ArrayList<TraceLocation>();
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                TraceLocation location = new TraceLocation();
                LatLng latlng = list.get(i);
                location.setLatitude(latlng.latitude);
                location.setLongitude(latlng.longitude);
                traceList.add(location);
            }
        }
        return traceList;
    }

    public static ArrayList<LatLng> parseLatLngList(List<TraceLocation> list) {
        ArrayList<LatLng> traceList = new ArrayList<LatLng>();
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                TraceLocation traceLocation = list.get(i);
                LatLng location = new LatLng(traceLocation.getLatitude(),
                        traceLocation.getLongitude());
                traceList.add(location);
            }
        }
        return traceList;
    }

    public static ArrayList<TraceLocation> parseTraceLocationListFromBean(List<LocationPoint> list) {
        ArrayList<TraceLocation> traceList = new ArrayList<TraceLocation>();
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                TraceLocation location = new TraceLocation();
                LocationPoint locationPoint = list.get(i);
                location.setLatitude(locationPoint.getLatitude());
                location.setLongitude(locationPoint.getLongitude());
                traceList.add(location);
            }
        }
        return traceList;
    }

    /**
     * Keeps every space-th point from index 1 on, where space = ceil(size / 16). With 40 points,
     * space is 3 and indices 3, 6, …, 39 give 13 points; with 16 points, space is 1 and indices
     * 1–15 give 15. Index 0 is never taken, and the result has at most 15 points. Lists of 0 or 1
     * point give an empty list because the loop never runs, so a space of 0 never reaches the
     * modulo.
     */
    public static List<LatLonPoint> getLatLonPointList(List<LatLng> traceList) {

        final int MAX_WAY_POINT = 16;
        List<LatLonPoint> latLonPointList = new ArrayList<>();
        if (null != traceList) {

            //总共抽16个点
            double consult = traceList.size() / (double) MAX_WAY_POINT;
            int space = (int) Math.ceil(consult);
            for (int i = 1; i < traceList.size(); i++) {
                if (i % (space) == 0) {
                    LatLonPoint latLonPoint = new LatLonPoint(traceList.get(i).latitude, traceList.get(i).longitude);
                    latLonPointList.add(latLonPoint);
                }
            }
        }
        return latLonPointList;
    }

    public static List<LatLng> getLatLngList(List<LatLonPoint> traceList) {
        List<LatLng> LatLngList = new ArrayList<>();
        if (null != traceList) {
            for (LatLonPoint point : traceList) {
                LatLngList.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
        return LatLngList;
    }

    /**
     * Each GCJ-02 point is converted to BD-09 and written longitude first as (lng,lat), with no
     * separator between pairs, as in (113.1,23.2)(113.2,23.3). An empty route gives an empty
     * string.
     */
    public static String getRouteString(List<LatLng> mRoute) {
        StringBuilder stringBuilder = new StringBuilder();
        for (LatLng latLng : mRoute) {
            LatLng baiduLatLng = MapUtil.gcjLatLngToBaiduLatLng(latLng);
            stringBuilder.append("(");
            stringBuilder.append(baiduLatLng.longitude);
            stringBuilder.append(",");
            stringBuilder.append(baiduLatLng.latitude);
            stringBuilder.append(")");
        }
        return stringBuilder.toString();
    }

    public static List<LatLng> getLatLngListFromLocationPoint(List<LocationPoint> traceList) {
        List<LatLng> LatLngList = new ArrayList<>();
        if (null != traceList) {
            for (LocationPoint point : traceList) {
                LatLngList.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
        return LatLngList;
    }
}
