/*
 * Maps the login reply as one flat object, with the error fields beside the user's own, so a
 * refused login still yields an instance whose user fields are simply unset. Getters only; the
 * snake_case field names match the reply keys, which is why the getter names keep the underscores.
 */
package com.zenvivo.yuchaitwo.model.order;

/**
 * Reply of /app/login, flat: the user, their organisation and mileage counters, the token, and
 * error_code / error_msg. org_type "1" is a station user, "2" an office user.
 */
public class UserInfoModel {
    /**
     * The int fields have no initializer, so any the reply omits read as 0.
     */
    private int error_code;
    private String error_msg;
    private int id;
    private String username;
    private String name;
    private String phone;
    private String org_id;
    private String org_name;
    /**
     * Kept as text, so the two organisation kinds are told apart by string comparison with "1" or
     * "2".
     */
    private String org_type;
    private String app_token;
    private String installation_id;
    private int miles_total;
    private int miles_total_real;
    private int miles_current_month;
    private int miles_current_month_real;
    private int user;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getOrg_id() {
        return org_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getOrg_type() {
        return org_type;
    }

    public String getApp_token() {
        return app_token;
    }

    public String getInstallation_id() {
        return installation_id;
    }

    public int getMiles_total() {
        return miles_total;
    }

    public int getMiles_total_real() {
        return miles_total_real;
    }

    public int getMiles_current_month() {
        return miles_current_month;
    }

    public int getMiles_current_month_real() {
        return miles_current_month_real;
    }

    public int getUser() {
        return user;
    }
}
