/*
 * Office order list, reusing OrderListActivity without any changes.
 */
package com.zenvivo.yuchaitwo.office;

import com.zenvivo.yuchaitwo.OrderListActivity;

public class OfficeOrderListActivity extends OrderListActivity {}
