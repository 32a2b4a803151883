package com.pribenix.live.utils

import android.content.Context
import android.net.ConnectivityManager

object NetUtils {
    /**
     * The kind of network in use, for the user logs: "WIFI", "移动网络", "以太网", "其他网络" or
     * "无网络".
     */
    @JvmStatic
    fun getNetworkState(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        if (info == null || !info.isConnected) return "无网络"
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> "WIFI"
            ConnectivityManager.TYPE_MOBILE -> "移动网络"
            ConnectivityManager.TYPE_ETHERNET -> "以太网"
            else -> "其他网络"
        }
    }
}
