/*
 * Sets up the notification settings screen. onCreate finds three checkbox preferences by key and
 * reacts to toggles of the show-notification and lock-screen options: it posts events on the
 * default EventBus, or clears the notification. Each reaction is deferred through a Handler so
 * that it runs after the listener returns true and the new value is stored. The enabled state of
 * all three first follows whether the service is on. The API level then overrides it, disabling
 * the ticker from Lollipop on and the lock-screen option below Lollipop.
 */
package com.talrolor.clipboardcontents.preferences.configurations;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.events.RefreshClipboardServiceEvent;
import com.talrolor.clipboardcontents.events.UpdateNotificationEvent;
import com.talrolor.clipboardcontents.preferences.PreferencesHelper;
import com.talrolor.clipboardcontents.preferences.base.BasePreferenceConfiguration;
import com.talrolor.clipboardcontents.utils.Functions;

import org.greenrobot.eventbus.EventBus;

public final class NotificationsPreferenceConfiguration extends BasePreferenceConfiguration {

	private CheckBoxPreference showNotification;
	private CheckBoxPreference contentsTicker;
	private CheckBoxPreference lockscreenContents;
	
	/**
	 * The process-wide default bus, so subscribers registered on EventBus.getDefault() elsewhere
	 * receive these events.
	 */
	final EventBus bus = EventBus.getDefault();
	
	private final PreferencesHelper prefs;

	public NotificationsPreferenceConfiguration(Activity activity) {
		super(activity);
		
		prefs = new PreferencesHelper(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		showNotification = (CheckBoxPreference) findPreference(R.string.setting_notifications_show_notification_key);
		contentsTicker = (CheckBoxPreference) findPreference(R.string.setting_notifications_contents_ticker_key);
		lockscreenContents = (CheckBoxPreference) findPreference(R.string.setting_notifications_lockscreen_contents_key);
		
		showNotification.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					final Object newValue) {
				// A CheckBoxPreference delivers a Boolean. Any other type throws, with a message
				// naming the value and the preference key.
				if(newValue instanceof Boolean) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							// Notification was enabled/disabled - show or clear it
							
							if((Boolean)newValue) {
								// Turning the option on asks for the notification to be shown.
								// Turning it off removes it directly rather than through the bus.
								bus.post(new UpdateNotificationEvent(UpdateNotificationEvent.Reason.STARTED_NOTIFICATION));
							} else {
								Functions.clearNotification(getActivity());
							}
						}
					});
					
					return true;
				}
				
				// Reached only for a non-Boolean value; the change is never accepted.
				throw new RuntimeException(String.format("Unexpected type %1$s for %2$s", newValue, preference.getKey()));
			}
		});
		
		lockscreenContents.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				if(newValue instanceof Boolean) {
					// Deferred for the same reason as above: by the time it runs, the new
					// lock-screen value has been saved.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							// Lockscreen setting changed - refresh the clipboard service
							
							bus.post(new RefreshClipboardServiceEvent());
						}
					});
					
					return true;
				}
				
				throw new RuntimeException(String.format("Unexpected type %1$s for %2$s", newValue, preference.getKey()));
			}
		});
		
		// With the service off, all three options are greyed out. The version checks below may
		// then disable one further.
		showNotification.setEnabled(prefs.isServiceEnabled());
		contentsTicker.setEnabled(prefs.isServiceEnabled());
		lockscreenContents.setEnabled(prefs.isServiceEnabled());
		
		// These checks run after the service-based state so they override it. On any device
		// exactly one of ticker and lock-screen stays disabled. Its on and off summaries are both
		// replaced so the text does not change with the checked state.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			contentsTicker.setEnabled(false);
			contentsTicker.setSummaryOn(R.string.disabled_for_android);
			contentsTicker.setSummaryOff(R.string.disabled_for_android);
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			lockscreenContents.setEnabled(false);
			lockscreenContents.setSummaryOn(R.string.disabled_for_android_lollipop);
			lockscreenContents.setSummaryOff(R.string.disabled_for_android_lollipop);
		}
	}

	@Override
	public int getPreferencesResource() {
		return R.xml.act_home_preferences_notifications;
	}
	
}
