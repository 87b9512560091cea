/*
 * Receives the merged label and the source labels from MergeLabelsDialog.
 */
package com.talrolor.clipboardcontents.dialogs.labels;

import com.talrolor.clipboardcontents.models.Label;

public interface LabelsMergedListener {
    void onLabelsMerged(Label merged, Label... toDelete);
}
