/*
 * Receives the newly created, saved label once AddLabelDialog accepts it.
 */
package com.talrolor.clipboardcontents.dialogs.labels;

import com.talrolor.clipboardcontents.models.Label;

public interface LabelAddedListener {
    void onLabelAdded(Label label);
}
