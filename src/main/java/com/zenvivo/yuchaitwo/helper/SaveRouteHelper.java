/*
 * Persists per-order navigation progress as SumbitFormModel rows in the application's Realm and
 * reads them back by order id or working id. Writers build a partial map, turn it into a JSON
 * object and merge it with createOrUpdateObjectFromJson, so each call sets only the fields it puts
 * and the start, progress, mileage and finish stages build up on one row. loadLocationPoint parses
 * the stored point list back into map coordinates, and getMiles chooses which mileage figure to
 * report.
 */
package com.zenvivo.yuchaitwo.helper;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.model.order.LocationPoint;
import com.zenvivo.yuchaitwo.model.order.SumbitFormModel;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SaveRouteHelper {

    /**
     * Returns an empty list, never null, when the id is null or empty, no row matches, or no point
     * string is stored.
     */
    public static ArrayList<LatLng> loadLocationPoint(String orderGooutOrderID) {

        ArrayList<LatLng> ret = new ArrayList<>();
        String singleLocalData = null;
        List<LocationPoint> pointList = null;

        SumbitFormModel sumbitFormModel = SaveRouteHelper.loadAsBean(orderGooutOrderID);

        if (sumbitFormModel != null) singleLocalData = sumbitFormModel.getLocationPoint();

        // The stored point string must hold a JSON array of LocationPoint objects for parseArray
        // to map it.
        if (orderGooutOrderID != null && !orderGooutOrderID.isEmpty() && singleLocalData != null) {
            pointList =  JSON.parseArray(singleLocalData, LocationPoint.class);
        }

        if (pointList != null) {
            for (LocationPoint bean : pointList) {
                ret.add(new LatLng(bean.getLatitude(), bean.getLongitude()));
            }
        }
        return ret;
    }

    /**
     * startFlag picks which fields are written: at start the mileage estimate and start time,
     * otherwise the finished flag, the point list and the serialized destination coordinate; ids
     * and destination text go in both cases.
     */
    public static void saveAsSQLite (
            final String orderGooutOrderID,
            NaviLatLng dstLatLng,
            final String destination,
            final String startTime,
            final String workingRecordID,
            final String locationPoint,
            final float theoryMileage,
            final boolean isFinished,
            final boolean startFlag
    ) {
        final Map<String, Object> sumbitFormMap = new HashMap<>();
        sumbitFormMap.put("orderGooutOrderID", orderGooutOrderID);
        sumbitFormMap.put("workingID",workingRecordID);
        sumbitFormMap.put("destination", destination);

        if (startFlag) {
            sumbitFormMap.put("theoryMileage", theoryMileage);
            sumbitFormMap.put("startTime", startTime);
        } else {
            sumbitFormMap.put("isFinished", isFinished);
            sumbitFormMap.put("locationPoint", locationPoint);
            sumbitFormMap.put("endLocationPoint",JSON.toJSONString(dstLatLng));
        }

        // On update, fields absent from the JSON keep their stored values, so a later non-start
        // call leaves startTime and theoryMileage as they were.
        final JSONObject json = new JSONObject(sumbitFormMap);
        // executeTransaction runs the write synchronously on the calling thread's Realm.
        YCApplication.getInstance().getRealmInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.createOrUpdateObjectFromJson(SumbitFormModel.class, json);
            }
        });

    }

    /**
     * Updates only theoryMileage on the order's row and leaves every other field unchanged.
     */
    public static void saveTheoryMileage(final String orderGooutOrderID, float theoryMileage) {
        final Map<String, Object> sumbitFormMap = new HashMap<>();
        sumbitFormMap.put("orderGooutOrderID", orderGooutOrderID);
        sumbitFormMap.put("theoryMileage", theoryMileage);

        final JSONObject json = new JSONObject(sumbitFormMap);
        YCApplication.getInstance().getRealmInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.createOrUpdateObjectFromJson(SumbitFormModel.class, json);
            }
        });
    }

    public static void saveFinishTime(final String orderGooutOrderID) {
        Map<String, Object> sumbitFormMap = new HashMap<>();
        Date nowDate = new Date(System.currentTimeMillis());
        // Date and time are stored as separate digit strings in the default time zone; a local
        // time of 14:05:09 becomes arrivalTime "140509".
        SimpleDateFormat dateSdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat timeSdf = new SimpleDateFormat("HHmmss");
        final String arrivalDate = dateSdf.format(nowDate);
        final String arrivalTime = timeSdf.format(nowDate);

        sumbitFormMap.put("orderGooutOrderID", orderGooutOrderID);
        sumbitFormMap.put("arrivalDate", arrivalDate);
        sumbitFormMap.put("arrivalTime", arrivalTime);
        // Marking the order finished in the same JSON as the arrival stamp records both in one
        // transaction.
        sumbitFormMap.put("isFinished", true);

        final JSONObject json = new JSONObject(sumbitFormMap);
        YCApplication.getInstance().getRealmInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.createOrUpdateObjectFromJson(SumbitFormModel.class, json);
            }
        });
    }

    /**
     * A null or empty id returns null without querying; otherwise it returns the first matching
     * row, or null when none matches, as a live object bound to this thread's Realm.
     */
    public static SumbitFormModel loadAsBean(String orderGooutOrderID) {
        return orderGooutOrderID != null && !orderGooutOrderID.isEmpty() ? YCApplication.getInstance().getRealmInstance().where(SumbitFormModel.class).equalTo("orderGooutOrderID",orderGooutOrderID).findFirst() : null;
    }

    /**
     * Same lookup as loadAsBean, but on the workingID field that saveAsSQLite stores from
     * workingRecordID.
     */
    public static SumbitFormModel loadWorkingState(String workingID) {
        return workingID != null && !workingID.isEmpty() ? YCApplication.getInstance().getRealmInstance().where(SumbitFormModel.class).equalTo("workingID",workingID).findFirst() : null;
    }

    public static void deleteData(final String orderGooutOrderID){
        YCApplication.getInstance().getRealmInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The lookup runs inside the transaction so the found row can be deleted there; a
                // missing row is skipped.
                SumbitFormModel result = realm.where(SumbitFormModel.class).equalTo("orderGooutOrderID",orderGooutOrderID).findFirst();
                if(result != null){
                    result.deleteFromRealm();
                }
            }
        });

    }

    // 取与理论里程更接近的里程，路线里程无效时取点位里程
    public static float getMiles(int pointMiles, float routeMileage, float theoryMileage) {

        // A negative route mileage marks the route figure as invalid.
        if (routeMileage < 0) {
            return pointMiles;
        } else {
            // Example: points 12, route 10.5, theory 11 give differences 1 and 0.5, so 10.5 is
            // returned; on a tie the point mileage wins.
            float routeDifference = Math.abs(routeMileage - theoryMileage);
            float pointDifference = Math.abs(pointMiles - theoryMileage);
            return routeDifference < pointDifference ? routeMileage : pointMiles;
        }
    }

}
