// Stand-in for the Sony Small App framework's SmallAppWindow: the content frame and attributes (no title bar to show a title).
package com.sony.smallapp;

import android.content.Context;
import android.widget.FrameLayout;

public class SmallAppWindow {
    private final FrameLayout contentFrame;
    private Attributes attributes = new Attributes();

    SmallAppWindow(Context context) {
        contentFrame = new FrameLayout(context);
    }

    FrameLayout getContentFrame() {
        return contentFrame;
    }

    void setTitle(CharSequence title) {
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
        contentFrame.setLayoutParams(new FrameLayout.LayoutParams(attributes.width, attributes.height));
    }

    /** The window's size and flags. */
    public static class Attributes {
        public int width;
        public int height;
        public int flags;
    }
}
