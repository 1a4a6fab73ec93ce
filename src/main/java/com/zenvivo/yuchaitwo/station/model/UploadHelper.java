/*
 * Pushes the final mileage and route of one go-out order to the server by reading the order's
 * current detail, adding the upload fields and posting it back. The constructor stores the values
 * and reshapes the route JSON into coordinate pairs. updateGooutOrder fetches the detail through
 * StupidCRMUtil, passes it to buildUpdateGooutOrderParams and sends it with Retrofit. Start,
 * arrival and theory values come from the record SaveRouteHelper keeps under the order ID, and
 * each outcome reaches onFinishListener, if one was given.
 */
package com.zenvivo.yuchaitwo.station.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.helper.SaveRouteHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.order.CreateGoOutOrderBean;
import com.zenvivo.yuchaitwo.model.order.LocationPoint;
import com.zenvivo.yuchaitwo.util.StupidCRMUtil;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadHelper {

    private Context mContext;

    private String token;

    /**
     * Sent twice, as both uploadDistance and billingDistance, after division by 1000.
     */
    private float routeMileage;

    private String mOrderGooutOrderID;

    /**
     * Sent only when the record saved for this order has a theory mileage of exactly zero.
     */
    private float theoryMileage;

    /**
     * Sent as appealDistance without division, and only when above zero.
     */
    private float allegeMileage;

    private String mWorkingRecordID;

    /**
     * Array of [longitude, latitude] string pairs built in the constructor; stays null when the
     * incoming route parses to null.
     */
    private String route;

    private onFinishListener onFinishListener;

    public UploadHelper(Context context, String token, String mOrderGooutOrderID,
                        String route, float routeMileage, float theoryMileage, float allegeMileage,
                        String mWorkingRecordID, onFinishListener onFinishListener) {
        this.mContext = context;
        this.token = token;
        this.mOrderGooutOrderID = mOrderGooutOrderID;
        this.routeMileage = routeMileage;
        this.theoryMileage = theoryMileage;
        this.allegeMileage = allegeMileage;
        this.mWorkingRecordID = mWorkingRecordID;
        this.onFinishListener = onFinishListener;

        List<LocationPoint> mLocations = JSON.parseArray(route, LocationPoint.class);
        if (mLocations != null) {
            JSONArray jsonArray = new JSONArray();
            for (LocationPoint loc : mLocations) {
                JSONArray jsonArray1 = new JSONArray();
                // Each coordinate is turned into text with a trailing "0" appended, so a longitude
                // of 108.25 is sent as "108.250".
                jsonArray1.add(loc.getLongitude() + "0");
                jsonArray1.add(loc.getLatitude() + "0");
                jsonArray.add(jsonArray1);
            }
            this.route = jsonArray.toString();
        }
    }

    /**
     * 修改外出工单的里程
     */
    public void updateGooutOrder() {

        // The detail object returned here becomes the request body, so every field not overwritten
        // in buildUpdateGooutOrderParams is posted back as received.
        StupidCRMUtil.getDetail(mOrderGooutOrderID, new StupidCRMUtil.OnRequsetListener() {
            @Override
            public void setResult(JSONObject obj) {
                // A null detail is reported as a connection failure and nothing is posted.
                if (obj == null) {
                    if (onFinishListener != null) {
                        onFinishListener.requestFail(YCApplication.getInstance().getString(R.string.upload_mileage_fail), "无法连接服务器");
                    }
                } else {

                    JSONObject params = buildUpdateGooutOrderParams(obj);

                    RetrofitHelper<RetrofitModel> retrofitHelper =
                            RetrofitHelper.getInstance(YCApplication.getInstance().getString(R.string.yccsapi_host));
                    RetrofitModel retrofitModel = retrofitHelper.getService(RetrofitModel.class);
                    Call<CreateGoOutOrderBean> call = retrofitModel.goOutOrderUpdate(retrofitHelper.getPostBody(params));
                    call.enqueue(new Callback<CreateGoOutOrderBean>() {

                        @Override
                        public void onResponse(Call<CreateGoOutOrderBean> call, Response<CreateGoOutOrderBean> response) {

                            if (onFinishListener != null) {
                                // Only 200 and 201 count as a reply; any other status is reported
                                // as a connection failure.
                                if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_CREATED) {
                                    if (response.body() == null) {
                                        onFinishListener.requestFail(YCApplication.getInstance().getString(R.string.upload_route_fail), "数据异常");
                                    } else if (response.body().getError_code() == 0
                                            && "S".equalsIgnoreCase(response.body().getData().getCode())) {
                                        // Reached only when error_code is 0 and the data code
                                        // equals "S" ignoring case.
                                        onFinishListener.uploadSuccess();
                                    } else if (10 < response.body().getError_code() && response.body().getError_code() < 15) {
                                        // Error codes 11 to 14 inclusive are reported as an
                                        // expired token.
                                        onFinishListener.requestFail(YCApplication.getInstance().getString(R.string.upload_route_fail), "Token过期");
                                    } else {
                                        onFinishListener.requestFail(YCApplication.getInstance().getString(R.string.upload_route_fail), null);
                                    }
                                } else {
                                    onFinishListener.requestFail(YCApplication.getInstance().getString(R.string.upload_route_fail), "无法连接服务器");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CreateGoOutOrderBean> call, Throwable t) {
                            // Transport failures use the mileage-failure title, as the null-detail
                            // case does, while server replies use the route-failure title.
                            if (onFinishListener != null) {
                                onFinishListener.requestFail(YCApplication.getInstance().getString(R.string.upload_mileage_fail), "无法连接服务器");
                            }
                        }
                    });
                }
            }
        });
    }

    private JSONObject buildUpdateGooutOrderParams(JSONObject httpParamsInJson) {

        // A null argument yields an empty object with none of the upload fields; the only caller
        // checks for null first.
        if (httpParamsInJson == null) {
            httpParamsInJson = new JSONObject();
        } else {
            httpParamsInJson.put("app_token", token);
            httpParamsInJson.put("status", "E0007");
            // Mileage is divided by 1000 and sent as text, so 12345 becomes "12.345".
            httpParamsInJson.put("uploadDistance", (routeMileage / 1000f) + "");
            httpParamsInJson.put("billingDistance", (routeMileage / 1000f) + "");
            if (allegeMileage > 0) {
                httpParamsInJson.put("appealDistance", allegeMileage + "");
            }
            // A nonzero theory mileage saved for this order wins over the one given to the
            // constructor; either is divided by 1000.
            if (SaveRouteHelper.loadAsBean(mOrderGooutOrderID).getTheoryMileage() == 0d) {
                httpParamsInJson.put("theoreticalDistance", (theoryMileage / 1000f) + "");
            } else {
                httpParamsInJson.put("theoreticalDistance", (SaveRouteHelper.loadAsBean(mOrderGooutOrderID).getTheoryMileage() / 1000f) + "");
            }
            httpParamsInJson.put("route", route);

            // The saved start time must match this pattern; it is split into yyyyMMdd and HHmmss
            // fields, so a time part of 08:05:30 becomes "080530".
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Any exception here, such as an unparseable start time, drops all four start and
            // arrival fields because the puts follow the parse; the rest of the body is still
            // sent.
            try {
                String mStartDateTime = SaveRouteHelper.loadAsBean(mOrderGooutOrderID).getStartTime();

                Date date = formatter.parse(mStartDateTime);

                String mStartDate = new SimpleDateFormat("yyyyMMdd").format(date);
                String mStartTime = new SimpleDateFormat("HHmmss").format(date);

                httpParamsInJson.put("startDate", mStartDate);
                httpParamsInJson.put("startTime", mStartTime);

                httpParamsInJson.put("arrivalDate", SaveRouteHelper.loadAsBean(mOrderGooutOrderID).getArrivalDate());
                httpParamsInJson.put("arrivalTime", SaveRouteHelper.loadAsBean(mOrderGooutOrderID).getArrivalTime());

            } catch (Exception ignored) {
            }

            httpParamsInJson.put("doubtfulFlag", "X");
            httpParamsInJson.put("remark", "remark");
        }
        return httpParamsInJson;
    }

    /**
     * Each updateGooutOrder call ends in at most one callback: uploadSuccess, or requestFail with
     * a title and a message that may be null.
     */
    public interface onFinishListener {
        void uploadSuccess();

        void requestFail(String title, String message);
    }
}
