/*
 * Shows a course's lesson outline as plain text from detail.product_desc. It switches to a no-data
 * view when detail is unset or the text is null or empty, so detail has to be set before init
 * runs.
 */
package com.pribenix.apublic.course

import android.view.View
import android.widget.TextView

import com.pribenix.apublic.R
import com.pribenix.apublic.api.course.CourseDetail
import com.pribenix.component.NoDataView
import com.pribenix.student.home.course.fragment.CommonFragment

class CourseMenuFragment: CommonFragment() {
    var detail: CourseDetail? = null
    override fun init() {
        displayLessons()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_course_menu
    }

    private fun displayLessons() {
        val lessons = detail?.product_desc
        // Exactly one of the two views ends up visible, since each branch sets both.
        if (lessons == null || lessons.isEmpty()) {
            requireView().findViewById<NoDataView>(R.id.viewNoData).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        } else {
            requireView().findViewById<NoDataView>(R.id.viewNoData).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvContent).text = lessons
        }
    }
}
