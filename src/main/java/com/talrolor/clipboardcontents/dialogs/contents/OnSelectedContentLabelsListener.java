package com.talrolor.clipboardcontents.dialogs.contents;

import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;

import java.util.Map;

/**
 * Interface for intercepting content actions passed through
 * {@link com.talrolor.clipboardcontents.dialogs.contents.SelectContentLabelsDialog}.
 */
public interface OnSelectedContentLabelsListener {
    /**
     * The map holds every listed label, true when checked and false otherwise.
     */
    public void onSelectedLabels(Content[] contents, Map<Label, Boolean> selected);
}
