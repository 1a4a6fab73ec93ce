/*
 * Plain holder pairing a service order id with a failure report id and that report's state, all
 * kept as strings and read or written through getters and setters with no checks or conversion.
 */
package com.zenvivo.yuchaitwo.model;

public class FailureReport {
    private String serviceOrderId;
    private String failureReportState;
    private String failureReportId;

    public String getFailureReportId() {
        return failureReportId;
    }

    public void setFailureReportId(String failureReportId) {
        this.failureReportId = failureReportId;
    }

    public String getFailureReportState() {
        return failureReportState;
    }

    public void setFailureReportState(String failureReportState) {
        this.failureReportState = failureReportState;
    }

    public String getServiceOrderId() {
        return serviceOrderId;
    }

    public void setServiceOrderId(String serviceOrderId) {
        this.serviceOrderId = serviceOrderId;
    }
}
