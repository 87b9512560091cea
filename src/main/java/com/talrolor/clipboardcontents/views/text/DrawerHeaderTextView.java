/*
 * Shows the drawer header summary, filling the home_header string with the number of all contents,
 * the number of labels and the number of starred contents. While attached it listens for
 * CountsChangedEvent over the EventBus and rebuilds the text on each one. Callers can also rebuild
 * it directly through refreshHeader.
 */
package com.talrolor.clipboardcontents.views.text;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.talrolor.clipboardcontents.ClipUtilsKt;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.common.CountsChangedEvent;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

public final class DrawerHeaderTextView extends AppCompatTextView {
    public DrawerHeaderTextView(Context context) { super(context); }
    public DrawerHeaderTextView(Context context,AttributeSet attributeSet) { super(context,attributeSet); }
    public DrawerHeaderTextView(Context context,AttributeSet attributeSet,int defaultStyle) {
        super(context,attributeSet,defaultStyle);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An EventBusException here, for example from registering a view that is already
        // registered, is logged instead of crashing the attach.
        try {
            EventBus.getDefault().register(DrawerHeaderTextView.this);
        } catch(EventBusException e) {
            ClipUtilsKt.logException(e);
        }
    }

    @Override protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(DrawerHeaderTextView.this);
        super.onDetachedFromWindow();
    }

    @Subscribe public void onEvent(CountsChangedEvent event) { refreshHeader(); }

    public void refreshHeader() {
        // The three counts are read on the calling thread. For events, that is the thread that
        // posted CountsChangedEvent, since the subscriber uses EventBus's default posting mode.
        setText(getResources().getString(
                R.string.home_header,
                Content.countAll(getContext()),
                Label.count(Label.class),
                Content.countStarred(getContext())));
    }
}
