/*
 * Keeps the content store in step with the system clipboard using one of two modes that
 * canUseAutomatic() chooses. The first is a registered clip-changed listener; the second is a
 * ClipboardLooperThread that reads the clipboard every mRefreshRate milliseconds. Both modes read
 * through getCurrentText(), which itself saves text not yet stored, and both then post bus events
 * through updateNotificationAndClient(). The polling thread hands that call to the main looper.
 * When the monitor is registered as a preference listener, a change of collection type or refresh
 * rate restarts the matching mode.
 */
package com.talrolor.clipboardcontents.services.monitor;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.events.ClipboardChangedEvent;
import com.talrolor.clipboardcontents.common.ContentEvent;
import com.talrolor.clipboardcontents.common.ReloadContentsEvent;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.preferences.AppPreferences;
import com.talrolor.clipboardcontents.utils.Functions;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * Watches the system clipboard and stores new text as Content. It uses a listener on API 11+ with
 * automatic collection on, and a polling thread otherwise.
 */
public class ClipboardMonitor implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = ClipboardMonitor.class.getSimpleName();

    /**
     * Package-visible so the nested helpers can reach it through their monitor reference for
     * Content lookups.
     */
    final Context mContext;
    /**
     * Bound to the main looper, so the polling thread hands its bus updates to the main thread
     * instead of posting them itself.
     */
    final Handler mForegroundHandler;

    /**
     * Notification, display and list updates all go out on this default EventBus instance.
     */
    private final EventBus bus = EventBus.getDefault();

    /**
     * Held as Object because the type differs: android.content.ClipboardManager from API 11,
     * android.text.ClipboardManager before it.
     */
    private final Object mAndroidClipboardManager;
    private final AppPreferences mPreferences;
    /**
     * Only set on API 11 and newer and stays null below that, so the SDK11 paths must not run
     * there.
     */
    private Object mAndroidClipChangedListener;

    /**
     * Replaced rather than reused: each restart terminates the current thread and creates a new
     * one, because a Java Thread can be started only once.
     */
    private ClipboardLooperThread mClipboardCheckingThread;
    /**
     * In milliseconds; it is both the polling sleep and the age threshold for bumping a stored
     * clip's time.
     */
    private int mRefreshRate;

    /**
     * Construction does not begin collecting; start() must be called for that.
     */
    public ClipboardMonitor(Context context) {
        this.mContext = context;

        mPreferences = new AppPreferences(mContext);

        mAndroidClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE);

        // On API 11 and newer the listener exists even in polling mode, so a later switch to
        // automatic collection needs no new object.
        if(Functions.isAPI11AndNewer()) {
            mAndroidClipChangedListener = new ClipChangedListener(this);
        }
        mForegroundHandler = new Handler(Looper.getMainLooper());
        // The rate is stored as a string; a non-numeric value throws NumberFormatException here.
        mRefreshRate = Integer.parseInt(mPreferences.getCollectionRefreshRate());
        // Created but not started, so stopSDKOther and refresh can terminate it before start()
        // runs.
        mClipboardCheckingThread = new ClipboardLooperThread(this, mRefreshRate);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String s) {
        // Either mode may be active, so both are torn down before the newly selected one starts.
        if (s.equals(mContext.getString(R.string.pref_key__collection_type))) {
            // Guarded because the listener field is null below API 11.
            if (Functions.isAPI11AndNewer()) {
                stopSDK11();
            }
            // Terminating a thread that was never started only clears its flag.
            stopSDKOther();

            // start() rereads the preference through canUseAutomatic(), so it picks the mode that
            // was just chosen.
            start();
        } else if (s.equals(mContext.getString(R.string.pref_key__refresh_rate))) {
            // Kept while automatic collection is on too, so a later switch to polling uses it.
            int newRate = Integer.parseInt(mPreferences.getCollectionRefreshRate());
            Log.i(TAG, "Clipboard polling rate updated to " + newRate);
            mRefreshRate = newRate;
            if (!canUseAutomatic()) {
                // refresh() builds a new polling thread with the new rate, because each thread
                // keeps the rate it was constructed with.
                refresh();
            }
        }
    }

    /**
     * Chooses the mode from the current preferences, and stop() decides the same way; this is why
     * the collection-type handler stops both modes itself rather than calling stop().
     */
    public void start() {
        if (canUseAutomatic()) {
            startSDK11();
        } else {
            startSDKOther();
        }
    }

    @TargetApi(11)
    private void startSDK11() {
        Log.i(TAG, "Registering clipboard listener");
        android.content.ClipboardManager manager = ((android.content.ClipboardManager) mAndroidClipboardManager);
        // start() may run while the listener is registered; removing it first keeps one registration.
        manager.removePrimaryClipChangedListener((android.content.ClipboardManager.OnPrimaryClipChangedListener) mAndroidClipChangedListener);
        manager.addPrimaryClipChangedListener((android.content.ClipboardManager.OnPrimaryClipChangedListener) mAndroidClipChangedListener);
    }

    private void startSDKOther() {
        Log.i(TAG, "Clipboard polling started");
        // start() may run while polling; the running thread is ended so only one polls.
        mClipboardCheckingThread.terminate();
        mClipboardCheckingThread = new ClipboardLooperThread(this, mRefreshRate);
        mClipboardCheckingThread.start();
    }

    public void stop() {
        if (canUseAutomatic()) {
            stopSDK11();
        } else {
            stopSDKOther();
        }
    }

    @TargetApi(11)
    private void stopSDK11() {
        Log.i(TAG, "Unregistering clipboard listener");
        ((android.content.ClipboardManager) mAndroidClipboardManager)
                .removePrimaryClipChangedListener((android.content.ClipboardManager.OnPrimaryClipChangedListener) mAndroidClipChangedListener);
    }

    private void stopSDKOther() {
        Log.i(TAG, "Clipboard polling stopped");
        // Only clears the flag, so the thread exits after its current read and sleep.
        mClipboardCheckingThread.terminate();
    }

    public void refresh() {
        // getCurrentText may itself save new text and post a ClipboardChangedEvent before the
        // lookup below.
        String clipboardText = getCurrentText();

        // An empty clipboard still posts CONTENT_UPDATED, without a time, so the notification is
        // refreshed.
        if (Functions.isTextEmpty(clipboardText)) {
            // Refresh the notification
            bus.post(new ContentEvent(ContentEvent.EventType.CONTENT_UPDATED));
        } else {
            // Save the clip content to the database if it isn't there yet
            // Post the new notification and reload the contents lists
            Content content = Content.findByText(mContext, clipboardText);
            // Only unseen text is stored; an existing match keeps its stored time.
            if (content == null) {
                // Stamped with the time of this refresh and saved at once.
                content = Content.getOrCreate(clipboardText).setTime(new Date());
                content.save();
            }

            updateNotificationAndClient(clipboardText, content.getTime());
        }

        // Restart clipboard polling
        if (!canUseAutomatic()) {
            Log.i(TAG, "Clipboard polling refreshed");
            // This only clears the flag. The old thread can overlap the new one for up to one
            // sleep before it exits.
            mClipboardCheckingThread.terminate();
            // Built with the current mRefreshRate, so a rate change takes effect from this thread
            // on.
            mClipboardCheckingThread = new ClipboardLooperThread(this, mRefreshRate);
            mClipboardCheckingThread.start();
        }
    }

    @TargetApi(11)
    private void refreshSDK11() {
        Log.i(TAG, "Reregistering clipboard listener");
        ((android.content.ClipboardManager) mAndroidClipboardManager)
                .removePrimaryClipChangedListener((android.content.ClipboardManager.OnPrimaryClipChangedListener) mAndroidClipChangedListener);
        ((android.content.ClipboardManager) mAndroidClipboardManager)
                .addPrimaryClipChangedListener((android.content.ClipboardManager.OnPrimaryClipChangedListener) mAndroidClipChangedListener);
    }

    /**
     * Posts the notification update before the display refresh.
     */
    final void updateNotificationAndClient(String clip, Date newTime) {
        // Create the notification with the pertaining clip
        bus.post(new ContentEvent(ContentEvent.EventType.CONTENT_UPDATED, newTime));
        // Refresh the display!
        bus.post(new ClipboardChangedEvent());
        // Reload the contents lists
        bus.post(new ReloadContentsEvent());
    }


    // Getters
    public String getCurrentText() {
        // Returns "" when there is no usable text and never null, so callers can call equals on
        // the result.
        String clipboardText = "";
        // Branches on API level only, not on collection mode, so polling on API 11 and newer also
        // reads through the newer ClipboardManager.
        if (Functions.isAPI11AndNewer()) {
            clipboardText = getClipboardContentsSDK11();
        } else {
            android.text.ClipboardManager manager = (android.text.ClipboardManager) mAndroidClipboardManager;

            // hasText() is checked before getText(), and text that Functions.isTextEmpty rejects
            // leaves the result as "".
            if (manager.hasText() && !Functions.isTextEmpty(manager.getText().toString())) {
                clipboardText = manager.getText().toString();
            }
        }

        // Automatically add it to the database if it isn't already added.
        if (!TextUtils.isEmpty(clipboardText) && Content.findByText(mContext, clipboardText) == null) {
            // Unseen text is saved here with the current time; every clipboard reader in this
            // class goes through this method, so the lookups that refresh, the poll loop and the
            // listener make afterwards follow this save.
            new Content(clipboardText, new Date()).save();
            // Posted from whichever thread called, including the polling thread.
            bus.post(new ClipboardChangedEvent());
        }

        return clipboardText;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private String getClipboardContentsSDK11() {
        String clipboardText = "";
        CharSequence clipboardSequence = null;
        boolean hasText = false;

        final android.content.ClipboardManager clipboard = ((android.content.ClipboardManager) mAndroidClipboardManager);

        // Only the first item of the primary clip is read; coerceToText turns non-text items into
        // text.
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0) != null) {
            // Non-text items such as a URI are turned into text by coerceToText rather than
            // skipped.
            clipboardSequence = clipboard.getPrimaryClip().getItemAt(0).coerceToText(mContext);
            // Null text, or text that isTextEmpty rejects, leaves hasText false and the result
            // empty.
            hasText = (clipboardSequence != null && !Functions.isTextEmpty(clipboardSequence.toString()));
        }

        if (hasText) {
            clipboardText = clipboardSequence.toString();
        }

        return clipboardText;
    }

    /**
     * Listener mode needs both API 11+ and the automatic-collection preference.
     */
    private boolean canUseAutomatic() {
        // Evaluated on every call, so it follows the preference as it stands now.
        return Functions.isAPI11AndNewer() && mPreferences.isAutomaticCollection();
    }

    // Helper Classes
    class ClipboardLooperThread extends Thread {
        /**
         * Always the enclosing monitor here; because this is an inner class, run() also reaches
         * mForegroundHandler directly.
         */
        final ClipboardMonitor monitor;

        /**
         * Fixed at construction, so a new rate needs a new thread.
         */
        private final int mRate;
        /**
         * Marked volatile so a terminate() call from another thread is seen by the loop.
         */
        private volatile boolean mRunning = true;
        /**
         * Starts as null, so the first poll always counts as a change, even when the clipboard is
         * empty.
         */
        private String mLastText = null;
        /**
         * Read by the posted runnable when it runs on the main thread.
         */
        String mLatestText = null;

        public ClipboardLooperThread(ClipboardMonitor monitor, int rate) {
            this.monitor = monitor;
            mRate = rate;
        }

        @Override
        public void run() {
            // The flag is checked once per cycle, so terminate() takes effect after the current
            // read and sleep.
            while (mRunning) {
                mLatestText = monitor.getCurrentText();  // GETS CLIPBOARD CONTENTS!

                // Only show a notification if the text has changed
                if (!mLatestText.equals(mLastText)) {
                    Date now = new Date();
                    boolean updateNow = true;

                    // Empty text skips the store but still posts the update below.
                    if (!mLatestText.equals("")) {
                        // getCurrentText has already saved any text it did not find, so this
                        // lookup runs after that save.
                        Content previous = Content.findByText(monitor.mContext, mLatestText);
                        if (previous == null) {
                            new Content(mLatestText, now).save();
                        } else {
                            // The age in milliseconds. For example, with a rate of 1000 and a clip
                            // stored 5000 ms ago, 5000 > 1000, so only its time is updated.
                            long difference = now.getTime() - previous.getTime().getTime();

                            // A clip stored within the last mRate milliseconds keeps updateNow
                            // true and is posted; for example, 200 ms ago with a rate of 1000.
                            if (difference > mRate) {
                                previous.setTime(now);
                                previous.save();
                                // Don't update the notification!
                                updateNow = false;
                            }
                        }
                    }

                    if (updateNow) {
                        // Create the notification with the pertaining clip
                        mForegroundHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread through the handler and stamps the event
                                // with the time at which it runs.
                                monitor.updateNotificationAndClient(mLatestText, new Date());
                            }
                        });
                    }
                    // Recorded even when the notification is skipped, so the same text is not
                    // handled again on the next poll.
                    mLastText = mLatestText;
                }

                // Next, sleep a bit
                try {
                    // An interrupt ends polling; nothing here restarts the thread.
                    Thread.sleep(mRate);
                } catch (InterruptedException e) {
                    Crashlytics.logException(e);
                    mRunning = false;
                }
            }
        }

        public void terminate() {
            mRunning = false;
        }
    }

    /**
     * Created once in the constructor and reused for every registration and removal, so each
     * removal matches the instance that was added.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class ClipChangedListener implements android.content.ClipboardManager.OnPrimaryClipChangedListener {
        final ClipboardMonitor monitor;

        ClipChangedListener(final ClipboardMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public void onPrimaryClipChanged() {
            // getCurrentText runs first and saves any text it did not find, so the lookup below
            // follows that save.
            String newClip = monitor.getCurrentText();
            Date newTime = new Date();

            // Unlike the polling thread, every callback with text refreshes the stored time, with
            // no rate threshold.
            if (!Functions.isTextEmpty(newClip)) {
                Content previous = Content.findByText(monitor.mContext, newClip);
                if (previous == null) {
                    previous = new Content(newClip, newTime);
                } else {
                    previous.setTime(newTime);
                }

                // Saves either the new clip or the new time of a known one.
                previous.save();
            }

            // The notification and display are updated even when the clip is empty.
            monitor.updateNotificationAndClient(newClip, newTime);
        }
    }
}
