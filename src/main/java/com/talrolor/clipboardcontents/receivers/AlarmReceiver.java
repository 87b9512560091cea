/*
 * Runs when an alert fires and posts its notification. The broadcast carries only the alert id, so
 * the alert is loaded from storage. A non-repeating alert is switched off and saved, and the
 * notification then shows the alert's content text and time. Tapping the notification, swiping it
 * away, or pressing its dismiss action sends a PendingIntent to AlarmHandlerReceiver, which
 * cancels the notification by the same alert id. createIntent builds the matching broadcast intent
 * for this receiver.
 */
package com.talrolor.clipboardcontents.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.util.AlarmScheduler;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String tag = AlarmReceiver.class.getSimpleName();
    private static final String CHANNEL = "alerts";
    /**
     * Guards the lazy creation of the shared NotificationManager in getNotificationManager.
     */
    private static final Object lock = new Object();
    private static NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra("alert_id")) {
            Log.w(tag, "Received null intent or missing alert id extra");
            return;
        }

        Alert alert = Alert.load(Alert.class, intent.getLongExtra("alert_id", -1));

        // A one-shot alert is stored as disabled once it has fired, before the notification is
        // posted; repeating alerts stay enabled.
        if (!AlarmScheduler.isRepeating(alert)) {
            alert.enabled = false;
            alert.save();
        }

        NotificationManager manager = getNotificationManager(context);

        int id = alert.getId().intValue();
        // Both intents use the alert's id as request code, so each alert keeps its own pair; only
        // their actions differ, which keeps them as two separate PendingIntents.
        PendingIntent dismissIntent = PendingIntent.getBroadcast(context, id, AlarmHandlerReceiver.createDismissIntent(context, alert), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent selectedIntent = PendingIntent.getBroadcast(context, id, AlarmHandlerReceiver.createSelectedIntent(context, alert), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // From API 26 on a notification shows only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id does not make a second one, so
            // doing it on every alarm is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.notif_channel_alerts), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_access_alarm_white_24dp));
        builder.setSmallIcon(R.drawable.icon_statusbar).setContentTitle(context.getText(R.string.notif_alert_title)).setContentText(alert.content.content);
        builder.setContentIntent(selectedIntent);
        // The same dismiss PendingIntent serves as both the swipe-away delete intent and the
        // action button, so both paths reach the DISMISSED branch of the handler.
        builder.setDeleteIntent(dismissIntent);
        builder.setWhen(alert.time.getTime()).addAction(R.drawable.ic_clear_white_24dp, context.getText(R.string.notif_alert_action_dismiss), dismissIntent);

        // Posting under the alert's id replaces any earlier notification for that alert, and it
        // lets AlarmHandlerReceiver cancel the notification with the same id.
        manager.notify(id, builder.build());
    }

    public static Intent createIntent(Context context, Alert alert) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("alert_id", alert.getId());
        return intent;
    }

    /**
     * Caches the manager obtained from the first context seen; later calls return that instance
     * whatever context they pass.
     */
    private static NotificationManager getNotificationManager(Context context) {
        synchronized (lock) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
        }
        return notificationManager;
    }
}
