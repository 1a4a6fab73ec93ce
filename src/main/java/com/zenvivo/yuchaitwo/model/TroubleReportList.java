package com.zenvivo.yuchaitwo.model;

/**
 * One row of failure-report-list. createDatetime arrives as "yyyyMMddHHmmss" in UTC and the list
 * screen rewrites it for display.
 */
public class TroubleReportList {
    private String id;
    private String status;
    private String orgName;
    private String engineId;
    private String bussinessArea;
    private String createDatetime;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getEngineId() {
        return engineId;
    }

    public String getBussinessArea() {
        return bussinessArea;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }
}
