/*
 * Response shape for an outing plan's detail: top-level errorCode and errorMessage, with data
 * holding a code, a message and a Result whose public string fields carry the plan's linked order,
 * times, travel details, distances, person counts, location and status.
 */
package com.zenvivo.yuchaitwo.model.order;

/**
 * 外出计划详情
 */

public class GooutOrderDetailItem {

    public Data data;
    public int errorCode;
    public String errorMessage;

    /**
     * Data and Result are non-static inner classes, so creating one in code needs an enclosing
     * GooutOrderDetailItem instance.
     */
    public class Data {
        public Result result;
        public String message;
        public String code;
    }

    public class Result {

        public String id;
        public String orgId;
        public String orgName;
        public String serviceOrderId;
        public String serviceType;
        public String startDateTime;
        public String arrivalDateTime;
        public String travelTool;
        public String carLicense;
        public String doubtfulFlag;
        public String engineId;
        public String billingPersonNumber;
        public String route;
        public String outReason;
        public String opinion;
        public String guid;
        /**
         * Every distance, count and time here is typed as a String, so callers must parse them
         * before any arithmetic or comparison.
         */
        public String theoreticalDistance;
        public String uploadDistance;
        public String billingDistance;
        public String counterValue;
        public String planNumber;
        public String planDistance;
        public String planPersonNumber;
        public String harvestFlag;
        public String address;
        public String unit;
        public String appealDistance;
        public String planStartDateTime;
        public String accessories;
        public String status;
        public String province;
        public String city;
        public String county;
    }
}
