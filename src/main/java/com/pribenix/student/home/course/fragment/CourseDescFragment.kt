/*
 * Fills a course description screen from the CourseDetail put in detail before init runs, showing
 * teacher and course text and the teacher's photo, circle-cropped through Glide. Tapping the
 * teacher label opens TeacherDetailActivity with the teacher id, and tapping the photo shows it
 * enlarged.
 */
package com.pribenix.student.home.course.fragment

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.pribenix.apublic.api.course.CourseDetail
import com.pribenix.apublic.teacher.TeacherDetailActivity
import com.pribenix.base.utils.ViewBigImageUtils
import com.pribenix.student.R
import com.pribenix.student.home.course.CourseDetailActivity

class CourseDescFragment : CommonFragment() {
    override fun layoutId(): Int = R.layout.fragment_course_desc
    var detail: CourseDetail? = null

    override fun init() {
        initView()

    }

    private fun initView() {
        // With detail still null nothing is bound and the layout keeps its defaults; requireView()
        // throws unless the fragment's view already exists.
        detail?.let { detail ->
            requireView().findViewById<TextView>(R.id.tvTeacherName).text = detail.teacher_name

            requireView().findViewById<TextView>(R.id.tvOfficeName).text = detail.office_name

            requireView().findViewById<TextView>(R.id.tvInfo).text = detail.teacher_info

            requireView().findViewById<TextView>(R.id.tvCourseDescContent).text = detail.product_info

            // context!! throws if the fragment is not attached when this runs.
            Glide.with(context!!)
                .load(detail.teacher_img_url)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(requireView().findViewById<ImageView>(R.id.ivTeacher))

            // Listeners read the current detail when clicked
            requireView().findViewById<TextView>(R.id.tvTeacherDetail).setOnClickListener {
                TeacherDetailActivity.launch(context!!, this.detail!!.teacher_id, CourseDetailActivity::class.java)
            }
            // A null or empty product_desc leaves tvMenuContent with whatever text the layout
            // gives it.
            if (!detail.product_desc.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tvMenuContent).text = detail.product_desc
            }


            requireView().findViewById<ImageView>(R.id.ivTeacher).setOnClickListener {
                ViewBigImageUtils.displayBigImages(requireActivity(), this.detail!!.teacher_img_url)
            }
        }
    }


}
