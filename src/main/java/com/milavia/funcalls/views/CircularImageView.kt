/*
 * Clips each draw to a circle whose diameter is the view's shorter side, centred on the view, so a
 * 200 by 100 view shows a circle of radius 50 at (100, 50).
 */
package com.`milavia`.funcalls.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView whose drawing is clipped to the largest circle centred in the view.
 */
class CircularImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private val clipPath = Path()

    override fun onDraw(canvas: Canvas) {
        clipPath.reset()
        clipPath.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        // The save and restore pair keeps the clip inside this view's own drawing.
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
