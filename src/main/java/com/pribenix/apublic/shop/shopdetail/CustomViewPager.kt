/*
 * A ViewPager whose height follows its content: each measure pass lets every child measure itself
 * with no height limit, then fixes the pager's own height to the tallest result.
 */
package com.pribenix.apublic.shop.shopdetail

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {
    constructor(context: Context?) : super(context!!) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    // Sizes the pager to the tallest child.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // UNSPECIFIED lets each child report its full natural height, e.g. children of 120 and
            // 300 px give a pager 300 px tall.
            child.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            val h = child.measuredHeight
            if (h > height) height = h
        }
        // EXACTLY pins the height and replaces the parent's height spec; with no children the
        // height is 0.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
