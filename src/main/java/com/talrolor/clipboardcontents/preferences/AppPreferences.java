package com.talrolor.clipboardcontents.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.models.schedule.WeekSchedule;
import com.talrolor.clipboardcontents.preferences.options.ActionMenu;
import com.talrolor.clipboardcontents.preferences.options.CombineOrder;
import com.talrolor.clipboardcontents.preferences.options.ContentAge;
import com.talrolor.clipboardcontents.preferences.options.SwipeAction;
import com.talrolor.clipboardcontents.preferences.options.TextSize;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * Wraps the app's preferences file and adds typed accessors. Most keys are resolved from string
 * resources, so the same resource must be used wherever a preference is written.
 */
public final class AppPreferences implements SharedPreferences {
    private final SharedPreferences prefs;
    private final Resources res;

    public AppPreferences(final Context context) {
        // This file name with mode 0 (private) is the one Android's default shared preferences
        // use, so values written by preference screens are read here.
        this.prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        this.res = context.getResources();
    }

    /*
     * local preferences
     */

    /**
     * Returns whether the clipboard service is enabled by the user.
     * @return the status whether the clipboard service should be activated
     * @see R.bool#preferences_clipboard_service_enabled_default
     */
    public final boolean isClipboardServiceEnabled() {
        return getBoolean(getResourceString(R.string.preferences_clipboard_service_enabled),
                getResourceBoolean(R.bool.preferences_clipboard_service_enabled_default));
    }

    /**
     * Returns whether the clipboard content should be automatically collected.
     * @return the status whether the clipboard should be collected at regular intervals
     * @see R.bool#preferences_automatic_collection_default
     */
    public final boolean isAutomaticCollection() {
        return getBoolean(getResourceString(R.string.preferences_automatic_collection),
                getResourceBoolean(R.bool.preferences_automatic_collection_default));
    }

    /**
     * Returns the collection refresh rate as a string.
     * @return the refresh rate as a string representing an <code>int</code> value
     * @see R.string#preferences_collection_refresh_rate_default
     */
    public final String getCollectionRefreshRate() {
        // Returns the stored text as it is; it is not parsed here.
        return getString(getResourceString(R.string.preferences_collection_refresh_rate),
                getResourceString(R.string.preferences_collection_refresh_rate_default));
    }

    /**
     * Returns whether the clipboard content should be restored.
     * @return the status whether the clipboard content should be restored
     * @see R.bool#preferences_restore_clipboard_default
     */
    public final boolean isRestoreClipboard() {
        return getBoolean(getResourceString(R.string.preferences_restore_clipboard),
                getResourceBoolean(R.bool.preferences_restore_clipboard_default));
    }

    /**
     * Returns whether the clipboard content should be shown in the lock screen notification.
     * @return the status whether the clipboard content should be displayed
     * @see R.bool#preferences_notification_lockscreen_contents_default
     */
    public final boolean isNotificationLockscreenContents() {
        return getBoolean(getResourceString(R.string.preferences_notification_lockscreen_contents),
                getResourceBoolean(R.bool.preferences_notification_lockscreen_contents_default));
    }

    /*
     * contents preferences
     */

    /**
     * Returns the text size offset chosen by the user to apply to clipboard contents.
     * @return the chosen text size offset
     */
    public final TextSize getTextSize() {
        // valueOf throws IllegalArgumentException when the stored name matches no constant.
        // Renaming a TextSize constant therefore breaks choices already saved.
        return TextSize.valueOf(getString(getResourceString(R.string.preferences_text_size), TextSize.DEFAULT.name()));
    }

    /**
     * Sets the chosen max age of clipboard items displayed in the list.
     * @return this instance (to allow for command chaining)
     */
    public final AppPreferences setContentAge(final ContentAge age) {
        // commit() writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        edit().putString(getResourceString(R.string.preferences_contents_age), age.name()).commit();
        return this;
    }

    /**
     * Returns the chosen max age of clipboard items to display in the list.
     * @return the chosen max age
     */
    public final ContentAge getContentAge() {
        // An unset value falls back to FOREVER, which shows all contents.
        return ContentAge.valueOf(getString(getResourceString(R.string.preferences_contents_age),
                ContentAge.getDefault().name()));
    }

    /**
     * Sets the chosen swipe action for swiping right on contents.
     * @return this instance (to allow for command chaining)
     */
    public final AppPreferences setSwipeRight(final SwipeAction action) {
        edit().putString(getResourceString(R.string.preferences_contents_swipe_right), action.name()).commit();
        return this;
    }

