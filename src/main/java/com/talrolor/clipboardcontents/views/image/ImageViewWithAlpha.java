/*
 * An ImageView whose opacity comes from an XML alpha attribute through AlphaDelegate. Each
 * constructor builds the delegate after the superclass, and draw runs the delegate's before and
 * after hooks around the normal drawing.
 */
package com.talrolor.clipboardcontents.views.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talrolor.clipboardcontents.views.delegates.AlphaDelegate;

public final class ImageViewWithAlpha extends ImageView {

    private final AlphaDelegate delegate;

    public ImageViewWithAlpha(Context context) {
        this(context, null);
    }

    public ImageViewWithAlpha(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewWithAlpha(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.delegate = new AlphaDelegate(this, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageViewWithAlpha(Context context, AttributeSet attrs, int defStyle, int resId) {
        super(context, attrs, defStyle, resId);
        // The fourth argument goes only to the superclass; the delegate resolves alpha from the
        // attributes and the default style attribute.
        this.delegate = new AlphaDelegate(this, attrs, defStyle);
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        delegate.drawBefore(canvas);
        // The hooks must stay paired around super.draw so that any saved alpha layer is restored.
        super.draw(canvas);
        delegate.drawAfter(canvas);
    }

}
