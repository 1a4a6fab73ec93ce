/*
 * Shows short toasts; the one-argument form uses the application instance, so callers without a
 * Context can use it.
 */
package com.zenvivo.yuchaitwo.util;

import android.content.Context;
import android.widget.Toast;

import com.zenvivo.yuchaitwo.application.YCApplication;

/**
 * Toast util
 */

public class ToastUtil {
    public static void show(String content) {
        show(YCApplication.getInstance(), content);
    }

    public static void show(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
}
