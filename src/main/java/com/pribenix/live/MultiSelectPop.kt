/*
 * Shows a two-option dropdown built from a caller-supplied layout, which must contain tv1 and tv2
 * TextViews. Tapping one reports 1 or 2 through MultiPosBack and then closes the popup.
 */
package com.pribenix.live

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 *  下拉式 的 popuWindow
 */
class MultiSelectPop(context: Activity, resId: Int, private var mPosBack: MultiPosBack) : PopupWindow(context) {

    // 定义一个回调接口
    interface MultiPosBack {
        /**
         * pos is 1 for tv1 and 2 for tv2, not a zero-based index.
         */
        fun  itemClick(pos:Int)
    }

    private var text1: TextView
    private var text2: TextView

    init {
        // With a null root the layout's own root params are ignored, so the size comes from the
        // WRAP_CONTENT values set below.
        val view: View = LayoutInflater.from(context).inflate(resId, null, false)
        // 设置弹出窗体的View
        contentView = view
        // 设置弹出窗体的宽
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // 设置弹出窗体的高
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // 设置弹出窗体可点击
        isFocusable = true
        // 实例化一个ColorDrawable颜色为透明
        val dw = ColorDrawable(0)
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw)

        // The cast throws if the layout has no tv1 or it is not a TextView.
        text1 = view.findViewById<View>(R.id.tv1) as TextView
        text2 = view.findViewById<View>(R.id.tv2) as TextView

        setOnDismissListener { }
        // Together with the transparent background drawable set above, this lets a touch outside
        // the popup dismiss it.
        isOutsideTouchable = true

        text1.setOnClickListener{
            // The callback runs before dismiss, so the listener gets the choice while the popup is
            // still showing.
            mPosBack.itemClick(1)
            dismiss()
        }

        text2.setOnClickListener{
            mPosBack.itemClick(2)
            dismiss()
        }

        update()
    }

}
