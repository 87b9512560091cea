/*
 * An ImageButton with an XML-configured alpha. The constructors hand their attributes and default
 * style to AlphaDelegate. draw brackets the normal drawing with the delegate's hooks, so the alpha
 * is also honored where it must be applied on every frame.
 */
package com.talrolor.clipboardcontents.views.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.talrolor.clipboardcontents.views.delegates.AlphaDelegate;

public final class ImageButtonWithAlpha extends ImageButton {

    private final AlphaDelegate delegate;

    public ImageButtonWithAlpha(Context context) {
        this(context, null);
    }

    public ImageButtonWithAlpha(Context context, @Nullable AttributeSet attrs) {
        // The platform image-button style is the default, so the button keeps its usual look and
        // the delegate resolves alpha against that same style.
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public ImageButtonWithAlpha(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.delegate = new AlphaDelegate(this, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageButtonWithAlpha(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
