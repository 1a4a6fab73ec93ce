/*
 * Maps the request-order-detail reply: the NetworkModel envelope carries Data, whose inherited
 * list holds Results, and the order is taken from that list's first entry. Results has only
 * getters, so every value comes from the parsed reply and each field name has to match the reply's
 * key.
 */
package com.zenvivo.yuchaitwo.model.order;

import com.zenvivo.yuchaitwo.model.BaseModel;
import com.zenvivo.yuchaitwo.model.NetworkModel;

/**
 * Reply of request-order-detail. The order is the first entry of data.results.
 */
public class RequestOrderDetailModel extends NetworkModel<RequestOrderDetailModel.Data> {

    /**
     * Data declares nothing of its own; it exists to bind Results as the element type of
     * BaseModel's list.
     */
    public static class Data extends BaseModel<Data.Results> {

        /**
         * A request order. status is an "E00xx" code; serviceStartDatetime is "yyyyMMddHHmmss" in
         * UTC. This endpoint spells businessArea with one s.
         */
        public static class Results {
            private String id;
            private String status;
            private String serviceAddress;
            private String acceptType;
            private String callType;
            private String requestType;
            private String serviceType;
            /**
             * Kept as the raw reply string; nothing here converts it to local time.
             */
            private String serviceStartDatetime;
            private String feedBack;
            private String phone;
            private String name;
            private String engineId;
            /**
             * ServiceOrderDetailModel spells the same key bussinessArea, so values cannot be
             * copied between the two by field name, and renaming either field stops it being
             * filled.
             */
            private String businessArea;

            public String getId() {
                return id;
            }

            public String getStatus() {
                return status;
            }

            public String getServiceAddress() {
                return serviceAddress;
            }

            public String getAcceptType() {
                return acceptType;
            }

            public String getCallType() {
                return callType;
            }

            public String getRequestType() {
                return requestType;
            }

            public String getServiceType() {
                return serviceType;
            }

            public String getServiceStartDatetime() {
                return serviceStartDatetime;
            }

            public String getFeedBack() {
                return feedBack;
            }

            public String getPhone() {
                return phone;
            }

            public String getName() {
                return name;
            }

            public String getEngineId() {
                return engineId;
            }

            public String getBusinessArea() {
                return businessArea;
            }
        }
    }
}
