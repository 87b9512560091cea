/*
 * Receives the ContentAge that the user newly picked in a choice dialog.
 */
package com.talrolor.clipboardcontents.dialogs;

import com.talrolor.clipboardcontents.preferences.options.ContentAge;

public interface ChoiceListener {
    void onChoice(ContentAge age);
}
