/*
 * Keeps one Retrofit per host in a static map, creating it on the first request and reusing it
 * afterwards. Each Retrofit tries the scalars converter before Gson, so string types are handled
 * as plain text and other types are parsed by a Gson that reads fastjson JSONObject through a
 * nested adapter. Service interfaces come from getService, and getPostBody turns a fastjson object
 * into a JSON request body. Async callbacks are posted to the main looper, so they can touch views
 * directly.
 */
package com.zenvivo.yuchaitwo.helper;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.zenvivo.yuchaitwo.http.RetrofitModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One Retrofit per host. Text replies and parts go through the scalars converter, everything else
 * through Gson; callbacks run on the main thread.
 */
public class RetrofitHelper<T extends RetrofitModel> {

    /**
     * Content type of every body built by getPostBody.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=UTF-8");

    /**
     * Keyed by the host string exactly as passed, and only touched inside the synchronized
     * getInstance.
     */
    private static final Map<String, RetrofitHelper> sInstances = new HashMap<>();

    /** Text values such as an EditText's Editable are written as their plain string. */
    private static final ValueFilter TEXT_FILTER = new ValueFilter() {
        @Override
        public Object process(Object object, String name, Object value) {
            // Any CharSequence becomes its toString; other values pass through unchanged.
            return value instanceof CharSequence ? value.toString() : value;
        }
    };

    private final Retrofit mRetrofit;

    private RetrofitHelper(String host) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(JSONObject.class, new FastJsonObjectAdapter())
                .create();
        // Every callback from this helper's Retrofit is posted through this handler, so it runs on
        // the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // A slash is appended because Retrofit requires the base URL to end with one.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(host + "/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }

    /**
     * Synchronized because the map is a plain HashMap that can be reached from several threads.
     */
    public static synchronized RetrofitHelper getInstance(String host) {
        RetrofitHelper helper = sInstances.get(host);
        if (helper == null) {
            helper = new RetrofitHelper(host);
            sInstances.put(host, helper);
        }
        return helper;
    }

    public T getService(Class<T> service) {
        return mRetrofit.create(service);
    }

    /**
     * The JSON text of the object as a request body.
     */
    public RequestBody getPostBody(JSONObject json) {
        // Serialised with fastjson rather than Gson, and TEXT_FILTER is applied to each value.
        return RequestBody.create(JSON_TYPE, JSON.toJSONString(json, TEXT_FILTER));
    }

    /**
     * Lets Gson hand out fastjson objects: the JSON text is parsed by fastjson.
     */
    private static class FastJsonObjectAdapter extends TypeAdapter<JSONObject> {

        @Override
        public void write(JsonWriter out, JSONObject value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                // Writes the fastjson text as raw JSON so that it is not quoted as a string.
                out.jsonValue(value.toJSONString());
            }
        }

        @Override
        public JSONObject read(JsonReader in) throws IOException {
            JsonElement element = JsonParser.parseReader(in);
            // Gson first reads the value into a tree, then fastjson parses that tree's text; a
            // JSON null becomes a null object.
            return element.isJsonNull() ? null : JSON.parseObject(element.toString());
        }
    }
}
