/*
 * Mutable request-order row with name, phone, state and a separate real order id, each behind a
 * getter and setter, while the shown time lives in the parent's arrivalTime.
 */
package com.zenvivo.yuchaitwo.model.order;

/**
 * Row of the request-order list. The time shown is kept in the inherited arrivalTime field.
 */
public class DefaultOrderListItem extends OrderListItem {
    private String name;
    private String phone;
    private String state;
    private String orderRealID;

    /**
     * A no-argument constructor lets a row be made empty and then filled field by field through
     * the setters.
     */
    public DefaultOrderListItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * arrivalTime is declared in OrderListItem, so it must stay visible to subclasses for these
     * two accessors to compile.
     */
    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOrderRealID() {
        return orderRealID;
    }

    public void setOrderRealID(String orderRealID) {
        this.orderRealID = orderRealID;
    }
}
