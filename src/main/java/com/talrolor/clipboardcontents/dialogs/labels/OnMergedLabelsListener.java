/*
 * Callback receiving the resulting Label plus any number of source labels as varargs.
 */
package com.talrolor.clipboardcontents.dialogs.labels;

import com.talrolor.clipboardcontents.models.Label;

public interface OnMergedLabelsListener {
    void onMerged(Label newLabel, Label... labels);
}
