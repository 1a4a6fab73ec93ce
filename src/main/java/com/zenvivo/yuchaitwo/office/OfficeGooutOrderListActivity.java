/*
 * Office goout order list, reusing GooutOrderListActivity without any changes.
 */
package com.zenvivo.yuchaitwo.office;

import com.zenvivo.yuchaitwo.GooutOrderListActivity;

public class OfficeGooutOrderListActivity extends GooutOrderListActivity {}
