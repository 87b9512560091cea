/*
 * Receives the contents being labeled and, for each label, whether it ended up selected.
 */
package com.talrolor.clipboardcontents.dialogs.contents;

import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;

import java.util.Map;

public interface LabelSelectionListener {
    void onLabelsChanged(Content[] contents, Map<Label, Boolean> selectedLabels);
}
