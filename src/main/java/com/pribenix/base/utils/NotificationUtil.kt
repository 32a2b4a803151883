/*
 * Checks whether this app may post notifications and opens the system screen to change that; a
 * null context gives false or does nothing.
 */
package com.pribenix.base.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

object NotificationUtil {
    /** Whether the user lets this app post notifications. */
    @JvmStatic
    fun isNotificationEnable(context: Context?): Boolean =
        context != null && NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Opens the system page where this app's notifications are switched on. */
    @JvmStatic
    fun goSetting(context: Context?) {
        context ?: return
        // From Android O the app's own notification settings page is opened; older versions get
        // the app details page.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        }
        // NEW_TASK lets a non-activity context start it.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
