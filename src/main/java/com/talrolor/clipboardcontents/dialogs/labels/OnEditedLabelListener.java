/*
 * No-argument callback invoked to report that a label was edited.
 */
package com.talrolor.clipboardcontents.dialogs.labels;

public interface OnEditedLabelListener {
    public void onEdited();
}