    /**
     * Returns the swipe action that was chosen for swiping right on contents.
     * @return the swipe action that is assigned to swiping right
     */
    public final SwipeAction getSwipeRight() {
        // The right-swipe default is DELETE, while the left-swipe default is LABELS.
        return SwipeAction.valueOf(getString(getResourceString(R.string.preferences_contents_swipe_right),
                SwipeAction.DELETE.name()));
    }

    /**
     * Sets the chosen swipe action for swiping left on contents.
     * @return this instance (to allow for command chaining)
     */
    public final AppPreferences setSwipeLeft(final SwipeAction action) {
        edit().putString(getResourceString(R.string.preferences_contents_swipe_left), action.name()).commit();
        return this;
    }

    /**
     * Returns the swipe action that was chosen for swiping left on contents.
     * @return the swipe action that is assigned to swiping left
     */
    public final SwipeAction getSwipeLeft() {
        // A stored name must still match a SwipeAction constant, or valueOf throws.
        return SwipeAction.valueOf(getString(getResourceString(R.string.preferences_contents_swipe_left),
                SwipeAction.LABELS.name()));
    }

    /**
     * Sets whether to show the regular or the expanded action menu.
     * @param menu the menu to display
     * @return this instance (to allow for command chaining)
     */
    public final AppPreferences setActionMenu(final ActionMenu menu) {
        // apply() updates the in-memory value at once and writes to disk asynchronously, unlike
        // the commit() setters.
        edit().putString(getResourceString(R.string.preferences_contents_action_menu), menu.name()).apply();
        return this;
    }

    /**
     * Returns whether to show the regular or the expanded action menu.
     * @return the menu to display
     */
    public final ActionMenu getActionMenu() {
        return ActionMenu.valueOf(getString(getResourceString(R.string.preferences_contents_action_menu),
                ActionMenu.REGULAR.name()));
    }

    /**
     * Sets the order in which content are combined.
     * @param order the order
     * @return this instance (to allow for command chaining)
     */
    public final AppPreferences setCombineOrder(final CombineOrder order) {
        edit().putString(getResourceString(R.string.preferences_contents_combine_order), order.name()).apply();
        return this;
    }

    /**
     * Returns the order in which content are combined.
     * @return the order
     */
    public final CombineOrder getCombineOrder() {
        // An unset value falls back to SELECTION.
        return CombineOrder.valueOf(getString(getResourceString(R.string.preferences_contents_combine_order),
                CombineOrder.SELECTION.name()));
    }

    /*
     * shake to clear preferences
     */

    /**
     * Returns whether the shake recognizer is enabled.
     * @return the status whether shake to clear should be enabled for the app
     */
    public final boolean isShakeToClear() {
        return getBoolean(getResourceString(R.string.preferences_shake_to_clear),
                getResourceBoolean(R.bool.preferences_shake_to_clear_default));
    }

    /**
     * Returns the sensitivity of the shake recognizer to use.
     * @return the sensitivity to use on shake detection
     */
    public final int getShakeToClearSensitivity() {
        // The value must be stored as an int; a value of another type under this key makes getInt
        // throw ClassCastException.
        return getInt(getResourceString(R.string.preferences_shake_to_clear_sensitivity),
                res.getInteger(R.integer.preferences_shake_to_clear_sensitivity_default));
    }

    /**
     * Returns whether the content should be deleted with confirmation from a dialog.
     * @return the status whether a confirmation should be displayed
     * @see R.bool#preferences_confirm_before_deleting_default
     */
    public final boolean isConfirmBeforeDeleting() {
        return getBoolean(getResourceString(R.string.preferences_confirm_before_deleting),
                getResourceBoolean(R.bool.preferences_confirm_before_deleting_default));
    }

    /*
     * backup preferences
     */

    /**
     * Returns the location where backups for this app should be stored.
     * @return the backup location for the app
     * @see Environment#getExternalStorageDirectory()
     */
    public final File getBackupLocation() {
        // Defaults to the root of external storage; a stored path is used exactly as written.
        return new File(getString(getResourceString(R.string.preferences_backup_location),
                Environment.getExternalStorageDirectory().getPath()));
    }

    /**
     * Returns the number of backups to keep for this app.
     * @return the number of backups to keep
     */
    public final int getBackupNumber() {
        // Stored as a string, so a non-numeric value makes parseInt throw NumberFormatException.
        return Integer.parseInt(getString(getResourceString(R.string.preferences_backup_number),
                getResourceString(R.string.preferences_backup_number_default)));
    }

    /**
     * Returns whether scheduled backup is enabled.
     * @return true if scheduled backup is enabled, false otherwise
     */
    public final boolean isBackupScheduledEnabled() {
        return getBoolean(getResourceString(R.string.preferences_backup_scheduled_enabled),
                getResourceBoolean(R.bool.preferences_backup_scheduled_enabled_default));
    }

