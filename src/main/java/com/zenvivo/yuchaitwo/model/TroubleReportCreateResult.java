package com.zenvivo.yuchaitwo.model;

/**
 * Data block of failure-report-create and -update. id is the report's id.
 */
public class TroubleReportCreateResult {
    private String code;
    private String message;
    private String id;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }
}
