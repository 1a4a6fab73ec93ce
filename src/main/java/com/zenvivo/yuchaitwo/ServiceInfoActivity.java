/*
 * Menu screen of four image buttons, each opening SimpleWebActivity on a different page. Each
 * button passes a fixed title and a URL built by joining the shared host string resource with that
 * button's path resource. "title" and "url" are the extra keys SimpleWebActivity reads for its
 * navbar and its first page load. The navbar back button simply finishes the screen.
 */
package com.zenvivo.yuchaitwo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class ServiceInfoActivity extends BaseActivity {

    /**
     * Uses BaseActivity's navbar helpers; the back button closes this screen with no result.
     */
    protected void initNavbar() {
        setNavbarTitle("服务查询");
        setNavbarBackButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.service_info);
        initNavbar();

        // The Context is captured in a local variable so the anonymous listeners below can read
        // string resources; it is never reassigned, which lets them capture it without a final
        // modifier.
        Context activity = this;

        ImageButton fwwlBtn = (ImageButton) findViewById(R.id.info_fwwl_btn);
        fwwlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceInfoActivity.this, SimpleWebActivity.class);
                intent.putExtra("title", "服务网络");
                // The URL is plain concatenation of host and path with no separator added, so any
                // slash between them must already be in one of the two resources.
                intent.putExtra("url",
                        activity.getString(R.string.yccsapi_host) +
                                activity.getString(R.string.service_info_fwwl_path));
                startActivity(intent);
            }
        });

        // Same pattern as the first button; only the title and the path resource differ.
        ImageButton fwzcBtn = (ImageButton) findViewById(R.id.info_fwzc_btn);
        fwzcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceInfoActivity.this, SimpleWebActivity.class);
                intent.putExtra("title", "服务政策");
                intent.putExtra("url",
                        activity.getString(R.string.yccsapi_host) +
                                activity.getString(R.string.service_info_fwzc_path));
                startActivity(intent);
            }
        });

        // Same pattern again, with its own title and path resource.
        ImageButton whbyBtn = (ImageButton) findViewById(R.id.info_whby_btn);
        whbyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceInfoActivity.this, SimpleWebActivity.class);
                intent.putExtra("title", "维护保养");
                intent.putExtra("url",
                        activity.getString(R.string.yccsapi_host) +
                                activity.getString(R.string.service_info_whby_path));
                startActivity(intent);
            }
        });

        // Last button, same pattern, with its own title and path resource.
        ImageButton gzzdBtn = (ImageButton) findViewById(R.id.info_gzzd_btn);
        gzzdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceInfoActivity.this, SimpleWebActivity.class);
                intent.putExtra("title", "故障指导");
                intent.putExtra("url",
                        activity.getString(R.string.yccsapi_host) +
                                activity.getString(R.string.service_info_gzzd_path));
                startActivity(intent);
            }
        });
    }

}
