/*
 * Order list with its own navbar: a fixed title and a back button that starts the login screen
 * instead of closing the list.
 */
package com.zenvivo.yuchaitwo.station;

import android.os.Bundle;
import android.view.View;

import com.zenvivo.yuchaitwo.LoginActivity;
import com.zenvivo.yuchaitwo.OrderListActivity;

public class StationOrderListActivity extends OrderListActivity {


    @Override
    protected void initNavbar() {
        setNavbarTitle("服务工单");
        setNavbarBackButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(LoginActivity.getStartIntent(StationOrderListActivity.this));
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has returned, so these navbar settings are the last ones
        // applied during creation.
        initNavbar();
    }


}
