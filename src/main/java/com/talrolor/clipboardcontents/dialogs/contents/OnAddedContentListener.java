package com.talrolor.clipboardcontents.dialogs.contents;

import com.talrolor.clipboardcontents.models.Content;

/**
 * Interface for intercepting contents created
 * by {@link com.talrolor.clipboardcontents.dialogs.contents.AddContentDialog}.
 */
public interface OnAddedContentListener {
    /**
     * Receives the content created from trimmed, non-blank text.
     */
    public void onAdded(Content content);
}
