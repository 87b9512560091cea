/*
 * Wraps one private SharedPreferences file and offers typed getters and setters for the app's
 * settings, while passing the standard SharedPreferences calls straight through. Most keys and
 * defaults come from string, boolean and integer resources, looked up on each call through the
 * Resources kept at construction; two keys are hard-coded constants. Enum settings are stored as
 * the constant's name and parsed back with valueOf. Each setter writes through its own editor, and
 * all but two return this so calls can be chained.
 */
package com.talrolor.clipboardcontents.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.preferences.options.ContentAge;
import com.talrolor.clipboardcontents.preferences.items.CombineOrder;
import com.talrolor.clipboardcontents.preferences.items.MenuContents;
import com.talrolor.clipboardcontents.preferences.items.SwipeContent;
import com.talrolor.clipboardcontents.preferences.items.TextSize;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class PreferencesHelper implements SharedPreferences {

    private final SharedPreferences mPreferences;
    private final Resources mResources;

    /**
     * Hard-coded keys for settings that have no resource entry; the hidden accessors below use
     * them.
     */
    private static final String KEY_CM_CRASH_DETECTED = "cm_crash_detected";
    private static final String KEY_RECENT_AGE = "recent_age";

    /**
     * The file name is the package name plus "_preferences", the name Android gives default shared
     * preferences. Only the Resources are kept, not the Context.
     */
    public PreferencesHelper(Context c) {
        mPreferences = c.getSharedPreferences(c.getPackageName()+"_preferences", Context.MODE_PRIVATE);
        mResources = c.getResources();
    }

    //MISC
    public boolean isServiceEnabled() { return getBoolean(resourceString(R.string.pref_key_basic__service), resourceBoolean(R.bool.pref_default_basic__service)); }
    /**
     * Like the getters around it, this looks up both the key and the default in resources on every
     * read.
     */
    public boolean isAutomaticCollection() { return getBoolean(resourceString(R.string.pref_key_advanced__collect), resourceBoolean(R.bool.pref_default_advanced__collect)); }
    /**
     * The refresh rate is stored and returned as a string; no parsing happens here.
     */
    public String getRefreshRate() { return getString(resourceString(R.string.pref_key_advanced__refresh_rate), resourceString(R.string.pref_default_advanced__refresh_rate)); }
    public boolean isRestoreEnabled() { return getBoolean(resourceString(R.string.pref_key_basic__restore_clipboard), resourceBoolean(R.bool.pref_default_basic__restore_clipboard)); }

    //NOTIFICATION
    public boolean isNotificationEnabled() { return getBoolean(resourceString(R.string.pref_key_basic__notification), resourceBoolean(R.bool.pref_default_basic__notification)); }
    public boolean isNotificationContentsTickerEnabled() { return getBoolean(resourceString(R.string.pref_key_basic__notification_contents_ticker), resourceBoolean(R.bool.pref_default_basic__notification_contents_ticker)); }
    public boolean isNotificationLockscreenContentsEnabled() { return getBoolean(resourceString(R.string.pref_key_basic__notification_lockscreen_contents), resourceBoolean(R.bool.pref_default_basic__notification_lockscreen_contents)); }

    //FLOATING CONTROLS
    public String getTheme() { return getString(resourceString(R.string.pref_key_overlay__theme), resourceString(R.string.pref_default_overlay__theme)); }

    //APPEARANCE
    public PreferencesHelper setTextSize(TextSize textSize) { edit().putString(resourceString(R.string.pref_key_text_size), textSize.name()).commit(); return this; }
    /**
     * If the stored string names no TextSize constant, valueOf throws IllegalArgumentException.
     * When nothing is stored, the name of TextSize.DEFAULT is parsed, which gives that constant
     * back.
     */
    public TextSize getTextSize() { return TextSize.valueOf(getString(resourceString(R.string.pref_key_text_size), TextSize.DEFAULT.name())); }
    public boolean isContentsCompact() { return getBoolean(resourceString(R.string.pref_key_advanced__compact_items), resourceBoolean(R.bool.pref_default_advanced__compact_items)); }
    public String getClickAction() { return getString(resourceString(R.string.pref_key_double_tap), resourceString(R.string.pref_default_double_tap)); }
    public boolean isCloseAfterCopyEnabled() { return getBoolean(resourceString(R.string.pref_key_basic__close), resourceBoolean(R.bool.pref_default_basic__close)); }

    //CONTENTS
    public PreferencesHelper setContentsAge(ContentAge age) { edit().putString(resourceString(R.string.pref_key_contents_age), age.name()).commit(); return this; }
    /**
     * The default comes from ContentAge.getDefault(), which is separate from the recent-age
     * default that getRecentAge uses.
     */
    public ContentAge getContentsAge() { return ContentAge.valueOf(getString(resourceString(R.string.pref_key_contents_age), ContentAge.getDefault().name())); }
    /**
     * commit() writes to disk synchronously on the calling thread; its boolean result is ignored.
     */
    public PreferencesHelper setContentsSwipeRight(SwipeContent swipeRight) { edit().putString(resourceString(R.string.pref_key_swipe_right), swipeRight.name()).commit(); return this; }
    /**
     * An unset right swipe means DELETE, and an unset left swipe means LABELS.
     */
    public SwipeContent getContentsSwipeRight() { return SwipeContent.valueOf(getString(resourceString(R.string.pref_key_swipe_right), SwipeContent.DELETE.name())); }
    public PreferencesHelper setContentsSwipeLeft(SwipeContent swipeLeft) { edit().putString(resourceString(R.string.pref_key_swipe_left), swipeLeft.name()).commit(); return this; }
    public SwipeContent getContentsSwipeLeft() { return SwipeContent.valueOf(getString(resourceString(R.string.pref_key_swipe_left), SwipeContent.LABELS.name())); }
    /**
     * Unlike the setters above, apply() queues the disk write in the background, though the next
     * read sees the new value at once.
     */
    public PreferencesHelper setContentsActionMenu(MenuContents menuContents) { edit().putString(resourceString(R.string.pref_key_contents_menu), menuContents.name()).apply(); return this; }
    public MenuContents getContentsActionMenu() { return MenuContents.valueOf(getString(resourceString(R.string.pref_key_contents_menu), MenuContents.REGULAR.name())); }
    public PreferencesHelper setContentsMergeOrder(CombineOrder order) { edit().putString(resourceString(R.string.pref_key_advanced__contents_merge_order), order.name()).apply(); return this; }
    public CombineOrder getContentsMergeOrder() { return CombineOrder.valueOf(getString(resourceString(R.string.pref_key_advanced__contents_merge_order), CombineOrder.SELECTION.name())); }

    //ADVANCED
    public boolean isShakeToClearEnabled() { return getBoolean(resourceString(R.string.pref_key_advanced__shake_to_clear), resourceBoolean(R.bool.pref_default_advanced__shake_to_clear)); }
    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException here.
     */
    public int getShakeToClearSensitivity() { return getInt(resourceString(R.string.pref_key_advanced__shake_sensitivity), resourceInt(R.integer.pref_default_advanced__shake_sensitivity)); }
    public boolean isShakeToClearIgnoreStarred() { return getBoolean(resourceString(R.string.pref_key_advanced__shake_ignore_starred), resourceBoolean(R.bool.pref_default_advanced__shake_ignore_starred)); }

    //BACKUPS
    public File getBackupLocation() { return new File(getString(resourceString(R.string.pref_key_data__location), Environment.getExternalStorageDirectory().getPath())); }

    //HIDDEN
    public void setAutomaticCollection(boolean enabled) { edit().putBoolean(resourceString(R.string.pref_key_advanced__collect), enabled).commit(); }
    /**
     * The flag reads false until it has been written.
     */
    public boolean isCMCrashDetected() { return getBoolean(KEY_CM_CRASH_DETECTED, false); }
    /**
     * Written with commit(), so the flag is on disk before this returns.
     */
    public void setCMCrashDetected(boolean crashDetected) { edit().putBoolean(KEY_CM_CRASH_DETECTED, crashDetected).commit(); }
    /**
     * Kept under a hard-coded key, apart from the contents age setting.
     */
    public PreferencesHelper setRecentAge(ContentAge age) { edit().putString(KEY_RECENT_AGE, age.name()).commit(); return this; }
    public ContentAge getRecentAge() { return ContentAge.valueOf(getString(KEY_RECENT_AGE, ContentAge.getRecentDefault().name())); }

    // GENERAL

    private String resourceString(int id) { return mResources.getString(id); }
    /**
     * These resource helpers throw Resources.NotFoundException for an unknown id.
     */
    private boolean resourceBoolean(int id) { return mResources.getBoolean(id); }
    private int resourceInt(int id) { return mResources.getInteger(id); }

    /**
     * The methods below pass each call to the wrapped preferences, so this helper can be used
     * wherever a SharedPreferences is expected.
     */
    @Override public Map<String, ?> getAll() { return mPreferences.getAll(); }
    @Override public String getString(String key, String defValue) { return mPreferences.getString(key, defValue); }
    /**
     * Marked for Honeycomb because getStringSet first appeared in API level 11.
     */
    @Override @TargetApi(Build.VERSION_CODES.HONEYCOMB) public Set<String> getStringSet(String key, Set<String> defValues) { return mPreferences.getStringSet(key, defValues); }
    @Override public int getInt(String key, int defValue) { return mPreferences.getInt(key, defValue); }
    @Override public long getLong(String key, long defValue) { return mPreferences.getLong(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return mPreferences.getFloat(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return mPreferences.getBoolean(key, defValue); }
    @Override public boolean contains(String key) { return mPreferences.contains(key); }
    /**
     * Returns the wrapped preferences' editor; its changes take effect only after commit or apply.
     */
    @Override public Editor edit() { return mPreferences.edit(); }
    /**
     * Listeners attach to the wrapped preferences, so they are told of changes written through
     * this helper's editors.
     */
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { mPreferences.registerOnSharedPreferenceChangeListener(listener); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { mPreferences.unregisterOnSharedPreferenceChangeListener(listener); }

}
