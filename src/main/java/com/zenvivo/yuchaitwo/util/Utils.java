/*
 * Reads the installed version name and compares it with a minimum and a latest compatible version,
 * returning one of three update codes. Versions are compared numerically segment by segment after
 * splitting on dots.
 */
package com.zenvivo.yuchaitwo.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zenvivo.yuchaitwo.application.YCApplication;

public class Utils {

    /**获取当前版本号*/
    public static String getVerName(Context context) {
        // If the package is not found, the error is logged and an empty string is returned.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(),0 ).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return verName;
    }


    /**
     * Result codes returned by checkNewNewVersion.
     */
    public final static int FORCE_UPDATE = 1000;
    public final static int NEED_UPDATE = 1001;
    public final static int NO_UPDATE = 1002;
    // 本地版本低于最低版本时强制更新，低于最新兼容版本时提示更新
    public static int checkNewNewVersion(String lastCompatibleVersion, String minimumVersion) {
        final String[] lastCompatibleVersions = lastCompatibleVersion.split("\\.");
        final String[] minimumVersions = minimumVersion.split("\\.");
        final String localVersionName = Utils.getVerName(YCApplication.getInstance());
        final String[] localVersion= localVersionName.split("\\.");
        // Runs over the longer segment list, with missing segments counted as 0, so "1.2" equals
        // "1.2.0". For minimum "2.1" and local "2.0.5", the first segments are equal and then 1 >
        // 0 gives FORCE_UPDATE.
        for (int i = 0; i < Math.max(minimumVersions.length, localVersion.length); ++i) {
            int versionMinimum = i >= minimumVersions.length ? 0 : Integer.valueOf(minimumVersions[i]);
            // Only the text before the first whitespace in a local segment is parsed, so "3 beta"
            // reads as 3.
            int versionLocal = i >= localVersion.length ? 0 : Integer.valueOf(localVersion[i].split("\\s+")[0]);
            // 低于最低版本，强制更新
            if (versionMinimum > versionLocal) {
                return FORCE_UPDATE;
            }
            if (versionMinimum < versionLocal) {
                // A higher local segment means the local version is newer, so later segments are
                // not checked.
                break;
            }
        }
        // 再与最新兼容版本比较
        for (int i = 0; i < Math.max(lastCompatibleVersions.length, localVersion.length); ++i) {
            int versionLastCompatible = i >= lastCompatibleVersions.length ? 0 : Integer.valueOf(lastCompatibleVersions[i]);
            int versionLocal = i >= localVersion.length ? 0 : Integer.valueOf(localVersion[i].split("\\s+")[0]);
            // For latest "2.3" and local "2.2.9", 3 > 2 at the second segment gives NEED_UPDATE.
            if (versionLastCompatible > versionLocal) {
                return NEED_UPDATE;
            }
            if (versionLastCompatible < versionLocal) {
                break;
            }
        }
        // The local version is at or above both versions.
        return NO_UPDATE;
    }

}
