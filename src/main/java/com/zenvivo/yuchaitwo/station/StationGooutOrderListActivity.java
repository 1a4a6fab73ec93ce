/*
 * Adds nothing to GooutOrderListActivity. It gives the dashboard a class of its own to start.
 */
package com.zenvivo.yuchaitwo.station;

import com.zenvivo.yuchaitwo.GooutOrderListActivity;

public class StationGooutOrderListActivity extends GooutOrderListActivity {
}
