/*
 * Sends a device installation ID to the server with the stored user ID and token, and turns short
 * codes into display labels. The bind call runs asynchronously through Retrofit. It writes the ID
 * to preferences only after the server accepts it, so a saved value marks a completed binding. The
 * label lookups are independent static helpers: a null code gives an empty string, and three of
 * them defer to maps held in Constant.
 */
package com.zenvivo.yuchaitwo.util;

import com.alibaba.fastjson.JSONObject;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityUtil {

    /**
     * The method returns as soon as the request is queued, before any result is known, so callers
     * cannot wait on or observe the outcome.
     */
    public static void BindRegistrationIDTask(final String installationId) {
        JSONObject httpParams = new JSONObject();
        httpParams.put("user_id", PreferenceHelper.getInstance().getUserID());
        httpParams.put("app_token", PreferenceHelper.getInstance().getToken());
        httpParams.put("installation_id", installationId);

        // The service host is read from a string resource, so the target server is set by app
        // resources.
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(YCApplication.getInstance().getString(R.string.yccsapi_host));
        Call<String> call = retrofitHelper.getService(RetrofitModel.class)
                .installationIdSet(retrofitHelper.getPostBody(httpParams));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Saving needs both HTTP 200 and error_code 0 in the JSON body; any other status
                // or error code leaves the previously saved ID unchanged.
                if (response.code() == 200) {
                    JSONObject result = JSONObject.parseObject(response.body());
                    int errorCode = result.getIntValue("error_code");
                    if (errorCode == 0) {
                        PreferenceHelper.getInstance().saveInstallationId(installationId);
                    }
                }
            }

            // Network errors are ignored, so a failed bind saves nothing and reports nothing.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /**
     * Maps workflow status codes E0001 through E0010 to fixed labels; an unknown code matches no
     * case and returns the empty string, the same as null.
     */
    public static String getStatus(String code) {
        if (code == null) return "";
        // E0001 新建  E0002 提交  E0003 办事处审核  E0004 服务站执行  E0005 退回服务站  E0006 已作废
        // E0007 外出完成   E0008 办事处里程审核   E0009 里程审核通过   E0010 已结案
        String staString = "";
        switch (code) {
            case "E0001":
                staString = "新建";
                break;
            case "E0002":
                staString = "提交";
                break;
            case "E0003":
                staString = "办事处审核";
                break;
            case "E0004":
                staString = "服务站执行";
                break;
            case "E0005":
                staString = "退回服务站";
                break;
            case "E0006":
                staString = "已作废";
                break;
            case "E0007":
                staString = "外出完成";
                break;
            case "E0008":
                staString = "办事处里程审核";
                break;
            case "E0009":
                staString = "里程审核通过";
                break;
            case "E0010":
                staString = "已结案";
                break;
        }
        return staString;
    }

    /**
     * Null returns an empty string; any other code returns the lookup result from
     * Constant.tradeTypeName unchanged.
     */
    public static String getTradeType(String code) {
        if (code == null) {
            return "";
        } else {
            return Constant.tradeTypeName.get(code);
        }
    }

    public static String getServiceTypeName(String code) {
        if (code == null) {
            return "";
        } else {
            return Constant.serviceTypeName.get(code);
        }
    }

    public static String getServiceType(String code) {
        if (code == null) {
            return "";
        } else {
            return Constant.serviceType.get(code);
        }
    }

    /**
     * Converts Y and N to two fixed labels; the match is case-sensitive, so "y" or any other value
     * returns the empty string.
     */
    public static String getFlag(String code) {
        if (code == null) {
            return "";
        } else {
            switch (code) {
                case "N":
                    return "否";
                case "Y":
                    return "是";
                default:
                    return "";
            }
        }
    }
}
