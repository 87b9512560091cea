/*
 * No-argument callback that EditLabelDialog fires after saving an edited label.
 */
package com.talrolor.clipboardcontents.dialogs.labels;

public interface EditFinishedListener {
    void onEditFinished();
}
