/*
 * Lists the products for the student id passed in the intent, and opens StudentInfoActivity for
 * the product that is tapped. getProductList starts the load, and the productListData observer
 * refills mDatas, which the adapter also holds. Each tap passes the chosen product id and the same
 * student id on to the next screen.
 */
package com.pribenix.apublic

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.pribenix.apublic.adapter.ChooseCourseAdapter
import com.pribenix.apublic.study.StudentInfoActivity
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.ProductBean

import kotlinx.android.synthetic.main.activity_list.*

class ChooseCourseActivity : BaseActivity(R.layout.activity_list) {

    private lateinit var adapter: ChooseCourseAdapter
    // The adapter is given this exact list instance, so the list is changed in place and never
    // reassigned.
    private var mDatas = arrayListOf<ProductBean>()
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(
            BViewModel::class.java
        )
    }

    override fun init() {
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        bar.findViewById<TextView>(R.id.tvTitle).text = "选择课程"
        // A missing "studentId" extra throws here and stops the screen from starting.
        val studentId = intent.getStringExtra("studentId") ?: throw  NullPointerException("null cannot be cast to non-null type kotlin.String")
        // The request starts before the observer is registered. LiveData still delivers its latest
        // value once observe is called.
        mViewModel.getProductList(studentId, 1)
        adapter = ChooseCourseAdapter(R.layout.item_choose_course, mDatas)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        mViewModel.productListData.observe(this, Observer {
            // Clearing and refilling the list keeps the adapter's reference valid before it is
            // told to redraw.
            mDatas.clear()
            mDatas.addAll(it)
            adapter.notifyDataSetChanged()
        })

        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(
                    this,
                    StudentInfoActivity::class.java
                ).apply {
                    // The position indexes mDatas, the same list the adapter shows.
                    putExtra("productId", mDatas[position].id)
                    putExtra("studentId", studentId)
                })
        }
    }

    companion object {
        fun launch(context: Context, studentId: String) {
            val intent =
                Intent(context, ChooseCourseActivity::class.java)
                    .putExtra("studentId", studentId)
            context.startActivity(intent)
        }
    }
}
