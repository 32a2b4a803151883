/*
 * Builds all its content once in the constructor. The caller still has to show it, for example
 * with showAtLocation, and a row click reports only an index, never the text.
 */
package com.pribenix.base

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A full-screen popup that lists [items] under [title] (hidden when empty). Clicking a row passes its
 * position to the callback and then closes the popup; tvClose only closes it.
 */
class MultiChoosePopUp(
    activity: Activity,
    items: List<String>,
    title: String,
    private val mItemClickCallback: ItemClickCallback?
) : PopupWindow(activity) {

    interface ItemClickCallback {
        fun onClick(position: Int)
    }

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_multi_choose, null)
        val tvTitle = contentView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title
        tvTitle.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        val listView = contentView.findViewById<ListView>(R.id.listView)
        // Each row inflates item_multi_choose and puts its string into tvName, so the clicked
        // position is the index in items.
        listView.adapter = ArrayAdapter(activity, R.layout.item_multi_choose, R.id.tvName, items)
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            mItemClickCallback?.onClick(position)
            dismiss()
        }
        contentView.findViewById<TextView>(R.id.tvClose).setOnClickListener { dismiss() }
        // Focusable together with a background drawable, so the popup takes the back key and
        // closes on it. isOutsideTouchable false keeps touches outside from dismissing it.
        isFocusable = true
        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = false
        isTouchable = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
