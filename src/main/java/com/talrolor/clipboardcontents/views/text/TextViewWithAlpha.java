/*
 * A TextView whose drawing is wrapped by an AlphaDelegate built from the same attributes and
 * default style attribute. Each draw pass calls the delegate on the same canvas before and after
 * TextView's own drawing.
 */
package com.talrolor.clipboardcontents.views.text;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talrolor.clipboardcontents.views.delegates.AlphaDelegate;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class TextViewWithAlpha extends TextView {
    private final AlphaDelegate delegate;

    public TextViewWithAlpha(final Context context) {
        this(context, null);
    }

    public TextViewWithAlpha(final Context context, @Nullable final AttributeSet attrs) {
        // Passes the platform textViewStyle as the default style attribute, the same one
        // TextView's own two-argument constructor uses, so styling matches a plain TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextViewWithAlpha(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The delegate receives this view, so it is created only after super has finished
        // initialising it.
        this.delegate = new AlphaDelegate(this, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextViewWithAlpha(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.delegate = new AlphaDelegate(this, attrs, defStyleAttr);
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
        // super.draw is bracketed between the two delegate calls; reordering them would draw the
        // text outside the delegate's before/after steps.
        this.delegate.drawBefore(canvas);
        super.draw(canvas);
        this.delegate.drawAfter(canvas);
    }
}
