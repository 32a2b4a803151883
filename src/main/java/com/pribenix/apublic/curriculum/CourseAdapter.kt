package com.pribenix.apublic.curriculum

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.pribenix.apublic.R
import com.pribenix.apublic.api.course.Course

/**
 * The teacher's own courses in a ListView, each row with a check box. The selection is kept by
 * course id, so it survives a reload of the same courses; every change is reported to
 * [listener] so the screen can keep its select-all box in step.
 */
class CourseAdapter(
    private val context: Context?,
    private val courses: MutableList<Course>,
    private val listener: CourseActionListener
) : BaseAdapter() {

    interface CourseActionListener {
        fun onCheckUpdate()
    }

    private val selectedIds = mutableSetOf<String>()

    /** The ids of the checked courses among those shown, in list order. */
    fun getSelectedIds(): List<String>? {
        return courses.map { it.id }.filter { selectedIds.contains(it) }
    }

    fun selectAll(select: Boolean) {
        selectedIds.clear()
        if (select) {
            courses.forEach { selectedIds.add(it.id) }
        }
        notifyDataSetChanged()
        listener.onCheckUpdate()
    }

    /** False for an empty list. */
    fun isAllSelected(): Boolean {
        return courses.isNotEmpty() && courses.all { selectedIds.contains(it.id) }
    }

    override fun getCount(): Int = courses.size

    override fun getItem(position: Int): Any = courses[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_course_manage, parent, false)
        val course = courses[position]
        view.findViewById<TextView>(R.id.tvCourseName).text = course.product_name
        view.findViewById<TextView>(R.id.tvCoursePrice).text = "¥" + course.product_price
        view.findViewById<TextView>(R.id.tvCourseStatus).text = if ("1" == course.product_status) "已上架" else "未上架"
        Glide.with(view).load(course.product_img_url).into(view.findViewById<ImageView>(R.id.ivCourse))
        val check = view.findViewById<CheckBox>(R.id.checkCourse)
        check.setOnCheckedChangeListener(null)
        check.isChecked = selectedIds.contains(course.id)
        check.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) selectedIds.add(course.id) else selectedIds.remove(course.id)
            listener.onCheckUpdate()
        }
        return view
    }
}
