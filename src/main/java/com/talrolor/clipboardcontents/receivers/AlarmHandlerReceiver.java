/*
 * Handles the two answers a user can give to an alert notification: dismissing it or tapping it.
 * The factory methods build explicit intents for this receiver that carry the alert id as an extra
 * and the answer as the intent action, and the notification's PendingIntents wrap them. On receipt
 * the alert is loaded by that id and its notification is cancelled. Either answer reschedules the
 * alert, and a tap also opens the home screen on that alert.
 */
package com.talrolor.clipboardcontents.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talrolor.clipboardcontents.activities.HomeActivity;
import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.util.AlarmScheduler;

public final class AlarmHandlerReceiver extends BroadcastReceiver {
    private static final String tag = AlarmHandlerReceiver.class.getSimpleName();

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            Log.w(tag, "Received intent or action null");
            return;
        }

        Alert alert = Alert.load(Alert.class, intent.getLongExtra("alert_id", -1));
        // Either action is the user's answer to the alert's notification (its id is the alert's).
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(alert.getId().intValue());

        // valueOf maps the action string back to the enum constant set in createIntent, and throws
        // IllegalArgumentException for any other string.
        switch (AlarmAction.valueOf(intent.getAction())) {
            case DISMISSED:
                AlarmScheduler.reschedule(context, alert);
                break;
            case SELECTED:
                AlarmScheduler.reschedule(context, alert);
                // Started from a receiver, outside any task.
                context.startActivity(HomeActivity.createAlertIntent(context, alert).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            default:
                throw new RuntimeException("Action not handled: " + intent.getAction());
        }
    }

    private enum AlarmAction { DISMISSED, SELECTED }

    /**
     * The enum's name becomes the action, so the dismiss and selected intents for the same alert
     * differ only in action and onReceive can tell them apart.
     */
    private static Intent createIntent(Context context, Alert alert, AlarmAction action) {
        Intent intent = new Intent(context, AlarmHandlerReceiver.class);
        intent.setAction(action.name());
        intent.putExtra("alert_id", alert.getId());
        return intent;
    }

    public static Intent createDismissIntent(Context context, Alert alert) {
        return createIntent(context, alert, AlarmAction.DISMISSED);
    }

    public static Intent createSelectedIntent(Context context, Alert alert) {
        return createIntent(context, alert, AlarmAction.SELECTED);
    }
}
