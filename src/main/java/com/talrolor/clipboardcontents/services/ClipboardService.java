/*
 * Long-running service that watches the clipboard through a ClipboardMonitor and keeps a status
 * notification in step with it. onCreate wires the monitor to preference changes, registers a
 * receiver for screen-off and user-present broadcasts, starts monitoring and posts the started
 * notification; onDestroy undoes these steps. Start commands with a boot, screen_state or shutdown
 * extra start or stop the monitor. At shutdown the current clip is flagged restore in a Content
 * row and put back on the clipboard at the next boot. EventBus events make the service refresh the
 * monitor and redraw or remove the notification.
 */
package com.talrolor.clipboardcontents.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.query.Select;
import com.talrolor.clipboardcontents.ClipUtilsKt;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.common.ContentEvent;
import com.talrolor.clipboardcontents.common.Callback;
import com.talrolor.clipboardcontents.state.CollectionState;
import com.talrolor.clipboardcontents.preferences.AppPreferences;
import com.talrolor.clipboardcontents.services.monitor.ClipboardMonitor;
import com.talrolor.clipboardcontents.util.ClipboardUtils;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.receivers.UserPresentReceiver;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClipboardService extends Service {
    private static final String tag = ClipboardService.class.getSimpleName();
    /**
     * The default bus is shared across the process; this service is subscribed to it only between
     * onCreate and onDestroy.
     */
    private final EventBus eventBus = EventBus.getDefault();
    private ClipboardMonitor monitor;
    private AppPreferences preferences;
    private UserPresentReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        eventBus.register(this);
        preferences = new AppPreferences(this);
        monitor = new ClipboardMonitor(this);
        preferences.registerOnSharedPreferenceChangeListener(monitor);

        receiver = new UserPresentReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(receiver, filter);

        monitor.start();

        // Called directly rather than posted, so the started notification appears while the
        // service is being created.
        onEvent(new ContentEvent(ContentEvent.EventType.STARTED_COLLECTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system delivers a null intent when it restarts a sticky service that has no pending
        // starts; there is nothing to act on, and START_STICKY keeps it restartable.
        if (intent == null) return Service.START_STICKY;

        if (intent.hasExtra("boot")) {
            monitor.start();
            if (preferences.isRestoreClipboard()) {
                // Takes a single row flagged at the last shutdown. Clearing the flag and saving
                // before the copy keeps that row from being restored again on a later boot, and
                // the new time dates it to now.
                Content restore = new Select().from(Content.class).where("restore = 1").executeSingle();
                if (restore != null) {
                    Log.i(tag, "Restoring clipboard");
                    restore.time = new Date();
                    restore.restore = false;
                    restore.save();
                    ClipboardUtils.copyToClipboard(this, restore.content);
                }
            }
            monitor.refresh();
        } else if (intent.hasExtra("screen_state")) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            boolean screenOn = intent.getBooleanExtra("screen_state", powerManager.isScreenOn());
            // Collection runs only while the screen is on: a false screen_state stops the monitor
            // and a true one starts it.
            if (screenOn) {
                monitor.start();
            } else {
                monitor.stop();
            }
        } else if (intent.hasExtra("shutdown")) {
            // Mark the current clip so it can be put back on the clipboard after the next boot
            String currentText = monitor.getCurrentText();
            if (preferences.isRestoreClipboard()) {
                if (!ClipboardUtils.isBlank(currentText)) {
                    // Reuses an existing row with the same text so the clip is not stored twice;
                    // otherwise a new row is created with the current time and flagged.
                    Content copy = Content.findByText(this, currentText);
                    if (copy != null) {
                        copy.restore = true;
                        copy.save();
                    } else {
                        copy = new Content(currentText, new Date());
                        copy.restore = true;
                        copy.save();
                    }
                }
            }
            // The monitor stops only after its current text has been read and saved.
            monitor.stop();
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        ClipboardUtils.cancelNotifications(this);
        preferences.unregisterOnSharedPreferenceChangeListener(monitor);
        unregisterReceiver(receiver);
        monitor.stop();
    }

    @Subscribe
    public void onEvent(Callback event) {
        monitor.refresh();
        event.action.perform();
    }

    @Subscribe
    public void onEvent(ContentEvent event) {
        // With the show-notification preference off, every event type only cancels notifications.
        if (!preferences.getBoolean(preferences.getResourceString(R.string.preferences_show_notification),
                preferences.getResourceBoolean(R.bool.preferences_show_notification_default))) {
            ClipboardUtils.cancelNotifications(this);
        } else {
            String content = monitor.getCurrentText();
            CollectionState notificationType;

            switch (event.type) {
                case STARTED_COLLECTION:
                    notificationType = CollectionState.COLLECTION_STARTED;
                    break;
                case STARTED_NOTIFICATION:
                    notificationType = CollectionState.NOTIFICATION_STARTED;
                    break;
                case CONTENT_UPDATED:
                    // An empty clip gives NONE; otherwise the contents-ticker preference chooses.
                    // For example, text "abc" with the ticker on gives CONTENTS, and with it off
                    // gives NONE.
                    if (TextUtils.isEmpty(content)) {
                        notificationType = CollectionState.NONE;
                    } else {
                        notificationType = preferences.getBoolean(preferences.getResourceString(R.string.preferences_notification_contents_ticker),
                                preferences.getResourceBoolean(R.bool.preferences_notification_contents_ticker_default)) ?
                                CollectionState.CONTENTS : CollectionState.NONE;
                    }
                    break;
                default:
                    throw new RuntimeException("Not handled " + event.type);
            }

            ClipUtilsKt.showNotification(this, content, event.time, notificationType);
        }
    }
}
