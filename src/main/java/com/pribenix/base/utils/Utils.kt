package com.pribenix.base.utils

import android.content.Context
import android.widget.Toast

object Utils {
    /** Shows [msg] as a short toast; nothing for a null context or an empty message. */
    @JvmStatic
    fun showToast(context: Context?, msg: String?) {
        if (context == null || msg.isNullOrEmpty()) return
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
