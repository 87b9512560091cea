/*
 * Applies a fixed opacity, read from a view's attributes, to that view. The constructor resolves
 * an integer alpha from 0 to 255. On Honeycomb and later it passes that value to View.setAlpha. On
 * older platforms the owning view calls drawBefore and drawAfter around its own drawing.
 */
package com.talrolor.clipboardcontents.views.delegates;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.talrolor.clipboardcontents.R;

public final class AlphaDelegate {

    private static final int ALPHA_MIN = 0;
    private static final int ALPHA_MAX = 255;
    private static final int ALPHA_DEFAULT = ALPHA_MAX;

    private final View target;
    private final int alpha;

    public AlphaDelegate(View target, @Nullable AttributeSet attrs, int defStyle) {
        this.target = target;
        this.alpha = getAlpha(attrs, defStyle);
        // Values outside 0..255 are rejected at construction rather than surfacing at draw time.
        if (alpha < ALPHA_MIN || alpha > ALPHA_MAX) {
            throw new RuntimeException("Alpha out of range: " + alpha);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The value is scaled to View's 0..1 range, so for example 128 becomes about 0.502.
            target.setAlpha((1f / ALPHA_MAX) * alpha);
        }
    }

    // Before Honeycomb views have no setAlpha, so drawing goes through an alpha layer instead.
    public final void drawBefore(Canvas canvas) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            canvas.saveLayerAlpha(null, alpha, Canvas.ALL_SAVE_FLAG);
        }
    }

    public final void drawAfter(Canvas canvas) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // This pairs with the save in drawBefore. Both methods test the same SDK condition, so
            // a restore runs only after a matching save.
            canvas.restore();
        }
    }

    private int getAlpha(@Nullable AttributeSet attrs, int defStyle) {
        // With no attributes the view stays fully opaque.
        if (attrs == null) {
            return ALPHA_DEFAULT;
        }

        TypedArray typedArray = target.getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.ViewWithAlpha, defStyle, 0);
        try {
            return typedArray.getInteger(0, ALPHA_DEFAULT);
        } finally {
            typedArray.recycle();
        }
    }

}
