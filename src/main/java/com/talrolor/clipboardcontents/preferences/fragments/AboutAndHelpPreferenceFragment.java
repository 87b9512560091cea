/*
 * Points the shared preference fragment base at the XML resource for the about, testing and help
 * screen by overriding getXml.
 */
package com.talrolor.clipboardcontents.preferences.fragments;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.preferences.base.BasePreferenceFragment;

public class AboutAndHelpPreferenceFragment extends BasePreferenceFragment {
    @Override
    public int getXml() {
        return R.xml.preference_screen_about_testing_and_help;
    }
}
