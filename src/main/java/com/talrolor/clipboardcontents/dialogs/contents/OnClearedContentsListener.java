package com.talrolor.clipboardcontents.dialogs.contents;

/**
 * Interface for intercepting the clearing of contents.
 */
public interface OnClearedContentsListener {
    /**
     * The two flags are separate, so implementations must handle every combination.
     */
    void onCleared(boolean clearData, boolean clearLabels);
}
