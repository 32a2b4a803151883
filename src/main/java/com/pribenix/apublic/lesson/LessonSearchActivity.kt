/*
 * Shows a refreshable list of lesson hour summaries loaded through BViewModel. onCreate sets up
 * the title bar, builds the adapter over the activity's data list, and asks the view model to
 * load. Each value posted to lessonSearchData replaces the whole list and redraws it. Pull to
 * refresh repeats the same request.
 */
package com.pribenix.apublic.lesson

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.pribenix.apublic.R
import com.pribenix.apublic.views.UDLoadMoreView
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.http.bean.LessonSearchBean
import kotlinx.android.synthetic.main.activity_list.*

class LessonSearchActivity : BaseActivity(R.layout.activity_list) {
    companion object {
        /**
         * Starts this screen from any activity without extras.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, LessonSearchActivity::class.java))
        }
    }


    private lateinit var lessonSearchAdapter: LessonSearchAdapter
    // Passed to the adapter, which renders from this same list, so the observer refreshes by
    // editing it in place.
    private var data: ArrayList<LessonSearchBean> = ArrayList()
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)

        bar.findViewById<TextView>(R.id.tvTitle).text = "课时查询"
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        lessonSearchAdapter = LessonSearchAdapter(R.layout.item_lesson_search, data)
        lessonSearchAdapter.loadMoreModule.loadMoreView = UDLoadMoreView()

        swipeRefreshLayout.setOnRefreshListener {
            // 下拉刷新，重新加载数据
            swipeRefreshLayout.isRefreshing = false
            mViewModel.getLessonSearch()
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = lessonSearchAdapter

        // The request goes out before the observer is attached. LiveData still delivers a value
        // that arrived earlier once the observer is registered and active.
        mViewModel.getLessonSearch()
        mViewModel.lessonSearchData.observe(this, Observer {
            // Clearing before addAll replaces every row, so a refresh never appends duplicates,
            // and an empty result leaves an empty list.
            data.clear()
            data.addAll(it)

            lessonSearchAdapter.notifyDataSetChanged()
        })

    }

    override fun init() {
    }
}
