package com.pribenix.component

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager as tall as the page it shows: each page's own height is measured, and
 * [updateHeight] switches to the height of another page.
 */
class AutoHeightViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var heights = IntArray(0)
    private var current = 0

    /** Makes room for the heights of [count] pages. */
    fun initIndexList(count: Int) {
        heights = IntArray(count)
    }

    fun updateHeight(position: Int) {
        current = position
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val lp = child.layoutParams as LayoutParams
            if (lp.isDecor) continue
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val position = positionField.getInt(lp)
            if (position in heights.indices) heights[position] = child.measuredHeight
        }
        val height = heights.getOrElse(current) { 0 }
        super.onMeasure(
            widthMeasureSpec,
            if (height > 0) MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) else heightMeasureSpec
        )
    }

    companion object {
        /** The page position ViewPager keeps in each page's layout params (not public). */
        private val positionField = LayoutParams::class.java.getDeclaredField("position").apply { isAccessible = true }
    }
}
