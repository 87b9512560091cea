/*
 * Placeholder configuration whose inherited empty callbacks let BasePreferenceActivity forward
 * lifecycle calls when no real configuration is loaded; the activity never calls its onCreate, so
 * the 0 resource is not used.
 */
package com.talrolor.clipboardcontents.preferences.base;

import android.app.Activity;

class DummyPreferenceConfiguration extends BasePreferenceConfiguration {

    final BasePreferenceActivity preferenceActivity;

    public DummyPreferenceConfiguration(BasePreferenceActivity preferenceActivity, Activity activity) {
        super(activity);
        this.preferenceActivity = preferenceActivity;
    }

    @Override
    public int getPreferencesResource() {
        return 0;
    }
}
