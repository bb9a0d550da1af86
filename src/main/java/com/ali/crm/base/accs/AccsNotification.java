/*
 * Builds and posts a notification from a NotifyInfoModel that opens MainTabActivity when it is
 * tapped. It also offers helpers that cancel notifications by id or all at once. Every call to
 * notify posts under the same id, NOTIFY_ID, so a newer notification replaces one that is still
 * showing instead of stacking.
 */
package com.ali.crm.base.accs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ali.crm.base.R;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.model.NotifyInfoModel;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.UUID;

public class AccsNotification {
    protected final static String TAG = AccsNotification.class.getSimpleName();
    /**
     * Shared id for every notification posted here. clearNotificationById(NOTIFY_ID, context)
     * removes it.
     */
    public static int NOTIFY_ID = 1688;

    public static void notify(Context c, NotifyInfoModel model) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(c);
        Intent intent = new Intent(c, MainTabActivity.class);
        // These extras let MainTabActivity tell that it was opened from a notification. actionName
        // is added only when it is not blank.
        intent.putExtra("fromNotification", true);
        if (StringUtil.isNotBlank(model.getActionName())) {
            intent.putExtra("actionName", model.getActionName());
        }
        // The Context passed in need not be an Activity, and starting an activity from a
        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A random request code from a UUID hash makes each PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT does not rewrite the extras of an earlier pending notification
        // intent.
        PendingIntent contentIntent = PendingIntent.getActivity(c,
                UUID.randomUUID().hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.main_logo)
                .setTicker(model.getTitle())
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(model.getTitle())
                .setContentText(model.getText());

        Notification notification = builder.build();

        // Flags and defaults are changed on the built Notification itself, after the builder has
        // finished.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        // The value is fully opaque green in ARGB. The LED stays on for 3000 ms, and ledOffMS
        // keeps its default value.
        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 3000;

        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFY_ID, notification);
    }

    public static void clearNotificationById(int notifyId, Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notifyId);
    }
    public static void clearNotificationsAll(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

}
