package com.zenvivo.yuchaitwo.util;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON text of objects and lists for caches and Intent extras. A Uri is written as its string and
 * read back with Uri.parse.
 */
public class GsonUtils {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(Uri.class, new UriAdapter())
            .create();

    public static String toJsonObj(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Null or empty text gives null.
     */
    public static <T> T fromJsonToObj(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * A null list is written as "null".
     */
    public static String toJsonList(List<?> list) {
        return GSON.toJson(list);
    }

    /**
     * @param type the list type, e.g. from a TypeToken. Null or empty text gives null.
     */
    public static <T> List<T> fromJsonToList(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    private static class UriAdapter extends TypeAdapter<Uri> {

        @Override
        public void write(JsonWriter out, Uri value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.toString());
            }
        }

        @Override
        public Uri read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return Uri.parse(in.nextString());
        }
    }
}
