/*
 * Reads the status bar height in pixels from the platform's status_bar_height dimension, returning
 * 0 when the context is null or the resource is missing.
 */
package com.pribenix.component

import android.content.Context

/**
 * 获取status bar height(focus on 标准androidUI)
 *
 * @param context context
 *
 * @return statusBarHeight
 */
fun getStatusBarHeight(context: Context?): Int {
    var statusBarHeight = 0
    val resourceId: Int
    val resources = context?.resources
    resourceId = if (context == null || resources == null)
        0
    else
        resources.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 for an unknown name, so this guard keeps the default 0.
    if (resourceId > 0 && context!=null) {
        context.resources?.let {
            statusBarHeight = it.getDimensionPixelSize(resourceId)
        }
    }
    return statusBarHeight
}
