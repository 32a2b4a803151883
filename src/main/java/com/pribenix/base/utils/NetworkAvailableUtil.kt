/*
 * Reports whether the device's active network is connected at this moment; having no active
 * network counts as not connected.
 */
package com.pribenix.base.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkAvailableUtil {
    /** Whether a network is connected now. */
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
