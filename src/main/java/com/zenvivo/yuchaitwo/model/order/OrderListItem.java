/*
 * Base list row holding a numeric order id and an arrival time string, extended by
 * GooutOrderListItem.
 */
package com.zenvivo.yuchaitwo.model.order;

public class OrderListItem {
    public int orderID;

    public String arrivalTime;

}
