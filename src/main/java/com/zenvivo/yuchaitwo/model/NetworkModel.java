package com.zenvivo.yuchaitwo.model;

/**
 * Reply envelope of the v2 endpoints: {error_code, error_message, data}. error_code 0 means the
 * request was handled (data.code then tells whether it succeeded); 11 to 14 mean the token is no
 * longer valid. The field names are the JSON keys.
 */
public class NetworkModel<T> {
    private int error_code;
    private String error_message;
    private T data;

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public T getData() {
        return data;
    }
}
