package com.pribenix.apublic.study

import android.app.Activity
import android.view.View
import android.widget.PopupWindow

/**
 * Closes the share popup of a lesson detail and restores the window alpha that was dimmed to 0.4
 * while it showed. [anchor] is the view the popup was shown at.
 */
class DismissListener(
    private val popup: PopupWindow?,
    private val activity: Activity,
    private val anchor: View
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        val lp = activity.window.attributes
        lp.alpha = 1f
        activity.window.attributes = lp
        popup?.dismiss()
    }
}
