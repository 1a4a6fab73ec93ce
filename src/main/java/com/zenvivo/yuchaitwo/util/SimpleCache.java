/*
 * Keeps expiring strings in the private SharedPreferences file SIMPLE_CACHE, each stored as the
 * expire number, a $ and the value. initialize must run before put or get, since both go through
 * the single static instance and its Context.
 */
package com.zenvivo.yuchaitwo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SimpleCache {

    private final static String separator = "$";
    private static SimpleCache instance;

    private Context mContext;

    private SimpleCache(Context context) {
        this.mContext = context;
    }

    public static void initialize(Context context) {
        instance = new SimpleCache(context);
    }

    /**
     * Stores expire as given. get later treats that number as a Unix time in seconds and returns
     * the value only while the current second is not past it.
     */
    public static void put(String key, String value, long expire) { //expire in second
        SharedPreferences.Editor edt = instance.getSharedPreferences().edit();
        edt.putString(key, expire + separator + value);
        edt.apply();
    }

    /**
     * @return String. null if not found or expired.
     */
    public static String get(String key) {
        SharedPreferences sp = instance.getSharedPreferences();
        String result = sp.getString(key, null);
        if (result != null) {
            // Splits at the first $, so values may contain $. For a stored "100$a$b", the index is
            // 3, the expire is 100 and the value is "a$b". A non-numeric prefix makes parseLong
            // throw.
            int sepIndex = result.indexOf(separator);
            if (sepIndex == -1) return null;

            long expire = Long.parseLong(result.substring(0, sepIndex));
            if (getCurrentTimestamp() > expire) {
                result = null;
            } else {
                result = result.substring(sepIndex + 1);
            }
        }
        return result;
    }

    private static long getCurrentTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    private SharedPreferences getSharedPreferences() {
        return this.mContext.getSharedPreferences("SIMPLE_CACHE", Context.MODE_PRIVATE);
    }
}
