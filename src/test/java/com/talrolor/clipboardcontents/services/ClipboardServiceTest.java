/*
 * Robolectric tests for ClipboardService, which is created and started before every test and
 * destroyed after it. The copy helper sets the primary clip. The rows helper counts stored
 * contents with exactly that text. notificationText reads the service's notification with id 1.
 * The deliver helper broadcasts a system action, takes the service start a receiver requested and
 * hands that intent to the running service. Tests cover collection and duplicates, polling, the
 * open list, notification settings, event bus callbacks, restoring the clip after a reboot, and
 * screen on and off.
 */
package com.talrolor.clipboardcontents.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.activeandroid.query.Select;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.Poll;
import com.talrolor.clipboardcontents.TestBus;
import com.talrolor.clipboardcontents.activities.HomeActivity;
import com.talrolor.clipboardcontents.activities.HomeActivityTest;
import com.talrolor.clipboardcontents.common.Callback;
import com.talrolor.clipboardcontents.common.ContentEvent;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.preferences.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ClipboardServiceTest {
    private Application app;
    private AppPreferences prefs;
    private ClipboardManager clipboard;
    private NotificationManager notifications;
    private ServiceController<ClipboardService> service;

    @Before
    public void setUp() {
        app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
        clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Start id 1 here; deliver uses start id 2 for later commands to the same instance.
        service = Robolectric.buildService(ClipboardService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        TestBus.release();
    }

    private void copy(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
    }

    private int rows(String text) {
        // Counts exact matches on the content column, so a count of 1 after a second copy shows
        // duplicates are not stored.
        return new Select().from(Content.class).where("content = ?", text).count();
    }

    private CharSequence notificationText() {
        Notification n = shadowOf(notifications).getNotification(1);
        // Returns null when nothing is posted under id 1, so pollers can wait for it to appear.
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Hands the service the intent that the last receiver started it with. */
    private void deliver(String action) {
        // The app's receiver handles the broadcast and asks to start the service. Robolectric only
        // records that start, so the intent is taken back and handed to the existing controller.
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        // Fails with the action name when no receiver started the service.
        assertNotNull(action, started);
        service.withIntent(started).startCommand(0, 2);
    }

    @Test
    public void copiedTextBecomesOneContentAndIsShown() {
        copy("first clip");
        assertEquals(1, rows("first clip"));
        assertEquals("first clip", notificationText().toString());
        Notification shown = shadowOf(notifications).getNotification(1);
        // The notification has three actions, and its body opens HomeActivity.
        assertEquals(3, shown.actions.length);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Copying the same text again must not add a second row.
        copy("first clip");
        assertEquals(1, rows("first clip"));
    }

    @Test
    public void pollingCollectsWhenAutomaticCollectionIsOff() throws Exception {
        // The first service is destroyed so the new one reads the changed settings when it is
        // created. commit writes them at once.
        service.destroy();
        prefs.edit().putBoolean(prefs.getResourceString(R.string.preferences_automatic_collection), false)
                .putString(prefs.getResourceString(R.string.preferences_collection_refresh_rate), "20").commit();
        service = Robolectric.buildService(ClipboardService.class).create().startCommand(0, 1);
        copy("polled clip");
        // the polling thread saves the row, then the main thread shows it
        Poll.until(() -> "polled clip".equals(String.valueOf(notificationText())));
        assertEquals(1, rows("polled clip"));
        assertEquals("polled clip", notificationText().toString());
    }

    @Test
    public void copiedTextAppearsInTheOpenList() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        copy("listed clip");
        // The list fills asynchronously after the copy, so the test waits for a row.
        Poll.until(() -> !HomeActivityTest.rows(home).isEmpty());
        assertEquals(Collections.singletonList("listed clip"), HomeActivityTest.rows(home));
    }

    @Test
    public void showNotificationOffCancelsIt() {
        assertNotNull(shadowOf(notifications).getNotification(1));
        prefs.edit().putBoolean(prefs.getResourceString(R.string.preferences_show_notification), false).commit();
        // The service re-reads show_notification on this event and cancels; the assertion right
        // after shows the handler runs within post.
        EventBus.getDefault().post(new ContentEvent(ContentEvent.EventType.STARTED_NOTIFICATION));
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void refreshRunsTheEventsAction() {
        final boolean[] performed = {false};
        EventBus.getDefault().post(new Callback(new Callback.Action() {
            @Override
            public void perform() {
                performed[0] = true;
            }
        }));
        // The flag is checked right after post, so the service runs the action before post
        // returns.
        assertTrue(performed[0]);
    }

    @Test
    public void shutdownThenBootPutsTheMarkedClipBack() {
        // Restoring needs both the restore setting and the service switch on.
        prefs.edit().putBoolean(prefs.getResourceString(R.string.preferences_restore_clipboard), true)
                .putBoolean(prefs.getResourceString(R.string.preferences_clipboard_service_enabled), true).commit();
        copy("keep me");
        // The clip current at shutdown is the one kept. The later copy stands for clipboard
        // contents lost by the reboot.
        deliver(Intent.ACTION_SHUTDOWN);
        copy("lost at reboot");

        deliver(Intent.ACTION_BOOT_COMPLETED);
        assertEquals("keep me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void screenOffStopsCollectionAndUserPresentStartsIt() {
        // After screen off, copies must not be stored until the user is present again.
        deliver(Intent.ACTION_SCREEN_OFF);
        copy("while off");
        assertEquals(0, rows("while off"));

        deliver(Intent.ACTION_USER_PRESENT);
        copy("while on");
        assertEquals(1, rows("while on"));
    }
}
