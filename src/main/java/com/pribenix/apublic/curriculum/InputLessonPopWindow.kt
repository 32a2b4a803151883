package com.pribenix.apublic.curriculum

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
import com.pribenix.apublic.R

/**
 * A popup at the bottom of the screen for typing one lesson's name. Confirm hands the text (null
 * when blank) to onInput and clears the field for the next lesson; every dismissal, Cancel
 * included, reports onCancel. The activity behind is dimmed while it shows.
 */
class InputLessonPopWindow(
    private val context: Activity,
    private val listener: InputLessonListener?
) : PopupWindow(context) {

    interface InputLessonListener {
        fun onInput(lesson: String?)
        fun onCancel()
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.popwindow_input_lesson, null, false)
        val etInput = view.findViewById<EditText>(R.id.etInput)
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            val lesson = etInput.text.toString().trim().ifEmpty { null }
            etInput.setText("")
            listener?.onInput(lesson)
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
