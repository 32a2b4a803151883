package com.pribenix.base.utils

import android.content.Context
import android.content.res.Configuration

object QuickUtils {
    /**
     * A tablet is a screen of the large size class or bigger.
     */
    @JvmStatic
    fun isPad(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE
}
