/*
 * Receives the keep flags chosen in the clear-contents dialog.
 */
package com.talrolor.clipboardcontents.dialogs.contents;

public interface ClearListener {
    void onClear(boolean saveClipboard, boolean saveStarred);
}
