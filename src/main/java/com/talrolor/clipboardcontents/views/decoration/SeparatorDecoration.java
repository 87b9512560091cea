/*
 * Draws a separator strip below each RecyclerView item in the theme's separator color and alpha.
 * The constructor reads the height, color and alpha once. getItemOffsets reserves that height
 * under every item, and onDraw fills exactly that reserved strip, so both must use the same
 * separation value.
 */
package com.talrolor.clipboardcontents.views.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.util.ClipboardUtils;
import com.talrolor.clipboardcontents.util.ThemeAttributes;

public final class SeparatorDecoration extends RecyclerView.ItemDecoration {
    private final int separation;
    private final Paint paint;

    public SeparatorDecoration(Context context) {
        this.separation = context.getResources().getDimensionPixelOffset(R.dimen.view_separation);
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(ClipboardUtils.getThemeResourceId(context), new int[]{R.attr.item_separator});
        // The default 0 applies if the theme leaves the attribute unset; setAlpha below then
        // replaces the color's alpha channel.
        final int color = typedArray.getColor(0, 0);
        // The color is copied out before the TypedArray is recycled, since it must not be read
        // after recycling.
        typedArray.recycle();

        paint = new Paint();
        paint.setColor(color);

        final int separationColorAlpha = ThemeAttributes.getAttributeResourceId(context, R.attr.item_separator_alpha);
        // The alpha is a decimal string resource. For example 0.12 * 255 rounds to 31.
        float alpha = Float.parseFloat(context.getString(separationColorAlpha));
        paint.setAlpha(Math.round(alpha * 255));
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is inset, so the last item also gets a separator below it.
        outRect.set(0, 0, 0, separation);
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin, which is where the offset from
            // getItemOffsets lies, and spans the parent's width inside its padding.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + separation;
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