    /**
     * Returns the schedule on which backups are performed.
     * @return the backup schedule
     */
    public final WeekSchedule getBackupScheduledWhen() {
        // The schedule is stored as an int mask; an unset key uses WeekSchedule's default mask.
        return new WeekSchedule(getInt(getResourceString(R.string.preferences_backup_scheduled_when),
                WeekSchedule.Companion.getDefaultMask()));
    }

    /**
     * Sets the schedule on which backups are performed.
     * @param schedule the backup schedule
     * @return this instance (to allow for command chaining)
     */
    public final AppPreferences setBackupScheduledWhen(final WeekSchedule schedule) {
        // Stores schedule.encode(), which getBackupScheduledWhen passes back to the WeekSchedule
        // constructor, so the two formats must stay compatible.
        edit().putInt(getResourceString(R.string.preferences_backup_scheduled_when), schedule.encode()).apply();
        return this;
    }

    /**
     * Returns whether a notification will be shown upon scheduled backup.
     * @return whether a notification will be shown upon scheduled backup
     */
    public final boolean isBackupScheduledNotification() {
        return getBoolean(getResourceString(R.string.preferences_backup_scheduled_notification),
                getResourceBoolean(R.bool.preferences_backup_scheduled_notification_default));
    }

    /*
     * hidden preferences
     */

    /**
     * Returns whether a crash was detected.
     * @return true if crash was detected, false if not
     */
    public final boolean wasCrashDetected() {
        // Hidden preferences use literal keys instead of string resources.
        return getBoolean("cm_crash_detected", false);
    }

    /**
     * Sets whether a crash was detected.
     * @param detected true if crash was detected, false if not
     */
    public final void setCrashDetected(final boolean detected) {
        // commit() blocks until the flag has been written, rather than queueing the write.
        edit().putBoolean("cm_crash_detected", detected).commit();
    }

    /**
     * Returns the recently chosen max age of clipboard items.
     * @return the recently chosen max age
     * @see ContentAge#getRecentDefault()
     */
    public final ContentAge getRecentAge() {
        // An unset value falls back to ONE_MONTH; the stored name must still match a ContentAge
        // constant.
        return ContentAge.valueOf(getString("recent_age",
                ContentAge.getRecentDefault().name()));
    }

    /**
     * Marks the rate option as having been clicked.
     * @return this instance (to allow for command chaining)
     */
    public final AppPreferences markRateClicked() {
        // Nothing in this class clears this flag once it is set.
        edit().putBoolean("rate_clicked", true).apply();
        return this;
    }

    /**
     * Returns whether the rate option has been clicked.
     * @return true if clicked, false if not
     */
    public final boolean wasRateClicked() {
        return getBoolean("rate_clicked", false);
    }

    /*
     * helper methods
     */

    /**
     * Helper method to return a string resource from preferences.
     * @param id the string resource ID
     * @return the corresponding string value as defined in resources
     */
    public final String getResourceString(final int id) {
        // Resources.getString throws Resources.NotFoundException for an unknown id.
        return res.getString(id);
    }

    /**
     * Helper method to return a boolean resource from preferences.
     * @param id the boolean resource ID
     * @return the corresponding boolean value as defined in resources
     */
    public final boolean getResourceBoolean(final int id) {
        return res.getBoolean(id);
    }

    /*
     * methods delegated to the wrapped {@link SharedPreferences}
     */

    @Override
    public final Map<String, ?> getAll() {
        return prefs.getAll();
    }

    @Override
    public final String getString(final String key, final String defValue) {
        return prefs.getString(key, defValue);
    }

    @Override
    public final Set<String> getStringSet(final String key, final Set<String> defValues) {
        return prefs.getStringSet(key, defValues);
    }

    @Override
    public final int getInt(final String key, final int defValue) {
        return prefs.getInt(key, defValue);
    }

    @Override
    public final long getLong(final String key, final long defValue) {
        return prefs.getLong(key, defValue);
    }

    @Override
    public final float getFloat(final String key, final float defValue) {
        return prefs.getFloat(key, defValue);
    }

    @Override
    public final boolean getBoolean(final String key, final boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public final boolean contains(final String key) {
        return prefs.contains(key);
    }

    @Override
    public final Editor edit() {
        // Returns the wrapped file's editor, so changes made through it are seen by all the
        // getters here.
        return prefs.edit();
    }

    @Override
    public final void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        // Listeners are registered on the wrapped preferences, which hold them only weakly, so the
        // caller must keep a reference for callbacks to arrive.
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public final void unregisterOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
