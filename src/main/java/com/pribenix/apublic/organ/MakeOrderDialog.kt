/*
 * Shows the make-order layout as a dialog pinned to the bottom of the screen; it cannot be
 * cancelled by back press or outside touch, so the close icon is how this class dismisses it.
 */
package com.pribenix.apublic.organ

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.pribenix.apublic.R
import com.pribenix.base.BaseAlertDialog

class MakeOrderDialog(private val mContext: Context): BaseAlertDialog(mContext) {
    override fun onCreate(savedInstanceState: Bundle?) {
        setMarginHorizontal(0)
        super.onCreate(savedInstanceState)
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_make_order, null)
        // Clearing this flag lets the input method work with the dialog's views, so a soft
        // keyboard can open for any text field in the layout.
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setContentView(contentView)
        setCancelable(false)
        window?.setGravity(Gravity.BOTTOM)

        contentView.findViewById<ImageView>(R.id.imgClose)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) { //关闭
                    dismiss()
                }
            })

    }
}
