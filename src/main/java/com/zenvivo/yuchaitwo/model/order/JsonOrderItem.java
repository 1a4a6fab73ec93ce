package com.zenvivo.yuchaitwo.model.order;

/**
 * One go-out order row. The date-times arrive as "yyyyMMddHHmmss" in UTC; the list screen
 * rewrites changedDateTime for display. status is an "E00xx" code.
 */
public class JsonOrderItem {
    private String id;
    private String status;
    private String orgName;
    private String createdDateTime;
    private String changedDateTime;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public String getChangedDateTime() {
        return changedDateTime;
    }

    public void setChangedDateTime(String changedDateTime) {
        this.changedDateTime = changedDateTime;
    }
}
