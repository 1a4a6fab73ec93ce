package com.zenvivo.yuchaitwo.model;

import java.util.List;

/**
 * The data block of a list reply: {code, message, results}. code "S" means success, otherwise
 * message says why.
 */
public class BaseModel<T> {
    private String code;
    private String message;
    private List<T> results;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getResults() {
        return results;
    }
}
