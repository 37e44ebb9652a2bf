/*
 * A ViewPager whose page changes always jump without animation. Swiping can be switched off
 * through setPagingEnabled, which sets the view's enabled flag that both touch handlers check.
 */
package com.`milavia`.funcalls.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NotSwipeableViewPager : ViewPager {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // Page changes never scroll smoothly
    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        super.setCurrentItem(item, false)
    }

    // Touches are ignored while the pager is disabled
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean =
        if (isEnabled) super.onInterceptTouchEvent(event) else false

    override fun onTouchEvent(event: MotionEvent): Boolean =
        if (isEnabled) super.onTouchEvent(event) else false

    /**
     * The one-argument overload is also forced to jump without animation.
     */
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }

    /**
     * Disabling blocks only user touches; setCurrentItem still changes the page from code.
     */
    fun setPagingEnabled(enabled: Boolean) {
        this.isEnabled = enabled
    }
}
