/*
 * Click handler that opens SimpleWebActivity on one fixed page: each click builds an Intent with a
 * title, the URL read from the weather_url string resource and can_go_back set to false, then
 * starts it.
 */
package com.zenvivo.yuchaitwo.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.SimpleWebActivity;

public class WeatherButtonListener implements View.OnClickListener {

    /**
     * Context used both to resolve the URL resource and to start the activity, held for as long as
     * the listener lives.
     */
    Context mContext;

    public WeatherButtonListener(Context context) {
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, SimpleWebActivity.class);
        intent.putExtra("title","天气预报");
        intent.putExtra("url",mContext.getString(R.string.weather_url));
        intent.putExtra("can_go_back",false);
        mContext.startActivity(intent);

    }
}
