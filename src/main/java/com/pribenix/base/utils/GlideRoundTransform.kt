package com.pribenix.base.utils

import android.content.res.Resources

/**
 * Rounds by [dp]: all four corners when [isAll], else only the top two.
 */
class GlideRoundTransform(dp: Int, isAll: Boolean) :
    RoundedCornersTransform(Resources.getSystem().displayMetrics.density * dp) {
    init {
        setNeedCorner(true, true, isAll, isAll)
    }
}
