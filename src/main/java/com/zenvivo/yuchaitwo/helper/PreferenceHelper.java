/*
 * Wraps three private SharedPreferences files behind a lazily created singleton: a user file for
 * session data and settings, a global file that clear leaves alone, and an attachment file keyed
 * by order id. Getters fall back to empty strings or zero when a key is absent, and each setter
 * writes through its own editor with an asynchronous apply. Logging out through clear wipes the
 * user and attachment files, while per-user plate numbers in the global file remain.
 */
package com.zenvivo.yuchaitwo.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenvivo.yuchaitwo.application.YCApplication;

public class PreferenceHelper {

    /**
     * File names of the three stores; renaming one points the app at a new, empty file.
     */
    private static final String LOCAL_USER_DATA = "USER";
    private static final String LOCAL_GLOBAL_DATA = "GLOBAL";
    private static final String LOCAL_ATTACHMENT_DATA = "attachment";

    /**
     * Codes returned by getUserType, mapped from the stored org_type string.
     */
    public static final int USER_TYPE_STATION = 11;
    public static final int USER_TYPE_OFFICE = 12;
    public static final int USER_TYPE_UNKNOWN = 13;

    /**
     * The stores are opened when the singleton is built, so YCApplication.getInstance() must
     * already return the application by the first getInstance call.
     */
    @SuppressLint("CommitPrefEdits")
    private final SharedPreferences mUserPref =
            YCApplication.getInstance().getSharedPreferences(LOCAL_USER_DATA, Context.MODE_PRIVATE);

    @SuppressLint("CommitPrefEdits")
    private final SharedPreferences mGlobalPref =
            YCApplication.getInstance().getSharedPreferences(LOCAL_GLOBAL_DATA, Context.MODE_PRIVATE);


    @SuppressLint("CommitPrefEdits")
    private final SharedPreferences mAttachmentPref =
            YCApplication.getInstance().getSharedPreferences(LOCAL_ATTACHMENT_DATA, Context.MODE_PRIVATE);

    /**
     * Holder idiom: the class loader creates INSTANCE once, on the first getInstance call, with no
     * explicit locking.
     */
    private static final class PreferenceHelperHolder {
        private static final PreferenceHelper INSTANCE = new PreferenceHelper();
    }

    private PreferenceHelper() {}

    public static PreferenceHelper getInstance() {
        return PreferenceHelperHolder.INSTANCE;
    }

    public SharedPreferences getLocalUserData() {
        return mUserPref;
    }

    public SharedPreferences getLocalGlobalData() {
        return mGlobalPref;
    }

    /**
     * The username also scopes the global plate-number key read by getPlateNumbers.
     */
    public String getUsername(){
        return mUserPref.getString("username", "");
    }


    public String getName() {
        return mUserPref.getString("name", "");
    }

    /**
     * Plate numbers sit in the global file under a key suffixed with the current username, joined
     * by "<>"; "A<>B" yields {"A","B"}, and a missing entry yields a one-element array holding an
     * empty string, not an empty array.
     */
    public String[] getPlateNumbers() {
        return mGlobalPref.getString("plate_numbers$" + getUsername(), "").split("<>");
    }

    /**
     * Uses a null default, unlike getToken, so only a missing token counts as logged out; a stored
     * empty string still returns true.
     */
    public boolean checkLogin() {
        return mUserPref.getString("app_token", null) != null;
    }

    public String getToken() {
        return mUserPref.getString("app_token", "");
    }

    public String getWorkingRecordID() {
        // Until setWorkingRecordID stores one, the user id stands in for the record id.
        return mUserPref.getString("working_record_id", mUserPref.getInt("user_id",0) + "");
    }

    public void setWorkingRecordID(String id) {
        SharedPreferences.Editor editor = mUserPref.edit();
        editor.putString("working_record_id", id);
        editor.apply();
    }

    public int getUserID() {
        return mUserPref.getInt("user_id",0);
    }

    /**
     * An org_type of "1" gives USER_TYPE_STATION (11) and "2" gives USER_TYPE_OFFICE (12); a
     * missing value ("") or any other string gives USER_TYPE_UNKNOWN (13).
     */
    public int getUserType() {
        String orgType = mUserPref.getString("org_type", "");
        switch (orgType) {
            case "1":
                return USER_TYPE_STATION;
            case "2":
                return USER_TYPE_OFFICE;
            default:
                return USER_TYPE_UNKNOWN;
        }
    }

    /**
     * Kept in the user file, so clear removes the installation id as well.
     */
    public void saveInstallationId(String id) {
        final SharedPreferences.Editor editor = mUserPref.edit();
        editor.putString("installationId", id);
        editor.apply();
    }

    public String getInstallationId() {
        return mUserPref.getString("installationId", "");
    }

    public void setCurrentCityCode(String cityCode) {
        final SharedPreferences.Editor editor = mUserPref.edit();
        editor.putString("current_city_code", cityCode);
        editor.apply();
    }

    public String getCurrentCityCode() {
        return mUserPref.getString("current_city_code", "");
    }

    /**
     * Removing app_token makes checkLogin return false; the trouble reports and saved picker
     * positions in the same file go too, and the global file is left as it is.
     */
    public void clear() {
        mUserPref.edit().clear().apply();
        mAttachmentPref.edit().clear().apply();
    }


    // 地市选择记录
    public int getSelectProvincePostion() {
        // Positions default to 0, so a picker with nothing saved starts at its first entry.
        return mUserPref.getInt("select_province_postion",0);
    }

    public int getSelectCityPostion() {
        return mUserPref.getInt("select_city_postion",0);
    }
    public int getSelectCountryPostion() {
        return mUserPref.getInt("select_country_postion",0);
    }

    /**
     * All three positions go on one editor, so a single apply writes them together.
     */
    public void saveSelectPostion(int provincePostion,int cityPostion,int countryPostion) {
        final SharedPreferences.Editor editor = mUserPref.edit();
        editor.putInt("select_province_postion",provincePostion);
        editor.putInt("select_city_postion",cityPostion);
        editor.putInt("select_country_postion",countryPostion);

        editor.apply();
    }


    // 附件
    public void  putAttachmentList(String gooutOrderId,String attachment) {
        final SharedPreferences.Editor editor = mAttachmentPref.edit();
        editor.putString(gooutOrderId, attachment);
        editor.apply();
    }

    public String getAttachmentList(String gooutOrderId) {
        return mAttachmentPref.getString(gooutOrderId, "");
    }

    /**
     * Clears only the attachment file; clear does the same and also wipes the user file.
     */
    public void clearAttachmentList() {
        mAttachmentPref.edit().clear().apply();
    }


    /**
     * Reports share the user file under the TROUBLE_REPORT_ prefix, so they cannot collide with
     * the fixed keys and are wiped by clear.
     */
    public void putTroubleReport(String key, String details) {
        SharedPreferences.Editor editor = mUserPref.edit();
        editor.putString("TROUBLE_REPORT_" + key, details);
        editor.apply();
    }

    public String getTroubleReport(String key) {
        return  mUserPref.getString("TROUBLE_REPORT_" + key, "");
    }

    /**
     * Removes only this key's report and leaves the other reports in place.
     */
    public void removeTroubleReport(String key) {
        mUserPref.edit().remove("TROUBLE_REPORT_" + key).apply();
    }
}
