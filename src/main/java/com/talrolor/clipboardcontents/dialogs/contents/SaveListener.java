/*
 * Notified after a content is saved, and whether it was merged.
 */
package com.talrolor.clipboardcontents.dialogs.contents;

import com.talrolor.clipboardcontents.models.Content;

public interface SaveListener {
    void onSaved(Content content, boolean merged);
}
