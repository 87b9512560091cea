/*
 * Base for screen-specific preference logic that a hosting activity drives by forwarding lifecycle
 * callbacks; most callbacks are empty hooks for subclasses. The host injects a PreferenceManager
 * and, on HONEYCOMB and later, a FragmentManager through package-private setters. findPreference
 * reads the manager, so it must be set before onCreate or any lookup. Before HONEYCOMB, onCreate
 * adds the subclass's preferences resource to the activity, and fromClass creates instances by
 * reflection.
 */
package com.talrolor.clipboardcontents.preferences.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.talrolor.clipboardcontents.preferences.configurations.ClipboardPreferenceConfiguration;

import java.lang.reflect.InvocationTargetException;

@SuppressWarnings("deprecation")
public abstract class BasePreferenceConfiguration {

    /**
     * The activity that uses this configuration class
     */
    private PreferenceActivity mActivity;

    /**
     * Used to find preferences
     */
    private PreferenceManager mPreferenceManager;

    /**
     * Used in HONEYCOMB and later for fragment transactions
     */
    private FragmentManager mFragmentManager;

    /**
     * The cast means only a PreferenceActivity may be passed; any other Activity throws
     * ClassCastException here.
     */
    public BasePreferenceConfiguration(Activity activity) {
        mActivity = (PreferenceActivity) activity;
    }

    void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    void setPreferenceManager(PreferenceManager preferenceManager) {
        mPreferenceManager = preferenceManager;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onAttach(Activity activity) {
    }

    /**
     * Subclasses call this first, so on older platforms their preferences are on screen before
     * they look them up; on HONEYCOMB and later it does nothing.
     */
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mActivity.addPreferencesFromResource(getPreferencesResource());
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onDestroyView() {
    }

    public void onDestroy() {
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onDetach() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public final Activity getActivity() {
        return mActivity;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    /**
     * Throws NullPointerException if setPreferenceManager has not been called; otherwise returns
     * what the manager finds for the key, null when none matches.
     */
    public Preference findPreference(CharSequence key) {
        return mPreferenceManager.findPreference(key);
    }

    /**
     * Resolves the string resource first, so an id like R.string.key_version looks up that
     * string's text as the key.
     */
    public Preference findPreference(int res) {
        return mPreferenceManager.findPreference(getString(res));
    }

    private String getString(int res) {
        return mActivity.getResources().getString(res);
    }

    public abstract int getPreferencesResource();

    @SuppressWarnings("unchecked")
    static final BasePreferenceConfiguration fromClass(Class<? extends BasePreferenceConfiguration> clazz, Activity owner) {
        try {
            return clazz == null ?
                    ClipboardPreferenceConfiguration.class
                            .getConstructor(Activity.class)
                            .newInstance(owner) :
                    clazz.getConstructor(Activity.class)
                            .newInstance(owner);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }
}
