package com.talrolor.clipboardcontents.adapters.listeners;

import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.preferences.options.SwipeAction;

/**
 * Callbacks for user actions on a Content item: click, long click, star tap and swipe, which also
 * passes a SwipeAction.
 */
public interface ContentListener {
    void onContentClick(Content content);

    void onContentSwipe(SwipeAction action, Content content);

    void onStarClick(Content content);

    void onContentLongClick(Content content);
}
