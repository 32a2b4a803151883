/*
 * Shows the course's product_desc text in tvContent, or a NoDataView in its place when there is
 * none; detail has to be assigned before init runs.
 */
package com.pribenix.student.home.course.fragment

import android.view.View
import android.widget.TextView
import com.pribenix.apublic.api.course.CourseDetail
import com.pribenix.component.NoDataView
import com.pribenix.student.R

class CourseMenuFragment : CommonFragment() {
    override fun layoutId(): Int = R.layout.fragment_course_menu
    var detail: CourseDetail? = null
    override fun init() {
        displayLessons()
    }

    private fun displayLessons() {
        val sequence = detail?.product_desc
        // A null detail, a null product_desc and "" all take this branch, so exactly one of the
        // two views is visible.
        if (sequence.isNullOrEmpty()) {
            requireView().findViewById<NoDataView>(R.id.viewNoData).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        } else {
            requireView().findViewById<NoDataView>(R.id.viewNoData).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvContent).text = sequence
        }
    }
}
