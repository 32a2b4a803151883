package com.pribenix.apublic.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import com.pribenix.component.getStatusBarHeight

object AlexStatusBarUtils {
    /**
     * Lets the screen draw under a transparent status bar, keeping the flags already set (such as
     * dark icons). A non-null [topView] gets the status bar's height added to its top padding so its
     * content stays clear of the bar.
     */
    @JvmStatic
    fun setTransparentStatusBar(activity: Activity, topView: View?) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        topView?.apply {
            setPadding(paddingLeft, paddingTop + getStatusBarHeight(activity), paddingRight, paddingBottom)
        }
    }
}
