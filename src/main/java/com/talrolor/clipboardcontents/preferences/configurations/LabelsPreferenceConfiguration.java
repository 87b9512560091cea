/*
 * Builds the labels settings screen from its XML resource, where its single entry opens
 * LabelsActivity through the intent built by LabelsActivity.createIntent.
 */
package com.talrolor.clipboardcontents.preferences.configurations;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.LabelsActivity;
import com.talrolor.clipboardcontents.preferences.base.BasePreferenceConfiguration;

public class LabelsPreferenceConfiguration extends BasePreferenceConfiguration {

    private Preference edit;

    public LabelsPreferenceConfiguration(final Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        edit = findPreference(R.string.pref_labels_edit);
        // Returning true marks the click as handled once the activity has been started.
        edit.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                getActivity().startActivity(LabelsActivity.createIntent(getActivity()));
                return true;
            }
        });
    }

    @Override
    public int getPreferencesResource() {
        // Supplies the XML that onCreate expects to contain the pref_labels_edit entry; without it
        // findPreference has nothing to bind.
        return R.xml.preferences_labels;
    }

}
