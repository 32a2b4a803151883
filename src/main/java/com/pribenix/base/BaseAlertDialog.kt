package com.pribenix.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager

/**
 * A dialog as wide as the screen less [setMarginHorizontal] on each side, on a transparent background,
 * so the content layout draws its own card.
 */
open class BaseAlertDialog(context: Context) : Dialog(context) {

    private var marginHorizontal = (30 * context.resources.displayMetrics.density).toInt()

    /**
     * The margin in pixels left on the left and on the right; call it before onCreate.
     */
    fun setMarginHorizontal(px: Int) {
        marginHorizontal = px
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)
            setLayout(
                context.resources.displayMetrics.widthPixels - 2 * marginHorizontal,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
