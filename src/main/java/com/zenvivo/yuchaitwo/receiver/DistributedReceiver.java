/*
 * Turns a push broadcast into a local notification for a logged-in user. onReceive drops the
 * broadcast when there is no intent, no extras or no login. It then parses the JSON string under
 * the Data extra with fastjson and routes on its order_type: "1" goes to OrderActivity, "2" to
 * GooutOrderActivity, and anything else to LoginActivity. Routing and notification setup match
 * AlPopupPushActivity, except that the shown text comes from the JSON content field.
 */
package com.zenvivo.yuchaitwo.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.zenvivo.yuchaitwo.GooutOrderActivity;
import com.zenvivo.yuchaitwo.LoginActivity;
import com.zenvivo.yuchaitwo.OrderActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;

public class DistributedReceiver extends BroadcastReceiver {

    /**
     * Extra keys under which the broadcast carries its channel name and its JSON payload string.
     */
    private static final String CHANNEL = "com.avos.avoscloud.Channel";
    private static final String DATA = "com.avos.avoscloud.Data";

    @Override
    public void onReceive(Context context, Intent receiverIntent) {
        if (receiverIntent == null || receiverIntent.getExtras() == null || !PreferenceHelper.getInstance().checkLogin())
            return;
        String action = receiverIntent.getAction();
        String channel = receiverIntent.getExtras().getString(CHANNEL);
        JSONObject json = JSONObject.parseObject(receiverIntent.getExtras().getString(DATA));
        // A payload that does not parse to an object leaves nothing to route, so no notification
        // is posted.
        if (json == null)
            return;
        NotificationManager manger = (NotificationManager) YCApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(YCApplication.getInstance());

        Intent toIntent;
        if ("1".equals(json.getString("order_type"))) {// 服务单通知
            toIntent = new Intent(context, OrderActivity.class);
            // The timestamp action keeps each Intent distinct under Intent.filterEquals, so the
            // PendingIntent made below with request code 0 and flags 0 is not an earlier one
            // holding another order's extras.
            toIntent.setAction(String.valueOf(System.currentTimeMillis()));
            toIntent.putExtra("order_real_id", json.getString("order_id"));
            toIntent.putExtra("is_from_notification", true);
            if ("2".equals(json.getString("notify_type"))) {
                toIntent.putExtra("order_type", "done");
            } else {
                toIntent.putExtra("order_type", "todo");
            }
        } else if ("2".equals(json.getString("order_type"))) {// 外出通知
            String orderTag;
            if ("2".equals(json.getString("notify_type"))) {
                orderTag = "done";
            } else {
                orderTag = "todo";
            }
            toIntent = GooutOrderActivity.getStartIntent(context, json.getString("order_id"), orderTag, true);
            toIntent.setAction(String.valueOf(System.currentTimeMillis()));
        } else {
            toIntent = LoginActivity.getStartIntent(context);
        }

        toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The content field feeds both the ticker and the body text, while the content title is
        // always the app name.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, toIntent, 0))
                .setLargeIcon(BitmapFactory.decodeResource(YCApplication.getInstance().getResources(), R.drawable.ic_launcher))
                .setContentTitle(YCApplication.getInstance().getString(R.string.app_name))
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setTicker(json.getString("content"))
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText(json.getString("content"))
                .setWhen(System.currentTimeMillis());

        Notification notification = builder.build();
        // The millisecond clock cast to int serves as the id, so successive notices stack instead
        // of replacing each other.
        manger.notify((int) System.currentTimeMillis(), notification);
    }
}
