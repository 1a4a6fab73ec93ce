/*
 * Sends blocking HTTP requests with HttpURLConnection and parses each response body into an
 * org.json JSONObject. postWithJSON and get follow the same steps. Each opens a connection with
 * 10-second connect and read timeouts, sends the request and accepts only status 200 or 201. It
 * then hands the connection to getResponseBody to read and parse the body, and its finally block
 * disconnects afterwards. Any other status becomes an HttpException whose message ends with the
 * code.
 */
package com.zenvivo.yuchaitwo.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only, and every call blocks the calling thread until the body is read or a
 * timeout fires.
 */
public class JSONRequest {

    private static final String TAG = "JSONRequest";
    /**
     * Milliseconds, as HttpURLConnection expects: 10 * 1000 = 10,000 ms, so establishing the
     * connection may wait up to 10 seconds.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000; // 10秒
    /**
     * A stall longer than 10,000 ms while waiting for or reading the response throws
     * SocketTimeoutException, which reaches callers as an IOException.
     */
    private static final int READ_TIMEOUT = 10 * 1000; // 10秒

    /**
     * 发起一个POST请求（JSON格式）并获取返回结果
     *
     * @param urlString  请求链接
     * @param parameters 请求主体
     * @return 返回值
     * @throws IOException   网络异常
     * @throws JSONException Json异常
     */
    public static JSONObject postWithJSON(String urlString, JSONObject parameters)
            throws JSONException, IOException, HttpException {

        Log.d(TAG, "HTTP POST：" + urlString);

        HttpURLConnection connection = null;
        JSONObject result = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            // setDoOutput(true) is what lets getOutputStream return a writable request body for
            // the POST.
            connection.setDoOutput(true);
            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
            // parameters must not be null, or toString throws NullPointerException. The body sent
            // is its compact JSON text, encoded as UTF-8 by the writer.
            String jsonStringParameters = parameters.toString();
            Log.d(TAG, "HTTP POST 参数：" + jsonStringParameters);
            writer.write(jsonStringParameters);
            // The body is flushed and closed before getResponseCode so that it is fully sent
            // before the method waits for the server's reply.
            writer.flush();
            writer.close();
            outputStream.close();
            connection.connect();
            int responseCode = connection.getResponseCode();
            Log.d(TAG, "HTTP POST 返回码：" + responseCode);
            // Only 200 and 201 count as success; any other code, including other 2xx such as 204,
            // goes to default, e.g. 404 throws HttpException with message 网络请求出错：404.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    result = getResponseBody(connection);
                    break;
                default:
                    throw new HttpException("网络请求出错：" + responseCode);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Runs on success and on every exception, and only after getResponseBody has finished,
            // so disconnecting never cuts off the body read.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Non-null whenever the method returns normally, since only the 200/201 branch leaves the
        // switch without throwing.
        return result;

    }


    /**
     * 发起一个GET请求并获取返回结果
     *
     * @param urlString 请求链接
     * @return 返回值
     * @throws IOException   网络异常
     * @throws JSONException Json异常
     */
    public static JSONObject get(String urlString) throws JSONException, IOException, HttpException {

        Log.d(TAG, "HTTP GET：" + urlString);

        HttpURLConnection connection = null;
        JSONObject result = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            int responseCode = connection.getResponseCode();
            Log.d(TAG, "HTTP GET 返回码：" + responseCode);
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    result = getResponseBody(connection);
                    break;
                default:
                    throw new HttpException("网络请求出错：" + responseCode);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;

    }


    /**
     * 从HttpURLConnection中获取返回内容并转为JSONObject
     *
     * @param connection HttpURLConnection
     * @return JSONObject
     * @throws IOException   网络异常
     * @throws JSONException Json异常
     */
    private static JSONObject getResponseBody(final HttpURLConnection connection)
            throws IOException, JSONException {
        // Only reached for 200 or 201, so getInputStream returns the body rather than throwing for
        // an error status.
        InputStream inputStream = connection.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line;
        // readLine strips line terminators, so lines are joined with nothing between them, which
        // keeps the JSON structure intact.
        while ((line = bufferedReader.readLine()) != null) {
            sb.append(line);
        }
        bufferedReader.close();
        inputStream.close();
        String inputString = sb.toString();
        Log.d(TAG, "HTTP 返回内容：" + inputString);
        // Throws JSONException when the text is not a JSON object, including an empty body or a
        // top-level array.
        return new JSONObject(inputString);

    }


    /**
     * Checked exception for any status other than 200 or 201, so callers must handle it alongside
     * IOException and JSONException.
     */
    public static class HttpException extends Exception {

        public HttpException(String message) {

            super(message);

        }

    }


}
