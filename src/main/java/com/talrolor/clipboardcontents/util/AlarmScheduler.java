/*
 * Keeps at most one pending alarm per alert. reschedule builds a broadcast PendingIntent to
 * AlarmReceiver, using the alert's id as the request code. It cancels whatever alarm that intent
 * already holds and sets it again only while the alert is enabled, at the time nextTime works out.
 * One-shot alerts use their stored date. Repeating alerts search forward one day at a time for a
 * weekday whose bit is set in the repeat mask.
 */
package com.talrolor.clipboardcontents.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.models.schedule.Weekday;
import com.talrolor.clipboardcontents.receivers.AlarmReceiver;

import java.util.Calendar;

/**
 * Sets and cancels the AlarmManager alarm of an {@link Alert}, one per alert (its id is the
 * request code).
 */
public final class AlarmScheduler {

    private AlarmScheduler() {
    }

    /**
     * An alert repeats when its repeat mask holds at least one {@link Weekday} bit.
     */
    public static boolean isRepeating(final Alert alert) {
        return alert.repeat != 0;
    }

    /**
     * Cancels the alert's alarm and, when the alert is enabled, sets it again at its next time.
     */
    public static void reschedule(final Context context, final Alert alert) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Using the same request code with FLAG_UPDATE_CURRENT matches the PendingIntent made
        // earlier for this alert and refreshes its extras. That is why the cancel below removes
        // the earlier alarm.
        final PendingIntent intent = PendingIntent.getBroadcast(context, alert.getId().intValue(),
                AlarmReceiver.createIntent(context, alert), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(intent);
        if (alert.enabled) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime(alert), intent);
        }
    }

    /**
     * A one-shot alert fires at its time; a repeating one at the first later moment with the
     * alert's hour and minute on one of its weekdays.
     */
    private static long nextTime(final Alert alert) {
        if (!isRepeating(alert)) {
            // This date is used as it is, even if it has already passed. AlarmManager delivers an
            // alarm set for a past time right away.
            return alert.time.getTime();
        }
        final Calendar alertTime = Calendar.getInstance();
        alertTime.setTime(alert.time);
        final Calendar next = Calendar.getInstance();
        final long now = next.getTimeInMillis();
        // Example: an alert at 07:30 repeating only on Monday, checked on Monday at 08:00. Monday
        // 07:30 has passed, so the loop adds seven days, from Tuesday through to the next Monday,
        // and returns next Monday at 07:30.
        next.set(Calendar.HOUR_OF_DAY, alertTime.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, alertTime.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Eight days reach every weekday after today's time has passed.
        for (int day = 0; day < 8 && (next.getTimeInMillis() <= now
                || (Weekday.fromValue(next.get(Calendar.DAY_OF_WEEK)).mask & alert.repeat) == 0); day++) {
            next.add(Calendar.DATE, 1);
        }
        return next.getTimeInMillis();
    }
}
