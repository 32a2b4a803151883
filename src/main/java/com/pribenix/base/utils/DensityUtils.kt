package com.pribenix.base.utils

import android.content.Context

object DensityUtils {
    /** [dp] in pixels for the screen's density, rounded. */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = Utils.dip2px(context, dp)

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = Utils.dip2px(context, dp.toFloat())
}
