/*
 * Single-method callback that receives a Label reported as added.
 */
package com.talrolor.clipboardcontents.dialogs.labels;

import com.talrolor.clipboardcontents.models.Label;

public interface OnAddedLabelListener {
    public void onAdded(Label label);
}
