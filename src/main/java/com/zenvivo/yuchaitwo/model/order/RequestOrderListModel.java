package com.zenvivo.yuchaitwo.model.order;

import com.zenvivo.yuchaitwo.model.BaseModel;
import com.zenvivo.yuchaitwo.model.NetworkModel;

/**
 * Reply of request-order-list: the first count request orders with the status asked for.
 */
public class RequestOrderListModel extends NetworkModel<RequestOrderListModel.Data> {

    public static class Data extends BaseModel<Data.Results> {

        /**
         * One request order row. serviceStartDatetime is "yyyyMMddHHmmss" in UTC.
         */
        public static class Results {
            private String id;
            private String name;
            private String phone;
            private String serviceStartDatetime;
            private String statusDesc;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getServiceStartDatetime() {
                return serviceStartDatetime;
            }

            public String getStatusDesc() {
                return statusDesc;
            }
        }
    }
}
