/*
 * Builds a drag shadow showing the link text, drawn with the source view's paint and line spacing
 * over a transparent background. The layout is built once at construction; the metrics callback
 * sizes the shadow and background to it, and the draw callback paints both.
 */
package com.talrolor.clipboardcontents.views.text.drag

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.view.View
import android.widget.TextView

/**
 * Draws the shadows used when dragging a link from a text view.
 */
class TextDragShadowBuilder(
        private val view: TextView,
        private val link: String
) : View.DragShadowBuilder() {
    private val background: Drawable = ColorDrawable(Color.TRANSPARENT)
    /**
     * Width is the smaller of the view's width and the link's measured width, so a short link
     * gives a tight shadow and a long one wraps.
     */
    private val layout: StaticLayout = StaticLayout(
            link, view.paint, Math.min(view.width, view.paint.measureText(link).toInt()),
            Layout.Alignment.ALIGN_NORMAL, view.lineSpacingMultiplier, view.lineSpacingExtra, false)

    override fun onProvideShadowMetrics(size: Point, touch: Point) {
        super.onProvideShadowMetrics(size, touch)
        val width: Int = layout.width
        val height: Int = layout.height
        background.setBounds(0, 0, width, height)
        size.set(width, height)
        // Anchors the touch point at the shadow's top-left corner.
        touch.set(0, 0)
    }

    override fun onDrawShadow(canvas: Canvas) {
        super.onDrawShadow(canvas)
        canvas.save()
        background.draw(canvas)
        layout.draw(canvas)
        canvas.restore()
    }
}
