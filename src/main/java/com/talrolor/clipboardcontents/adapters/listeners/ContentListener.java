package com.talrolor.clipboardcontents.adapters.listeners;

import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.preferences.options.SwipeAction;

/**
 * Callbacks from a content list item. A swipe arrives already resolved to a SwipeAction.
 */
public interface ContentListener {
    void onContentClick(Content content);

    void onSwipeAction(SwipeAction action, Content content);

    void onContentStarChanged(Content content);

    void onContentLongClick(Content content);
}
