/*
 * Runs one blocking JSONRequest call inside the constructor and turns each checked exception into
 * a user-facing message. Callers therefore check errorMessage before reading content.
 */
package com.zenvivo.yuchaitwo.http;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On success errorMessage stays null. A malformed URL leaves both fields null on GET, and gives
 * 无法连接网络 on POST.
 */
public class WebAPIResponse {

    public JSONObject content;
    public String errorMessage;

    /**
     * Leaves both fields null, for callers that fill them in themselves.
     */
    public WebAPIResponse() {
    }

    public WebAPIResponse(String urlString) {
        try {
            content = JSONRequest.get(urlString);
        } catch (JSONException e) {
            errorMessage = "数据异常";
        } catch (IOException e) {
            errorMessage = "无法连接网络";
        } catch (JSONRequest.HttpException e) {
            // The message carries the status code, e.g. 网络请求出错：500 for a server error.
            errorMessage = e.getMessage();
        }


    }

    public WebAPIResponse(String urlString, JSONObject parameters) {
        try {
            content = JSONRequest.postWithJSON(urlString, parameters);
        } catch (JSONException e) {
            errorMessage = "数据异常";
        } catch (IOException e) {
            errorMessage = "无法连接网络";
        } catch (JSONRequest.HttpException e) {
            errorMessage = e.getMessage();
        }
    }


}
