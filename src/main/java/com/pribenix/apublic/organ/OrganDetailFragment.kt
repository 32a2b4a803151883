/*
 * Shows one organization's detail page from an OrganDetailContent passed in the arguments: a
 * description, three cropped images, a four-column grid of up to four teachers and two two-column
 * course grids. Create the fragment through newInstance, since init reads the bundle back under
 * the same key and casts it without a null check. Taps lead to TeacherDetailActivity for teachers
 * and to CourseDetailActivity with the course's product_id for courses. The four "more" links open
 * OrganTeacherActivity, CourseListActivity with a lesson_type of 1 or 2, and OrganMoreActivity.
 */
package com.pribenix.apublic.organ

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.pribenix.apublic.R
import com.pribenix.apublic.adapter.OrganDetailCourseAdapter
import com.pribenix.apublic.adapter.OrganTeacherListAdapter
import com.pribenix.apublic.api.course.Course
import com.pribenix.apublic.api.shop.OrganDetailContent
import com.pribenix.apublic.api.shop.TeacherList
import com.pribenix.apublic.course.CourseDetailActivity
import com.pribenix.apublic.teacher.TeacherDetailActivity
import com.pribenix.base.fragment.BaseFragment

class OrganDetailFragment : BaseFragment(R.layout.frgament_organ_detail) {

    /**
     * Copied from the detail's office_id in init so the tvMore listener, which runs later, can
     * pass it as the "id" extra; it stays empty until init runs.
     */
    private var officeId: String = ""

    companion object {
        private const val EXTRA_ID = "data"
        /**
         * The parameter is named id but holds the whole OrganDetailContent, stored as a
         * Serializable under EXTRA_ID so it comes back when the fragment is recreated from its
         * arguments.
         */
        fun newInstance(id: OrganDetailContent): OrganDetailFragment {
            val fragment = OrganDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable(
                EXTRA_ID, id
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun init() {
        // The cast is to a non-null type, so a fragment built without newInstance, whose arguments
        // are null, throws here before any view is touched.
        val detail =
            arguments?.getSerializable(
                EXTRA_ID
            ) as OrganDetailContent
        officeId = detail.office_id

        val organDes = requireView().findViewById<TextView>(R.id.tvOrganDes)
        organDes.text = detail.office_info

        val img1 = requireView().findViewById<ImageView>(R.id.img1)
        // CenterCrop scales each image to fill its ImageView and trims the overflow, so the three
        // tiles keep their layout size whatever the source's aspect ratio.
        Glide.with(this).load(detail.left_img).apply(RequestOptions.bitmapTransform(CenterCrop())).into(img1)
        val img2 = requireView().findViewById<ImageView>(R.id.img2)
        Glide.with(this).load(detail.right_top_img).apply(RequestOptions.bitmapTransform(CenterCrop())).into(img2)
        val img3 = requireView().findViewById<ImageView>(R.id.img3)
        Glide.with(this).load(detail.right_bottom_img).apply(RequestOptions.bitmapTransform(CenterCrop()))
            .into(img3)

        // Show at most the first four teachers
        var list = ArrayList<TeacherList>()
        // Example: with 6 teachers, indices 0..3 are copied and 4 are shown; with 3, the whole
        // list is copied. Four matches the span count of 4 set on this grid below, so the teachers
        // fill at most one row.
        if (detail.teacher_list.size > 4) {
            for (i in 0..3) {
                list.add(detail.teacher_list[i])
            }
        } else
            list = ArrayList<TeacherList>(detail.teacher_list)

        val adapter = OrganTeacherListAdapter(R.layout.item_organ_teacher_list, list)
        adapter.setOnItemClickListener { _, _, position ->
            try {
                // position indexes the trimmed list, but that list is a prefix of teacher_list, so
                // the same index finds the same teacher. Class.forName throws if the class cannot
                // be loaded, and the empty catch then leaves the tap doing nothing.
                TeacherDetailActivity.launch(requireContext(),
                    detail.teacher_list[position].id,
                    Class.forName("com.pribenix.apublic.course.CourseDetailActivity"))
            } catch (e: Exception) {

            }
        }


        requireView().findViewById<TextView>(R.id.tvMore).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(activity, OrganTeacherActivity::class.java)
                intent.putExtra("id", officeId)
                startActivity(intent)
            }

        })

        requireView().findViewById<TextView>(R.id.tvMoreMore)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent()
                    // The course list screen is loaded by name, and this link and tvPLMore differ
                    // only in the lesson_type extra, "1" here and "2" below.
                    var name = Class.forName("com.pribenix.student.home.course.CourseListActivity")
                    intent.putExtra("lesson_type", "1")
                    intent.setClass(context!!, name)
                    startActivity(intent)
                }
            })

        requireView().findViewById<TextView>(R.id.tvPLMore)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent()
                    var name = Class.forName("com.pribenix.student.home.course.CourseListActivity")
                    intent.putExtra("lesson_type", "2")
                    intent.setClass(requireContext(), name)
                    startActivity(intent)
                }
            })
        requireView().findViewById<TextView>(R.id.tvOrganMore).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                OrganMoreActivity.launch(requireContext())
            }
        })

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerViewTeacher)


        recyclerView.adapter = adapter
        recyclerView.layoutManager = GridLayoutManager(context, 4)

        val adapterCourse = OrganDetailCourseAdapter(R.layout.item_organ_detail_course,
            ArrayList<Course>(detail.product_one_list))

        val recyclerViewCourse = requireView().findViewById<RecyclerView>(R.id.recyclerViewCourse)
        recyclerViewCourse.adapter = adapterCourse
        recyclerViewCourse.layoutManager = GridLayoutManager(context, 2)
        adapterCourse.setOnItemClickListener { _, _, position ->
            try {
                // context is null once the fragment is detached, and let then skips the launch.
                context?.let {
                    val intent =
                        Intent(it, CourseDetailActivity::class.java)
                    intent.putExtra("course_id", detail.product_one_list[position].product_id)
                    startActivity(intent)
                }
            } catch (e: Exception) {

            }
        }

        // Built like the first course grid but from product_two_list, and its click listener
        // indexes that same list so positions line up.
        val adapterCoursePartner = OrganDetailCourseAdapter(R.layout.item_organ_detail_course,
            ArrayList<Course>(detail.product_two_list))
        val recyclerViewPartner = requireView().findViewById<RecyclerView>(R.id.recyclerViewPartnerCourse)
        recyclerViewPartner.adapter = adapterCoursePartner
        recyclerViewPartner.layoutManager = GridLayoutManager(context, 2)
        adapterCoursePartner.setOnItemClickListener { _, _, position ->
            try {
                context?.let {
                    val intent =
                        Intent(it, CourseDetailActivity::class.java)
                    intent.putExtra("course_id", detail.product_two_list[position].product_id)
                    startActivity(intent)
                }
            } catch (e: Exception) {

            }
        }
    }
}
