/*
 * Callbacks for click, long click and delete actions on a Label.
 */
package com.talrolor.clipboardcontents.adapters.listeners;

import com.talrolor.clipboardcontents.models.Label;

public interface LabelListener {
    void onLabelClick(Label label);

    void onLabelLongClick(Label label);

    void onLabelDelete(Label label);
}
