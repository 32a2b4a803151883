package com.pribenix.base.widge

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.pribenix.base.R

/**
 * A popup at the bottom of the screen for typing a name (a tag's in [layout] by default), starting
 * from [name]. Confirm hands the text (null when blank) to onInput and clears the field for the
 * next one; every dismissal, Cancel included, reports onCancel. The activity behind is dimmed while
 * it shows.
 */
open class InputTagPopWindow(
    private val context: Activity,
    name: String,
    private val listener: InputTagListener?,
    layout: Int = R.layout.popwindow_input_tag
) : PopupWindow(context) {

    interface InputTagListener {
        fun onInput(lesson: String?)
        fun onCancel()
    }

    init {
        val view = LayoutInflater.from(context).inflate(layout, null, false)
        val etInput = view.findViewById<EditText>(R.id.etInput)
        etInput.setText(name)
        etInput.setSelection(name.length)
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            val text = etInput.text.toString().trim().ifEmpty { null }
            etInput.setText("")
            listener?.onInput(text)
        }
        contentView = view
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        isFocusable = true
        isOutsideTouchable = true
        setOnDismissListener {
            bgAlpha(1f)
            listener?.onCancel()
        }
    }

    /**
     * Toggle: a call while the popup is showing closes it.
     */
    fun showDialog(parent: View) {
        if (isShowing) {
            dismiss()
        } else {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0)
            bgAlpha(0.5f)
        }
    }

    private fun bgAlpha(alpha: Float) {
        val lp = context.window.attributes
        lp.alpha = alpha
        context.window.attributes = lp
    }
}
