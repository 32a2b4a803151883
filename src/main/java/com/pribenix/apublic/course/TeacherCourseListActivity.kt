/*
 * Shows the current user's courses in a list and opens a course detail screen when one is tapped.
 * init wires one ArrayList, mCourses, into a CourseListAdapter. It then asks the view model for
 * products filtered by the cached user id and observes productListData to refill that same list.
 */
package com.pribenix.apublic.course

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.pribenix.apublic.R
import com.pribenix.apublic.adapter.CourseListAdapter
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.ProductBean
import com.pribenix.base.utils.UserCache

class TeacherCourseListActivity : BaseActivity(R.layout.activity_teacher_course_list) {
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }
    /**
     * The adapter holds this exact list, so it must be changed in place, as the observer does,
     * rather than reassigned.
     */
    private var mCourses = arrayListOf<ProductBean>()
    private var adapter: CourseListAdapter? = null
    override fun init() {
        adapter = CourseListAdapter(R.layout.item_course_list, mCourses)
        findViewById<View>(R.id.bar).findViewById<TextView>(R.id.tvTitle).text = "课程列表"
        findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgBack)
            .setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recyclerView).also {
            it.adapter = adapter
        }
        adapter!!.setOnItemClickListener { baseQuickAdapter, view, i ->
            startActivity(Intent(this,CourseDetailActivity::class.java).apply {
                // The click position i indexes mCourses directly, which matches the adapter's rows
                // because both share this list.
                putExtra("course_id",mCourses[i].id)
            })
        }
        mViewModel.getProductList("", 1, teacher_id = UserCache.getUserId())
        mViewModel.productListData.observe(this, Observer {
            mCourses.clear()
            mCourses.addAll(it)
            adapter?.notifyDataSetChanged()
        })
    }
}
