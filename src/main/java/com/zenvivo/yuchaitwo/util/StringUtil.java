/*
 * String helpers: a blank check and a JSON field read that falls back to an empty string.
 */
package com.zenvivo.yuchaitwo.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    public static boolean IsEmptyOrNullString(String str) {
        // trim drops leading and trailing whitespace, so a string of only spaces counts as empty.
        return str == null || str.trim().length() == 0;
    }

    public static String getStringFromJSON(JSONObject content, String key) {
        // isNull is true for a missing key and for an explicit JSON null, so either gives an empty
        // string.
        if (content.isNull(key)) {
            return "";
        }
        try {
            return content.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }


}
