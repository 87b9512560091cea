/*
 * Wires up the look-and-feel settings screen. After the base onCreate, onCreate looks up each
 * preference by its string-resource key and attaches a handler. A theme change is kept, and then
 * the user is prompted to restart. Four enum-valued settings open a single-choice dialog, which is
 * seeded from and written back through the one PreferencesHelper built in the constructor. The age
 * setting goes through ChangeAgeDialog, and the clear-suggestions entry wipes the recent search
 * history. Every handler reads fields that onCreate assigns, so onCreate must run before any of
 * them can fire.
 */
package com.talrolor.clipboardcontents.preferences.configurations;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SearchRecentSuggestionsProvider;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.provider.SearchRecentSuggestions;
import android.widget.Toast;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.HomeActivity;
import com.talrolor.clipboardcontents.dialogs.ChangeAgeDialog;
import com.talrolor.clipboardcontents.dialogs.OnChangedAgeListener;
import com.talrolor.clipboardcontents.dialogs.preferences.MyDialogPreference;
import com.talrolor.clipboardcontents.preferences.PreferencesHelper;
import com.talrolor.clipboardcontents.preferences.base.BasePreferenceConfiguration;
import com.talrolor.clipboardcontents.preferences.options.ContentAge;
import com.talrolor.clipboardcontents.preferences.items.CombineOrder;
import com.talrolor.clipboardcontents.preferences.items.MenuContents;
import com.talrolor.clipboardcontents.preferences.items.SwipeContent;

public final class LookAndFeelPreferenceConfiguration extends BasePreferenceConfiguration {

	private ListPreference theme;
	
	/**
	 * Package-private so the anonymous click listeners below can read each title for their dialog
	 * headers.
	 */
	Preference contentsActionMenu;
	Preference contentsMergeOrder;
	Preference contentsAge;
	Preference contentsSwipeLeft;
	Preference contentsSwipeRight;
	
	private MyDialogPreference clearSuggestions;
	
	/**
	 * Built once in the constructor from the same activity. It supplies each dialog's current
	 * selection and stores the user's pick.
	 */
	final PreferencesHelper prefs;

	public LookAndFeelPreferenceConfiguration(Activity activity) {
		super(activity);
		
		prefs = new PreferencesHelper(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The casts require the XML to declare these keys with these exact preference types. A
		// missing key gives null, which fails when its listener is attached below.
		theme = (ListPreference) findPreference(R.string.setting_look_and_feel_theme_key);
		contentsSwipeRight = findPreference(R.string.setting_look_and_feel_contents_swipe_right_key);
		contentsSwipeLeft = findPreference(R.string.setting_look_and_feel_contents_swipe_left_key);
		contentsActionMenu = findPreference(R.string.setting_look_and_feel_contents_action_menu_key);
		contentsMergeOrder = findPreference(R.string.setting_look_and_feel_contents_merge_order_key);
		contentsAge = findPreference(R.string.setting_look_and_feel_contents_age_key);
		
		clearSuggestions = (MyDialogPreference) findPreference(R.string.setting_data_clear_suggestions_key);
		
		theme.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Returning true lets the preference store the new theme. The restart dialog then
				// appears at once, so the new theme takes effect after the restart.
				showRestartDialog();
				return true;
			}
		});
		
		contentsSwipeRight.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The checked row is the stored value's ordinal, and a tapped row index is mapped
				// back through SwipeContent.values(). The label list must therefore be in enum
				// declaration order. For example, a stored constant with ordinal 2 pre-checks the
				// third row, and tapping row 0 stores SwipeContent.values()[0].
				new AlertDialog.Builder(getActivity())
					.setTitle(contentsSwipeRight.getTitle())
					.setSingleChoiceItems(
							SwipeContent.values(getActivity()),
							prefs.getContentsSwipeRight().ordinal(),
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Tapping a row both closes the dialog and saves the choice;
									// there is no separate confirm step. The null Cancel listener
									// just closes the dialog and leaves the stored value
									// unchanged.
									dialog.dismiss();
									
									prefs.setContentsSwipeRight(SwipeContent.values()[which]);
								}
							}
					 )
					 .setNegativeButton(R.string.cancel, null)
					 .create()
					 .show();
				
				return true;
			}
		});
		
		contentsSwipeLeft.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Same pattern as the right-swipe dialog, but it reads and writes the left-swipe
				// setting.
				new AlertDialog.Builder(getActivity())
					.setTitle(contentsSwipeLeft.getTitle())
					.setSingleChoiceItems(
							SwipeContent.values(getActivity()),
							prefs.getContentsSwipeLeft().ordinal(),
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									
									prefs.setContentsSwipeLeft(SwipeContent.values()[which]);
								}
							}
					 )
					 .setNegativeButton(R.string.cancel, null)
					 .create()
					 .show();
				
				return true;
			}
		});
		
		contentsActionMenu.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Same index-to-ordinal mapping, here over MenuContents, so its labels must also
				// follow enum order.
				new AlertDialog.Builder(getActivity())
					.setTitle(contentsActionMenu.getTitle())
					.setSingleChoiceItems(
							MenuContents.values(getActivity()),
							prefs.getContentsActionMenu().ordinal(),
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									
									prefs.setContentsActionMenu(MenuContents.values()[which]);
								}
							}
					 )
					 .setNegativeButton(R.string.cancel, null)
					 .create()
					 .show();
				
				return true;
			}
		});
		
		contentsMergeOrder.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Same index-to-ordinal mapping over CombineOrder for the merge-order setting.
				new AlertDialog.Builder(getActivity())
					.setTitle(contentsMergeOrder.getTitle())
					.setSingleChoiceItems(
							CombineOrder.values(getActivity()),
							prefs.getContentsMergeOrder().ordinal(),
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									
									prefs.setContentsMergeOrder(CombineOrder.values()[which]);
								}
							}
					 )
					 .setNegativeButton(R.string.cancel, null)
					 .create()
					 .show();
				
				return true;
			}
		});
		
		contentsAge.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The stored age is passed in as the current choice. The setting is written only
				// when the listener's onChanged fires.
				ChangeAgeDialog.show(
						getActivity(),
						contentsAge.getTitle(),
						ContentAge.values(),
						prefs.getContentsAge(),
						new OnChangedAgeListener() {
							@Override
							public void onChanged(ContentAge age) {
								prefs.setContentsAge(age);
							}
						});
				return true;
			}
		});
		
		clearSuggestions.setClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button clears the history; any other button index falls
				// through and does nothing.
				if(which == DialogInterface.BUTTON_POSITIVE) {
					// The authority string and DATABASE_MODE_QUERIES must match how the
					// suggestions provider is set up, so that clearHistory empties that provider's
					// stored queries.
					SearchRecentSuggestions suggestions = new SearchRecentSuggestions(getActivity(), "com.talrolor.clipboardcontents.SuggestionsProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
					suggestions.clearHistory();
					
					Toast.makeText(getActivity(), R.string.cleared_suggestions, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public int getPreferencesResource() {
		return R.xml.act_home_preferences_look_and_feel;
	}

	/**
	 * Not cancelable, so back or an outside tap cannot dismiss it; OK is the only way out. OK
	 * closes the dialog and starts the restart intent that HomeActivity builds.
	 */
	void showRestartDialog() {
		new AlertDialog.Builder(getActivity())
			.setTitle(R.string.activity_requires_restart_title)
			.setMessage(R.string.activity_requires_restart_text)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					// Restart
					getActivity().startActivity(HomeActivity.createRestartIntent(getActivity()));
				}
			})
			.setCancelable(false)
			.create()
			.show();
	}
	
}
