/*
 * Posts push broadcasts and opens popup-notice activities, then reads the tray to find which
 * screen each notification's content intent starts and with which extras. push delivers the JSON
 * payload under the data extra and idles the main looper so the receiver has run before anything
 * is read. opened finds a notification by its text and returns its saved intent, so each check is
 * keyed by the content that was pushed. Across the tests, order type 1 opens the order screen,
 * type 2 the go-out order screen, and type 9 the login screen.
 */
package com.zenvivo.yuchaitwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenvivo.yuchaitwo.receiver.AlPopupPushActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J14: a push becomes a notification that opens the order it names. */
public class PushTest extends AppTestBase {

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads every notification the app has posted so far through Robolectric's shadow of the
        // notification manager.
        return shadowOf(manager).getAllNotifications();
    }

    /** The activity that the notification with this text opens. */
    private static Intent opened(String text) {
        // Scans in the order the notifications were posted and returns the first match, so two
        // notifications with the same text resolve to the earlier one. The AssertionError also
        // fires when nothing at all was posted.
        for (Notification notification : notifications()) {
            if (text.equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
                return shadowOf(notification.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification " + text);
    }

    private static void push(String data) {
        Intent intent = new Intent("com.zenvivo.yuchaitwo.action.PUSH");
        intent.putExtra("com.avos.avoscloud.Data", data);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Without idling the main looper the broadcast stays queued, and the receiver would not
        // run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void broadcastPostsNotificationsThatOpenTheOrders() {
        push("{\"order_type\":\"1\",\"order_id\":\"RO1001\",\"notify_type\":\"1\",\"content\":\"新的服务请求\"}");
        // A push that arrives before anyone logs in posts nothing.
        assertEquals(0, notifications().size());

        logIn("station01", "123456");
        push("{\"order_type\":\"1\",\"order_id\":\"RO1001\",\"notify_type\":\"1\",\"content\":\"新的服务请求\"}");
        Intent order = opened("新的服务请求");
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("RO1001", order.getStringExtra("order_real_id"));
        assertEquals("todo", order.getStringExtra("order_type"));
        assertTrue(order.getBooleanExtra("is_from_notification", false));

        push("{\"order_type\":\"2\",\"order_id\":\"GO1002\",\"notify_type\":\"2\",\"content\":\"外出单已审核\"}");
        Intent goOut = opened("外出单已审核");
        assertEquals(GooutOrderActivity.class.getName(), goOut.getComponent().getClassName());
        assertEquals("GO1002", goOut.getStringExtra("order_real_id"));
        assertEquals("done", goOut.getStringExtra("order_type"));
        // A second go-out push while the first notification is still in the tray opens its own order.
        push("{\"order_type\":\"2\",\"order_id\":\"GO1004\",\"notify_type\":\"1\",\"content\":\"外出单待处理\"}");
        assertEquals("GO1004", opened("外出单待处理").getStringExtra("order_real_id"));
        // Checking the earlier notification again after the new one shows that the second push did
        // not overwrite the first one's intent.
        assertEquals("GO1002", opened("外出单已审核").getStringExtra("order_real_id"));

        push("{\"order_type\":\"9\",\"content\":\"系统通知\"}");
        // A payload with order type 9 and no order id opens the login screen instead of an order.
        assertEquals(LoginActivity.class.getName(), opened("系统通知").getComponent().getClassName());
    }

    @Test
    public void openedSystemNoticesPostOnesThatOpenTheirGoOutOrders() {
        AlPopupPushActivity popup = openNotice("外出单待审核", "有新的外出单", "GO1003", "1");
        assertTrue(popup.isFinishing());

        // The summary extra becomes the notification's ticker text, while the title becomes the
        // text that opened matches on.
        assertEquals("有新的外出单", notifications().get(0).tickerText.toString());
        Intent goOut = opened("外出单待审核");
        assertEquals(GooutOrderActivity.class.getName(), goOut.getComponent().getClassName());
        assertEquals("GO1003", goOut.getStringExtra("order_real_id"));
        assertEquals("todo", goOut.getStringExtra("order_type"));

        openNotice("外出单已完成", "外出单完成", "GO1005", "2");
        assertEquals("GO1005", opened("外出单已完成").getStringExtra("order_real_id"));
        assertEquals("GO1003", opened("外出单待审核").getStringExtra("order_real_id"));
    }

    private static AlPopupPushActivity openNotice(String title, String summary, String orderId, String notifyType) {
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), AlPopupPushActivity.class);
        notice.putExtra("title", title);
        notice.putExtra("summary", summary);
        // The ext extra has the same JSON shape as a push payload, with order type fixed at 2, so
        // every notice built here targets a go-out order.
        notice.putExtra("ext", "{\"order_type\":\"2\",\"order_id\":\"" + orderId + "\",\"notify_type\":\"" + notifyType + "\"}");
        // setup() runs create, start and resume, so whatever the popup does on opening has
        // happened by the time it is returned.
        return Robolectric.buildActivity(AlPopupPushActivity.class, notice).setup().get();
    }
}
