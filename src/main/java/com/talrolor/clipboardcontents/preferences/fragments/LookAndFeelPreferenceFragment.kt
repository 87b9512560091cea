/*
 * Attaches handlers to the look-and-feel preference screen whose layout `getXml` names. Swipe
 * right, swipe left, action menu and combine order each open a single-choice dialog. The dialog
 * checks the stored enum's ordinal, and a pick writes the enum at the chosen index back through
 * `AppPreferences`. Content age goes through `ChoiceDialogs` instead, and a theme change triggers
 * a restart prompt. Clearing suggestions wipes the recent-search history once the positive button
 * is pressed.
 */
package com.talrolor.clipboardcontents.preferences.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.SearchRecentSuggestionsProvider
import android.os.Bundle
import android.preference.Preference.OnPreferenceChangeListener
import android.preference.Preference.OnPreferenceClickListener
import android.provider.SearchRecentSuggestions
import android.widget.Toast
import com.talrolor.clipboardcontents.R
import com.talrolor.clipboardcontents.activities.HomeActivity
import com.talrolor.clipboardcontents.dialogs.ChoiceDialogs
import com.talrolor.clipboardcontents.dialogs.ChoiceListener
import com.talrolor.clipboardcontents.dialogs.preferences.MyDialogPreference
import com.talrolor.clipboardcontents.preferences.AppPreferences
import com.talrolor.clipboardcontents.preferences.options.ActionMenu
import com.talrolor.clipboardcontents.preferences.options.CombineOrder
import com.talrolor.clipboardcontents.preferences.options.ContentAge
import com.talrolor.clipboardcontents.preferences.options.SwipeAction
import com.talrolor.clipboardcontents.preferences.base.BasePreferenceFragment

class LookAndFeelPreferenceFragment : BasePreferenceFragment() {

    /**
     * Resource id of the preference layout; the base class is expected to inflate it.
     */
    override fun getXml() = R.xml.preference_screen_look_and_feel

    /**
     * Lazy, so `activity` is read on first use, when the fragment is attached, not at
     * construction, when it would still be null.
     */
    private val prefs by lazy { AppPreferences(activity) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A theme change only takes effect after the app restarts
        findPreference(R.string.preferences_theme).onPreferenceChangeListener = OnPreferenceChangeListener { _, _ ->
            showRestartDialog()
            // Returning true lets the new theme be stored; the dialog only tells the user a
            // restart is needed.
            true
        }

        findPreference(R.string.preferences_contents_swipe_right).onPreferenceClickListener = OnPreferenceClickListener { pref ->
            AlertDialog.Builder(activity)
                    .setTitle(pref.title)
                    .setSingleChoiceItems(SwipeAction.getLabels(activity), prefs.swipeRight.ordinal) { dialog, index ->
                        dialog.dismiss()
                        // The tapped index maps back to the constant at the same position; Cancel
                        // dismisses without writing anything.
                        prefs.swipeRight = SwipeAction.values()[index]
                    }
                    .setNegativeButton(R.string.button_cancel, null)
                    .create().show()

            // True marks the click as consumed, so the preference does no default handling.
            true
        }

        findPreference(R.string.preferences_contents_swipe_left).onPreferenceClickListener = OnPreferenceClickListener { pref ->
            AlertDialog.Builder(activity)
                    .setTitle(pref.title)
                    .setSingleChoiceItems(SwipeAction.getLabels(activity), prefs.swipeLeft.ordinal) { dialog, index ->
                        dialog.dismiss()
                        // Same ordinal-to-index mapping as swipe right, but stored in the separate
                        // left-swipe setting.
                        prefs.swipeLeft = SwipeAction.values()[index]
                    }
                    .setNegativeButton(R.string.button_cancel, null)
                    .create().show()

            true
        }

        findPreference(R.string.preferences_contents_action_menu).onPreferenceClickListener = OnPreferenceClickListener { pref ->
            AlertDialog.Builder(activity)
                    .setTitle(pref.title)
                    .setSingleChoiceItems(ActionMenu.getLabels(activity), prefs.actionMenu.ordinal) { dialog, index ->
                        dialog.dismiss()
                        // Index selects the action-menu constant; the labels and `values()` must
                        // stay in step here too.
                        prefs.actionMenu = ActionMenu.values()[index]
                    }
                    .setNegativeButton(R.string.button_cancel, null)
                    .create().show()

            true
        }

        findPreference(R.string.preferences_contents_combine_order).onPreferenceClickListener = OnPreferenceClickListener { pref ->
            AlertDialog.Builder(activity)
                    .setTitle(pref.title)
                    .setSingleChoiceItems(CombineOrder.getLabels(activity), prefs.combineOrder.ordinal) { dialog, index ->
                        dialog.dismiss()
                        // The combine order is saved as soon as a row is tapped; there is no
                        // confirm button.
                        prefs.combineOrder = CombineOrder.values()[index]
                    }
                    .setNegativeButton(R.string.button_cancel, null)
                    .create().show()

            true
        }

        // Unlike the other pickers, the constants themselves are passed, and the listener receives
        // a constant rather than an index.
        findPreference(R.string.preferences_contents_age).onPreferenceClickListener = OnPreferenceClickListener { pref ->
            ChoiceDialogs.showChoice(
                    activity,
                    pref.title,
                    ContentAge.values(),
                    prefs.contentAge,
                    object : ChoiceListener {
                        override fun onChoice(age: ContentAge) {
                            // Written only when `onChoice` fires; dismissing the dialog keeps the
                            // old age.
                            prefs.contentAge = age
                        }
                    }
            )

            true
        }

        (findPreference(R.string.preferences_clear_suggestions) as MyDialogPreference).setClickListener(DialogInterface.OnClickListener { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The authority is the one the suggestions provider is registered under.
                val suggestions = SearchRecentSuggestions(activity, "com.talrolor.clipboardcontents.SuggestionsProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES)
                // Reached only for the positive button; any other button leaves the query history
                // untouched.
                suggestions.clearHistory()
                // Confirms the clear with a long toast after `clearHistory` returns.
                Toast.makeText(activity, R.string.toastSearchHistoryCleared, Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun showRestartDialog() {
        // Non-cancelable with a single button, so the only way out is to continue into the
        // restart.
        AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_restart_title)
                .setMessage(R.string.dialog_restart_message)
                .setPositiveButton(R.string.button_continue) { dialog, _ ->
                    dialog.dismiss()
                    // Starts the intent `HomeActivity` builds for a restart, using this fragment's
                    // activity as context.
                    activity.startActivity(HomeActivity.createRestartIntent(activity))
                }
                .setCancelable(false)
                .create().show()
    }

}
