/*
 * A plain View whose opacity comes from an XML alpha value read by AlphaDelegate. Each constructor
 * passes its attributes and default style to the delegate once the superclass is set up. draw
 * wraps the normal drawing between the delegate's before and after hooks, which apply the alpha at
 * draw time on platforms that need it.
 */
package com.talrolor.clipboardcontents.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.talrolor.clipboardcontents.views.delegates.AlphaDelegate;

public final class ViewWithAlpha extends View {

    private final AlphaDelegate delegate;

    public ViewWithAlpha(Context context) {
        this(context, null);
    }

    public ViewWithAlpha(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewWithAlpha(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The delegate is built after super so it can read this view's context and theme.
        this.delegate = new AlphaDelegate(this, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewWithAlpha(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.delegate = new AlphaDelegate(this, attrs, defStyleAttr);
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        delegate.drawBefore(canvas);
        super.draw(canvas);
        delegate.drawAfter(canvas);
    }

}
