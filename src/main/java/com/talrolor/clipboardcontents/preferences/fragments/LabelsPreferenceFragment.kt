/*
 * Builds the labels settings screen, whose single edit entry opens LabelsActivity when clicked,
 * using an intent built by that activity.
 */
package com.talrolor.clipboardcontents.preferences.fragments

import android.os.Bundle
import android.preference.Preference
import com.talrolor.clipboardcontents.R
import com.talrolor.clipboardcontents.activities.LabelsActivity
import com.talrolor.clipboardcontents.preferences.base.BasePreferenceFragment

class LabelsPreferenceFragment : BasePreferenceFragment() {
    override fun getXml(): Int = R.xml.preference_screen_labels

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        findPreference(R.string.preferences_labels_edit).onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    activity.startActivity(LabelsActivity.createIntent(activity))
                    // Returning true marks the click as handled.
                    true
                }
    }
}
