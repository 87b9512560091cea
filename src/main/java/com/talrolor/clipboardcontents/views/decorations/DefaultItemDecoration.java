/*
 * Draws a thin divider under each laid-out RecyclerView item. The constructor resolves a divider
 * height, a theme color and an alpha once. getItemOffsets reserves that height below every child,
 * and onDraw paints a rectangle into the reserved gap, spanning the parent's width inside its
 * padding.
 */
package com.talrolor.clipboardcontents.views.decorations;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrolor.clipboardcontents.util.ThemeAttributes;
import com.talrolor.clipboardcontents.utils.Functions;

public final class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;

    private final Paint paint;

    public DefaultItemDecoration(Context context) {
        dividerHeight = context.getResources().getDimensionPixelOffset(2131296382);

        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(Functions.getThemeId(context), new int[] {
                        2130771976
                });
        // If the theme lacks the attribute, the color falls back to 0, which is fully transparent.
        int color = typedArray.getColor(0, 0);
        typedArray.recycle();

        paint = new Paint();
        paint.setColor(color);
        // This runs after setColor because setColor also replaces the paint's alpha channel and
        // would undo an earlier setAlpha.
        paint.setAlpha(context.getResources().getInteger(
                ThemeAttributes.getAttributeResourceId(context, 2130771977)));
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

            // The divider starts below the child's bottom margin. For example, bottom 200, margin
            // 8 and height 2 give a rectangle from 208 to 210.
            int top = view.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;

            c.drawRect(left, top, right, bottom, paint);
        }
    }

}
