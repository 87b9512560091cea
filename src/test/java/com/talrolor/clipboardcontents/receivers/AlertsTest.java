/*
 * Robolectric tests for scheduled alerts on saved contents. The alert helper stores a Content and
 * an enabled Alert that points at it. The fire helper schedules the alert through AlarmScheduler,
 * fires the earliest alarm in the shadow AlarmManager and returns the notification posted under
 * the alert's id. Tests check trigger times, cancelling, the enabled flag after firing, the extras
 * inside the notification's pending intents, the Dismiss and content actions, and the checkbox in
 * the alert list.
 */
package com.talrolor.clipboardcontents.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.TestBus;
import com.talrolor.clipboardcontents.activities.HomeActivity;
import com.talrolor.clipboardcontents.fragments.items.AlertItemsFragment;
import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.schedule.Weekday;
import com.talrolor.clipboardcontents.util.AlarmScheduler;
import com.talrolor.clipboardcontents.util.FragmentFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shadow lets tests read, remove and fire scheduled alarms without real time passing.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void tearDown() throws Exception {
        TestBus.release();
    }

    /**
     * Package-private and static so other tests here can build alerts. The content is saved first
     * because the alert refers to it. The helper always saves the alert enabled; a repeat of 0
     * makes a one-shot alert, as the firing test shows.
     */
    static Alert alert(final String text, final Date time, final int repeat) {
        final Content content = new Content(text, new Date());
        content.save();
        final Alert alert = new Alert();
        alert.content = content;
        alert.enabled = true;
        alert.time = time;
        alert.repeat = repeat;
        alert.save();
        return alert;
    }

    /** Fires the alert's alarm and returns the notification it posted. */
    private Notification fire(final Alert alert) {
        AlarmScheduler.reschedule(app, alert);
        // Fires the earliest scheduled alarm, which is the one reschedule just set when no other
        // is pending.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        // Notifications are posted with the alert id as their id, narrowed to int.
        return shadowOf(notifications).getNotification(alert.getId().intValue());
    }

    @Test
    public void repeatingAlertIsSetAtItsNextWeekdayAndADisabledOneIsCancelled() {
        // The expected trigger is two days ahead at 09:30:00.000.
        final Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, 2);
        expected.set(Calendar.HOUR_OF_DAY, 9);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        final Calendar time = Calendar.getInstance();
        // This set keeps the current seconds and milliseconds, so matching expected shows the
        // scheduler zeroes them. The alert's past date is ignored: only its time of day and the
        // repeat weekday decide the trigger, two days from today.
        time.set(2020, Calendar.JANUARY, 1, 9, 30);
        final Alert alert = alert("weekly", time.getTime(),
                Weekday.fromValue(expected.get(Calendar.DAY_OF_WEEK)).mask);

        AlarmScheduler.reschedule(app, alert);
        assertEquals(expected.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);

        alert.enabled = false;
        AlarmScheduler.reschedule(app, alert);
        // A disabled alert must leave no alarm, not just skip a new one.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlertIsNotifiedWithItsOwnIntentsAndAOneShotOneIsDisabled() {
        final Alert first = alert("first", new Date(System.currentTimeMillis() + 60000), 0);
        // The one-shot and the repeating alert are both a minute ahead. Firing both checks that
        // the second notification does not overwrite the first one's intents.
        final Alert second = alert("second", new Date(System.currentTimeMillis() + 60000), Weekday.MONDAY.mask);
        final Notification notification = fire(first);
        fire(second);

        assertEquals("first", shadowOf(notification).getContentText().toString());
        // Reloaded from storage to see what the receiver saved: a one-shot alert is disabled after
        // firing, a repeating one stays enabled.
        assertFalse(Alert.load(Alert.class, first.getId()).enabled);
        assertTrue(Alert.load(Alert.class, second.getId()).enabled);
        // the second alert's notification leaves the first one's intents pointing at the first alert
        assertEquals((long) first.getId(), shadowOf(notification.contentIntent).getSavedIntent().getLongExtra("alert_id", -1));
        assertEquals((long) first.getId(), shadowOf(notification.actions[0].actionIntent).getSavedIntent().getLongExtra("alert_id", -1));
    }

    @Test
    public void dismissReschedulesAndSelectedAlsoOpensTheAlertAtHome() throws Exception {
        final Alert alert = alert("daily", new Date(), 127);
        final Notification notification = fire(alert);

        // Dismiss must set exactly one new alarm, start no activity and remove the notification.
        notification.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(notifications).getNotification(alert.getId().intValue()));

        alarms.getNextScheduledAlarm(); // takes the alarm Dismiss set
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        // With the Dismiss alarm taken, this count sees only the alarm the content click set.
        assertEquals(1, alarms.getScheduledAlarms().size());
        final Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("ALERT", home.getAction());
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context such as a receiver.
        assertNotEquals(0, home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void enableToggleInTheAlertListSavesAndSchedulesTheAlert() {
        final Alert alert = alert("listed", new Date(System.currentTimeMillis() + 60000), 0);
        // The helper saves alerts enabled, so it is saved again disabled to give the checkbox
        // something to turn on.
        alert.enabled = false;
        alert.save();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // commitNow shows the alert list at once instead of on a later looper pass.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, FragmentFactory.createFragment(AlertItemsFragment.class)).commitNow();
        ShadowLooper.idleMainLooper();

        final RecyclerView list = home.findViewById(R.id.base_items_list);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.alert_enabled_checkbox)).performClick();
        assertTrue(Alert.load(Alert.class, alert.getId()).enabled);
        // A future one-shot alert is scheduled at its own stored time.
        assertEquals(alert.time.getTime(), alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
