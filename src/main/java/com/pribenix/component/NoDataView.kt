/*
 * Shows a placeholder message when a screen has nothing to list. Every constructor funnels into
 * init, which inflates view_no_data into this FrameLayout and keeps its tv_no_data TextView so
 * setText can change the message later.
 */
package com.pribenix.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 没有数据时需要显示的View
 */
class NoDataView : FrameLayout {
    /**
     * Assigned in init during construction, so setText works as soon as the view exists.
     */
    private lateinit var textView: TextView
    private lateinit var inflater: LayoutInflater
    private lateinit var mContext: Context

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    private fun init(context: Context) {
        this.mContext = context
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the layout as a child and returns this view, so
        // findViewById searches the new children.
        val v = LayoutInflater.from(context).inflate(R.layout.view_no_data, this)
        textView = v.findViewById(R.id.tv_no_data)
    }

    //设置默认显示内容
    public fun setText(value: String) {
        textView.text = value
    }
}
