/*
 * Fetches one go-out order's detail over Retrofit by posting the stored app token and the order
 * id, then hands the outcome to an OnRequsetListener. A successful reply is turned into a
 * JSONObject of the detail's fields, with the current token added and each of three combined
 * date-time strings split into separate date and time keys. Any rejected reply or transport
 * failure reaches the listener as null instead.
 */
package com.zenvivo.yuchaitwo.util;

import com.alibaba.fastjson.JSONObject;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.order.GooutOrderDetailItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 为CRM填数据提供辅助方法
 */

public class StupidCRMUtil {

    public static void getDetail(String gooutOrderId, final OnRequsetListener onRequestListener) {
        // With no listener the request is never sent, since its result would have nowhere to go.
        if (onRequestListener == null) {
            return;
        }
        String token = PreferenceHelper.getInstance().getToken();
        final JSONObject httpParams = new JSONObject();
        httpParams.put("app_token", token);
        httpParams.put("id", gooutOrderId);
        // The helper is obtained for the host held in the yccsapi_host string resource, and the
        // JSON parameters become the post body.
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(YCApplication.getInstance().getString(R.string.yccsapi_host));
        Call<GooutOrderDetailItem> getGoOutOrderDetail = retrofitHelper.getService(RetrofitModel.class).getGoOutOrderDetail(retrofitHelper.getPostBody(httpParams));
        getGoOutOrderDetail.enqueue(new Callback<GooutOrderDetailItem>() {
            @Override
            public void onResponse(Call<GooutOrderDetailItem> call, Response<GooutOrderDetailItem> response) {
                // Each reply builds its own result, so a rejected request reports null rather than
                // the detail of another call.
                JSONObject result = null;
                // Only status 200 or 201 is accepted; any other code, including other 2xx codes,
                // leaves the result null.
                if (response.code() == 200 || response.code() == 201) {
                    if (response.body() != null) {
                        GooutOrderDetailItem gooutOrderDetailItem = response.body();
                        // The detail is used only when errorCode is 0, data is present and its
                        // code is exactly "S"; otherwise the listener gets null.
                        if ((gooutOrderDetailItem.errorCode == 0) && (gooutOrderDetailItem.data != null) && "S".equals(gooutOrderDetailItem.data.code)) {
                            GooutOrderDetailItem.Result data = gooutOrderDetailItem.data.result;
                            // fastjson turns the result bean into a JSONObject keyed by its
                            // properties, so extra keys can be added beside them.
                            result = (JSONObject) JSONObject.toJSON(data);
                            // The token is read again when the reply arrives, not taken from the
                            // request parameters.
                            result.put("app_token", PreferenceHelper.getInstance().getToken());

                            // 出车时间
                            if (data.startDateTime.length() > 8) {
                                // The first eight characters become the date and the rest the
                                // time, so a 14-character value splits into 8 and 6 characters.
                                result.put("startDate", data.startDateTime.substring(0, 8));
                                result.put("startTime", data.startDateTime.substring(8));
                            } else {
                                // A value of eight or fewer characters yields empty date and time,
                                // so even a bare eight-character date is dropped.
                                result.put("startDate", "");
                                result.put("startTime", "");
                            }

                            // 到场时间
                            if (data.arrivalDateTime.length() > 8) {
                                // Arrival uses the same eight-character split and empty fallback
                                // as the start time.
                                result.put("arrivalDate", data.arrivalDateTime.substring(0, 8));
                                result.put("arrivalTime", data.arrivalDateTime.substring(8));
                            } else {
                                result.put("arrivalDate", "");
                                result.put("arrivalTime", "");
                            }

                            // 计划出车时间
                            if (data.planStartDateTime.length() > 8) {
                                // Planned start uses the same eight-character split and empty
                                // fallback.
                                result.put("planStartDate", data.planStartDateTime.substring(0, 8));
                                result.put("planStartTime", data.planStartDateTime.substring(8));
                            } else {
                                result.put("planStartDate", "");
                                result.put("planStartTime", "");
                            }
                        }
                    }
                }
                // The listener is called once per reply, with the filled object or null.
                onRequestListener.setResult(result);
            }

            @Override
            public void onFailure(Call<GooutOrderDetailItem> call, Throwable t) {
                // Network or conversion failures deliver the same null the listener gets for a
                // rejected reply.
                onRequestListener.setResult(null);
            }
        });
    }

    /**
     * Callback for getDetail; setResult receives the detail object or null.
     */
    public interface OnRequsetListener {
        void setResult(JSONObject result);
    }
}
