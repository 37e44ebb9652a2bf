/*
 * Shrinks and slides each ViewPager page by how far its centre sits from the pager's centre, using
 * the pager's live scroll position instead of the position argument.
 */
package com.`milavia`.funcalls.views

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class ScalePageTransformer(context: Context) : ViewPager.PageTransformer {

    /**
     * 180 dp converted to pixels once, rounded to the nearest pixel by the added 0.5.
     */
    private val offscreenOffset = dpToPx(context, 180F)
    private lateinit var viewPager: ViewPager

    private fun dpToPx(context: Context, dp: Float): Int {
        val metrics = context.resources.displayMetrics
        return (dp * metrics.density + 0.5f).toInt()
    }

    override fun transformPage(view: View, position: Float) {
        if (!this::viewPager.isInitialized) {
            // Cached from the first page seen, which must be a direct child of the pager.
            viewPager = view.parent as ViewPager
        }

        val leftInScreen: Int = view.getLeft() - viewPager.getScrollX()
        val centerXInViewPager = leftInScreen + view.measuredWidth / 2
        val offsetX = centerXInViewPager - viewPager.measuredWidth / 2
        // With a 1000 px pager and a page centre 500 px to the right, the rate is 0.19. That gives
        // a scale of 0.81 and a leftward shift of 0.19 times offscreenOffset.
        val offsetRate = offsetX * 0.38f / viewPager.measuredWidth
        val scaleFactor = 1 - abs(offsetRate)
        // Pages far enough away to get a zero or negative scale keep their last transform.
        if (scaleFactor > 0) {
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor
            view.translationX = (-offscreenOffset * offsetRate).toFloat()
        }

    }
}
