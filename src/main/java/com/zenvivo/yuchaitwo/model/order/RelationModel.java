/*
 * Links a service order id to an outing order id and that outing order's state, all plain strings
 * set and read through getters and setters without validation.
 */
package com.zenvivo.yuchaitwo.model.order;

public class RelationModel {
    private String serviceOrderId;
    private String goOutOrderId;
    /**
     * State is kept as an opaque string; nothing in this class limits its values.
     */
    private String goOutOrderState;

    public String getGoOutOrderId() {
        return goOutOrderId;
    }

    public void setGoOutOrderId(String goOutOrderId) {
        this.goOutOrderId = goOutOrderId;
    }

    public String getServiceOrderId() {
        return serviceOrderId;
    }

    public void setServiceOrderId(String serviceOrderId) {
        this.serviceOrderId = serviceOrderId;
    }
    public String getGoOutOrderState() {
        return goOutOrderState;
    }

    public void setGoOutOrderState(String goOutOrderState) {
        this.goOutOrderState = goOutOrderState;
    }
}
