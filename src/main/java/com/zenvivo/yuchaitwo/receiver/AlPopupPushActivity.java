/*
 * Takes a tap on a push notice from the Alibaba push SDK's popup activity and posts it again as a
 * local high-priority notification whose tap target depends on the extras. onSysNoticeOpened reads
 * order_type and notify_type from extraMap. It builds an Intent for OrderActivity when order_type
 * is "1", for GooutOrderActivity when it is "2", and for LoginActivity otherwise, then wraps that
 * Intent in a PendingIntent and posts it through NotificationManager. DistributedReceiver routes
 * broadcast payloads the same way.
 */
package com.zenvivo.yuchaitwo.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.zenvivo.yuchaitwo.GooutOrderActivity;
import com.zenvivo.yuchaitwo.LoginActivity;
import com.zenvivo.yuchaitwo.OrderActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.application.YCApplication;

import java.util.Map;

/**
 * 直达消息弹出框
 */
public class AlPopupPushActivity extends AndroidPopupActivity {

    final static String TAG = "PopupPushActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        NotificationManager manger = (NotificationManager) YCApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(YCApplication.getInstance());
        Intent toIntent;
        if ("1".equals(extraMap.get("order_type"))) {
            toIntent = new Intent(this, OrderActivity.class);
            // A timestamp action makes each Intent differ under Intent.filterEquals, which ignores
            // extras. Without it, PendingIntent.getActivity with request code 0 and flags 0 could
            // return an earlier PendingIntent that still carries another order_real_id.
            toIntent.setAction(String.valueOf(System.currentTimeMillis()));
            toIntent.putExtra("order_real_id", extraMap.get("order_id"));
            toIntent.putExtra("is_from_notification", true);
            if ("2".equals(extraMap.get("notify_type"))) {
                toIntent.putExtra("order_type", "done");
            } else {
                toIntent.putExtra("order_type", "todo");
            }
        } else if ("2".equals(extraMap.get("order_type"))) {// 外出通知
            String orderTag;
            if ("2".equals(extraMap.get("notify_type"))) {
                orderTag = "done";
            } else {
                orderTag = "todo";
            }
            toIntent = GooutOrderActivity.getStartIntent(this, extraMap.get("order_id"), orderTag, true);
            toIntent.setAction(String.valueOf(System.currentTimeMillis()));
        } else {
            toIntent = LoginActivity.getStartIntent(this);
        }

        // setFlags replaces any flags the intent already carries instead of adding to them.
        toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notice's title becomes the body text and its summary the ticker, while the content
        // title is always the app name.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, toIntent, 0))
                .setLargeIcon(BitmapFactory.decodeResource(YCApplication.getInstance().getResources(), R.drawable.ic_launcher))
                .setContentTitle(YCApplication.getInstance().getString(R.string.app_name))
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setTicker(summary)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText(title)
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // The current time cast to int serves as the id, so each notice gets its own slot instead
        // of replacing the previous one; two notices posted in the same millisecond would share an
        // id.
        manger.notify((int) System.currentTimeMillis(), notification);
    }
}
