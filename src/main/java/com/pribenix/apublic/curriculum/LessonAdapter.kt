package com.pribenix.apublic.curriculum

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.pribenix.apublic.R

/**
 * The lesson names of a course in a ListView, in the order they were entered. It reads the list
 * it was given, so callers change that list and call notifyDataSetChanged.
 */
class LessonAdapter(private val context: Context, private val lessons: ArrayList<String>) : BaseAdapter() {

    override fun getCount(): Int = lessons.size

    override fun getItem(position: Int): Any = lessons[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_lesson, parent, false)
        view.findViewById<TextView>(R.id.tvLesson).text = "第${position + 1}节  ${lessons[position]}"
        return view
    }
}
