/*
 * Focusable popup that shows the popupwindow_write layout at full width and content height;
 * outside touches do not dismiss it. Showing and dismissing both call setWindowAlpha, and each
 * dismiss then notifies the optional OnMissListener.
 */
package com.pribenix.base.widge

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.FragmentManager
import com.pribenix.base.R

class WritePopWindow(

    val context: Activity,
    val fragmentManager: FragmentManager,
    val product_id: String,
    val teacher_id: String,
    val student_id: String,
    val lesson_id: String,
     val lesson_name:String,
     val student_name:String
) : PopupWindow(), View.OnClickListener {
    private var onDismissListener: OnMissListener? = null

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setOnMissListener(dismissListener: OnMissListener) {
        onDismissListener = dismissListener
    }

    init {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.popupwindow_write, null)
        contentView = view
        isFocusable = true
        val dw = BitmapDrawable()
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw)
        isOutsideTouchable = false
//        设置可触
        isTouchable = true
        // 设置弹出窗体的宽
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // 设置弹出窗体的高
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun onClick(view: View) {
   }
    /**
     * Only this showAtLocation overload calls setWindowAlpha; showAsDropDown is not overridden.
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        setWindowAlpha()
    }

    /**
     * The window is closed before the listener runs, so the listener sees it already dismissed.
     */
    override fun dismiss() {
        super.dismiss()
        setWindowAlpha()
        if (onDismissListener != null) {
            onDismissListener!!.onListener()
        }
    }

    fun setWindowAlpha() {
    }

    /**
     * Fired with no arguments after each dismiss call.
     */
    interface OnMissListener {
        fun onListener()
    }
}
