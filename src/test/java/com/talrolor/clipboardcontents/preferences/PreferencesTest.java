/*
 * Robolectric tests that drive the settings activity as a user would and check what each setting
 * changes. The open helper builds a fresh PreferencesActivity, clicks the header for the wanted
 * fragment and stores the shown fragment in screen. The click helper then acts on that screen, so
 * open must come first. Dialog helpers act on the newest framework AlertDialog. Every step whose
 * effect is posted to the main looper is followed by idle, so the work has run before the next
 * assertion.
 */
package com.talrolor.clipboardcontents.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceActivity.Header;
import android.preference.PreferenceFragment;
import android.provider.SearchRecentSuggestions;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.Poll;
import com.talrolor.clipboardcontents.TestBus;
import com.talrolor.clipboardcontents.activities.HomeActivity;
import com.talrolor.clipboardcontents.activities.HomeActivityTest;
import com.talrolor.clipboardcontents.activities.LabelsActivity;
import com.talrolor.clipboardcontents.adapters.ContentsAdapter;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.preferences.base.BasePreferenceActivity;
import com.talrolor.clipboardcontents.preferences.configurations.ClipboardPreferenceConfiguration;
import com.talrolor.clipboardcontents.observable.ObservableList;
import com.talrolor.clipboardcontents.preferences.options.ActionMenu;
import com.talrolor.clipboardcontents.preferences.options.CombineOrder;
import com.talrolor.clipboardcontents.preferences.options.ContentAge;
import com.talrolor.clipboardcontents.preferences.options.SwipeAction;
import com.talrolor.clipboardcontents.preferences.options.TextSize;
import com.talrolor.clipboardcontents.receivers.BootReceiver;
import com.talrolor.clipboardcontents.services.ClipboardService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * Package prefix of the settings fragments: headers name their fragment by full class name, so
     * open compares this prefix plus a short name against Header.fragment.
     */
    private static final String P = "com.talrolor.clipboardcontents.preferences.fragments.";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same stored preferences the screens write, so assertions see a value as soon as a
     * dialog stores it.
     */
    private final AppPreferences prefs = new AppPreferences(app);
    /**
     * Both fields are replaced on every open call; a second open starts a new activity instead of
     * reusing the old one.
     */
    private PreferencesActivity activity;
    private PreferenceFragment screen;

    /**
     * Runs after every test, even a failing one.
     */
    @After
    public void releaseDefaultEventBus() throws Exception {
        TestBus.release();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, such as listeners and dialog button
        // handlers posted by a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the settings and clicks the header that names the fragment. */
    private PreferenceFragment open(String fragment) {
        // setup takes the activity through create, start and resume, so the header list is filled
        // before it is searched.
        activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        final ListAdapter headers = activity.getListAdapter();
        for (int i = 0; i < headers.getCount(); i++) {
            if ((P + fragment).equals(((Header) headers.getItem(i)).fragment)) {
                // Clicks by position and item id, as the ListView itself would report a tap on
                // that header.
                activity.getListView().performItemClick(null, i, headers.getItemId(i));
                // Runs the fragment transaction the click committed, so the new fragment is in the
                // manager before the search below.
                activity.getFragmentManager().executePendingTransactions();
                idle();
                for (Fragment shown : activity.getFragmentManager().getFragments()) {
                    // Returns the fragment and also keeps it in screen for later click calls.
                    if (shown.getClass().getName().equals(P + fragment)) return screen = (PreferenceFragment) shown;
                }
            }
        }
        // Reached when no header names the fragment, or the clicked header never showed a fragment
        // of that class.
        throw new AssertionError("No screen for " + fragment);
    }

    /** Clicks the preference as the screen's list does. */
    private void click(int key) {
        // The key is a string resource id, resolved to the preference key. The preference must be
        // on the currently open screen.
        screen.findPreference(app.getString(key)).performClick(screen.getPreferenceScreen());
        idle();
    }

    /** Button clicks reach their listener through the dialog's handler. */
    private static void pressOk() {
        // The positive button's listener is reached through the dialog's handler, so idle runs it
        // before the caller continues.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void eachScreenOpensFromItsHeader() {
        // Each row pairs a fragment's short class name with one preference key that must exist on
        // that screen. The failure message names the fragment.
        final Object[][] screens = {
                {"ClipboardPreferenceFragment", R.string.preferences_automatic_collection},
                {"NotificationsPreferenceFragment", R.string.preferences_notification_lockscreen_contents},
                {"LookAndFeelPreferenceFragment", R.string.preferences_clear_suggestions},
                {"BackupPreferenceFragment", R.string.preferences_backup_location},
                {"AboutTestingAndHelpPreferenceFragment", R.string.preferences_version},
                {"LabelsPreferenceFragment", R.string.preferences_labels_edit},
        };
        for (Object[] s : screens) {
            open((String) s[0]);
            assertNotNull((String) s[0], screen.findPreference(app.getString((Integer) s[1])));
        }
        // After the loop the labels screen is still open, so this click acts on its edit entry and
        // must start LabelsActivity.
        click(R.string.preferences_labels_edit);
        assertEquals(LabelsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A settings screen on BasePreferenceActivity. */
    public static class ConfiguredScreen extends BasePreferenceActivity {
    }

    /**
     * Has no assertions: it passes when the whole lifecycle, from setup through destroy, throws
     * nothing while the extra names a configuration class.
     */
    @Test
    public void aScreenNamedWithItsConfigurationStartsAndStops() {
        // on this platform the header's fragment builds the configuration, not the activity
        final Intent intent = new Intent(app, ConfiguredScreen.class)
                .putExtra("extra_configuration", ClipboardPreferenceConfiguration.class.getName());
        Robolectric.buildActivity(ConfiguredScreen.class, intent).setup().pause().stop().destroy();
    }

    @Test
    public void serviceSwitchStopsTheServiceAndAutostartTogglesTheBootReceiver() {
        open("ClipboardPreferenceFragment");
        // One click on the service switch must stop ClipboardService.
        click(R.string.preferences_clipboard_service_enabled);
        assertEquals(ClipboardService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());

        final PackageManager pm = app.getPackageManager();
        final ComponentName boot = new ComponentName(app, BootReceiver.class);
        // Two clicks test both directions: the first must disable the boot receiver component, the
        // second must enable it again.
        click(R.string.preferences_clipboard_service_autostart);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(boot));
        click(R.string.preferences_clipboard_service_autostart);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(boot));

        // the notification settings are disabled while the service is off
        open("NotificationsPreferenceFragment");
        // open builds a new activity, so the disabled state here comes from the stored setting,
        // not from the earlier screen.
        assertFalse(screen.findPreference(app.getString(R.string.preferences_show_notification)).isEnabled());
    }

    @Test
    public void themeChangeRestartsIntoTheNewTheme() {
        open("LookAndFeelPreferenceFragment");
        click(R.string.preferences_theme);
        // Item 1 of the theme list is the dark theme, as the final assertion shows. The choice
        // takes effect only after OK.
        shadowOf(latest()).clickOnItem(1);
        idle();
        pressOk();
        final Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // Builds HomeActivity from the restart intent itself, so the theme it picks comes from the
        // stored preference.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
        assertEquals(R.style.Theme_Clipboard_Dark, home.getThemeResId());
    }

    @Test
    public void eachChoiceDialogStoresItsValueAndTheListFollows() {
        open("LookAndFeelPreferenceFragment");
        click(R.string.preferences_contents_swipe_right);
        // Items are chosen by enum ordinal, so the list order must match the enum order. No OK is
        // pressed: a single tap stores the value.
        shadowOf(latest()).clickOnItem(SwipeAction.SHARE.ordinal());
        click(R.string.preferences_contents_swipe_left);
        shadowOf(latest()).clickOnItem(SwipeAction.COPY.ordinal());
        click(R.string.preferences_contents_action_menu);
        shadowOf(latest()).clickOnItem(ActionMenu.EXPANDED.ordinal());
        assertEquals(SwipeAction.SHARE, prefs.getSwipeRight());
        assertEquals(SwipeAction.COPY, prefs.getSwipeLeft());
        assertEquals(ActionMenu.EXPANDED, prefs.getActionMenu());

        // combine order: a merge takes the selection newest first instead of as selected
        final long now = System.currentTimeMillis();
        final Content older = new Content("older", new Date(now - 1000));
        final Content newer = new Content("newer", new Date(now));
        // The same adapter gives a different order before and after the setting changes, which
        // shows it reads the combine order each time it is asked.
        final ContentsAdapter adapter = new ContentsAdapter(activity, new ObservableList<Content>(), null);
        adapter.selected.addAll(Arrays.asList(older, newer));
        // Under the starting order the merge keeps selection order, older then newer.
        assertEquals(Arrays.asList(older, newer), adapter.getOrderedContents());
        click(R.string.preferences_contents_combine_order);
        shadowOf(latest()).clickOnItem(CombineOrder.TIME.ordinal());
        assertEquals(CombineOrder.TIME, prefs.getCombineOrder());
        assertEquals(Arrays.asList(newer, older), adapter.getOrderedContents());

        // content age: contents older than the chosen age leave the list
        older.time = new Date(now - 8 * 24 * 3600 * 1000L);
        older.save();
        newer.save();
        // Both rows are stored before the age changes, so the drop to one row below is caused by
        // the choice.
        assertEquals(2, Content.getAll(app).size());
        click(R.string.preferences_contents_age);
        // This dialog is a support-library AlertDialog rather than the framework class
        // ShadowAlertDialog tracks, so it is taken from ShadowDialog and clicked through its own
        // ListView.
        final android.support.v7.app.AlertDialog ages = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ages.getListView().performItemClick(null, ContentAge.ONE_WEEK.ordinal(), 0);
        assertEquals(ContentAge.ONE_WEEK, prefs.getContentAge());
        // Choosing the age deletes the old rows at once, not on the next refresh.
        assertEquals(Arrays.asList(newer), Content.getAll(app));
    }

    @Test
    public void clearHistoryEmptiesTheSuggestions() throws Exception {
        // SearchRecentSuggestions writes on a background thread, so the test polls until the one
        // suggestion is visible before clearing.
        new SearchRecentSuggestions(app, "com.talrolor.clipboardcontents.SuggestionsProvider", 1).saveRecentQuery("needle", null);
        assertTrue(Poll.until(() -> HomeActivityTest.suggestions(app).size() == 1));
        open("LookAndFeelPreferenceFragment");
        click(R.string.preferences_clear_suggestions);
        // The clear happens only after the confirmation dialog's OK.
        pressOk();
        assertTrue(HomeActivityTest.suggestions(app).isEmpty());
    }

    @Test
    public void textSizeChangesTheRowsTextSize() {
        // One saved row gives HomeActivity's list one row to measure.
        new Content("row", new Date()).save();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // Returns the first view with this id, which is the text of the only row.
        final TextView row = home.findViewById(R.id.content_content);
        final float before = row.getTextSize();
        open("LookAndFeelPreferenceFragment");
        click(R.string.preferences_text_size);
        ((SeekBar) latest().findViewById(R.id.dialog_preference_text_size_seekbar)).setProgress(TextSize.PLUS_SIX.ordinal());
        pressOk();
        assertEquals(TextSize.PLUS_SIX, prefs.getTextSize());
        // PLUS_SIX must add 6 sp; scaledDensity converts that to pixels. For example, at a
        // scaledDensity of 2.0 a 28 px row must become 40 px, within 0.5 px. The row belongs to
        // the HomeActivity built earlier, so the open list must follow the change without being
        // rebuilt.
        final float sp = app.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(before + 6 * sp, row.getTextSize(), 0.5f);
    }
}
