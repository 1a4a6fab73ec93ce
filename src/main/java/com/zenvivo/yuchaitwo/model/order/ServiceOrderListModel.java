package com.zenvivo.yuchaitwo.model.order;

import com.zenvivo.yuchaitwo.model.BaseModel;
import com.zenvivo.yuchaitwo.model.FailureReport;
import com.zenvivo.yuchaitwo.model.NetworkModel;

import java.util.List;

/**
 * Reply of service-order-list, used both for the list and for one order's detail. Besides the
 * orders, data holds the go-out orders (relations) and failure reports (reports) of the orders.
 */
public class ServiceOrderListModel extends NetworkModel<ServiceOrderListModel.Data> {

    public static class Data extends BaseModel<ServiceOrderDetailModel> {
        private List<RelationModel> relations;
        private List<FailureReport> reports;

        public List<RelationModel> getRelations() {
            return relations;
        }

        public List<FailureReport> getReports() {
            return reports;
        }
    }
}
