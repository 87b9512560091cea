/*
 * Wires the notification preference screen. Toggling the notification deferred-posts either a
 * started-notification event on the event bus or a cancel of the notifications. Toggling
 * lockscreen contents deferred-posts a `Callback` event. In `onCreate` the three checkboxes follow
 * the clipboard service setting. The API level then disables the ticker from Lollipop on and
 * lockscreen contents before it.
 */
package com.talrolor.clipboardcontents.preferences.fragments

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.CheckBoxPreference
import android.preference.Preference
import android.preference.Preference.OnPreferenceChangeListener
import com.talrolor.clipboardcontents.getEventBus
import com.talrolor.clipboardcontents.R
import com.talrolor.clipboardcontents.common.Callback
import com.talrolor.clipboardcontents.common.ContentEvent
import com.talrolor.clipboardcontents.preferences.AppPreferences
import com.talrolor.clipboardcontents.preferences.base.BasePreferenceFragment
import com.talrolor.clipboardcontents.util.ClipboardUtils

class NotificationsPreferenceFragment : BasePreferenceFragment() {

    override fun getXml() = R.xml.preference_screen_notifications

    private val prefs by lazy { AppPreferences(activity) }
    /**
     * The preferences are looked up lazily on first use in `onCreate`; a casted one throws
     * `ClassCastException` if the XML declares another type.
     */
    private val showNotification by lazy { findPreference(R.string.preferences_show_notification) }
    private val contentsTicker: CheckBoxPreference by lazy {
        findPreference(R.string.preferences_notification_contents_ticker) as CheckBoxPreference
    }
    private val lockscreenContents: CheckBoxPreference by lazy {
        findPreference(R.string.preferences_notification_lockscreen_contents) as CheckBoxPreference
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showNotification.onPreferenceChangeListener = OnPreferenceChangeListener { preference, newValue ->
            if (newValue !is Boolean) throw RuntimeException("Unexpected type $newValue for ${preference.key}")

            // Posted so the new value is stored before the notification is updated
            Handler().post {
                if (newValue) {
                    // On enable, the bus event asks subscribers to start the notification; on
                    // disable, notifications are cancelled directly.
                    getEventBus().post(ContentEvent(ContentEvent.EventType.STARTED_NOTIFICATION))
                } else {
                    ClipboardUtils.cancelNotifications(activity)
                }
            }

            // Accepting the change is what persists it before the posted block runs.
            true
        }

        // A shared singleton with no fragment reference, so it holds no activity.
        lockscreenContents.onPreferenceChangeListener = LockscreenChangeListener

        // All three follow the service setting first; the version checks below can only disable
        // further.
        showNotification.isEnabled = prefs.isClipboardServiceEnabled
        contentsTicker.isEnabled = prefs.isClipboardServiceEnabled
        lockscreenContents.isEnabled = prefs.isClipboardServiceEnabled

        // The ticker is only supported before Lollipop, lockscreen contents only from Lollipop on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the ticker is off whatever the service state, with the same summary
            // checked or unchecked.
            contentsTicker.isEnabled = false
            contentsTicker.setSummaryOn(R.string.preferences_summary_before_api21)
            contentsTicker.setSummaryOff(R.string.preferences_summary_before_api21)
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the lockscreen option is disabled the same way, with its own summary
            // text.
            lockscreenContents.isEnabled = false
            lockscreenContents.setSummaryOn(R.string.preferences_summary_after_api21)
            lockscreenContents.setSummaryOff(R.string.preferences_summary_after_api21)
        }
    }

    private object LockscreenChangeListener : OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
            if (newValue !is Boolean) throw RuntimeException("Unexpected type $newValue for ${preference.key}")
            // Deferring lets the returned true store the value before subscribers react to the
            // event.
            Handler().post(LockscreenChangeRunnable)
            return true
        }

        private object LockscreenChangeRunnable : Runnable {
            override fun run() {
                // A new `Callback` is posted on every change; only bus subscribers of that type
                // act on it.
                getEventBus().post(Callback())
            }
        }
    }

}
