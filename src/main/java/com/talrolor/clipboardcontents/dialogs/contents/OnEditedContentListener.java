package com.talrolor.clipboardcontents.dialogs.contents;

import com.talrolor.clipboardcontents.models.Content;

/**
 * Interface for intercepting an edited content.
 */
public interface OnEditedContentListener {
    /**
     * Receives the content once it has been edited.
     */
    public void onEdited(Content content);
}
