/*
 * Sends a string, int or float to Log.d under the fixed tag mmga, turning numbers into text by
 * concatenation.
 */
package com.zenvivo.yuchaitwo.util;

import android.util.Log;

public class MmgaLog {

    private static final String TAG = "mmga";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(int flag) {
        Log.d(TAG, flag + "");
    }

    public static void d(float flag) {
        Log.d(TAG, flag + "");
    }
}
