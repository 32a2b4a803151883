/*
 * Lists lessons for make-up classes and opens MakeupActivity for the tapped row. The view model
 * fetches the list, and its LiveData pushes each result into mData before the adapter is
 * refreshed. The fetch runs in init and again on every resume, so the list is reloaded after
 * returning from MakeupActivity.
 */
package com.pribenix.apublic.study

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.pribenix.apublic.R
import com.pribenix.apublic.adapter.LessonLeaveAdapter
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.StudyData
import kotlinx.android.synthetic.main.activity_lesson_leave.*

/**
 * 请假
 * */
class LessonLeaveActivity : BaseActivity(R.layout.activity_lesson_leave) {
    private lateinit var adapter: LessonLeaveAdapter
    private var mData = ArrayList<StudyData>()
    private val mViewModel: BViewModel by lazy { ViewModelProvider(this).get(BViewModel::class.java) }

    override fun init() {
        bar.findViewById<TextView>(R.id.tvTitle).text = "学员补课"
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        adapter = LessonLeaveAdapter(R.layout.item_lesson_leave, mData)
        adapter.setOnItemChildClickListener(OnItemChildClickListener { _, _, position ->
            try {
                // Position indexes mData, which holds the latest list delivered by the observer.
                // Any exception while launching is caught and ignored.
                MakeupActivity.launch(this,mData[position].lesson_id,mData[position].lesson_type)
            }catch (e:Exception){}
        })
        recyclerView.adapter = adapter
        //加载列表
        mViewModel.getLessonLeaveList()
        mViewModel.lessonListLiveData.observe(this){
            // The list is refilled in place rather than reassigned, because the adapter and the
            // click handler both use this same mData object.
            mData.clear()
            mData.addAll(it)
            adapter.notifyDataSetChanged()//刷新列表
        }
    }

    override fun onResume() {
        super.onResume()
        mViewModel.getLessonLeaveList()
    }

    companion object{
        fun launch(context: Context){
            context.startActivity(Intent(context,LessonLeaveActivity::class.java))
        }
    }
}
