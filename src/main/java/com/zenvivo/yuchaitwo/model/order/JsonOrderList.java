package com.zenvivo.yuchaitwo.model.order;

import com.zenvivo.yuchaitwo.model.BaseModel;
import com.zenvivo.yuchaitwo.model.NetworkModel;

/**
 * Reply of go-out-order-list: the first count go-out orders of the to-do or done tab.
 */
public class JsonOrderList extends NetworkModel<BaseModel<JsonOrderItem>> {
}
