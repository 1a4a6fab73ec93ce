/*
 * List row for an outing order, adding a real order id, station name and create and modify times
 * to OrderListItem's fields.
 */
package com.zenvivo.yuchaitwo.model.order;

public class GooutOrderListItem extends OrderListItem {
    public String orderRealID;
    public String stationName;

    public String createTime;
    public String modifyTime;

}
