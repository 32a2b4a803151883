package com.pribenix.base.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.PackageInfoCompat

/**
 * Whether one of this app's processes is the one the user sees now.
 */
fun isAppOnForeground(context: Context): Boolean {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    return manager.runningAppProcesses?.any {
        it.processName.startsWith(context.packageName) &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    } == true
}

/**
 * Opens the dialer with [phone] filled in; the user places the call.
 */
fun callPhone(context: Context, phone: String) {
    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
}

/** [dp] in pixels for the screen's density, rounded. */
fun dpToPx(context: Context, dp: Int): Int = Utils.dip2px(context, dp.toFloat())

/** The installed version name, as in the manifest ("" when it has none). */
fun getAppVersionName(context: Context): String =
    context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

@JvmName("getAppVersionNameOf")
fun Context.getAppVersionName(): String = getAppVersionName(this)

/** The installed version code, compared with the server's app_rank. */
fun Context.getAppVersionCode(): Int =
    PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0)).toInt()
