/*
 * Lists salary records and opens the detail screen for the tapped one. init asks BViewModel to
 * load the records, binds SalaryRecordAdapter to mDatas and observes salaryRecordData. Each
 * emission replaces the contents of mDatas and refreshes the adapter. A click takes the record at
 * the tapped position in mDatas and passes it to SalaryDetailActivity.launch.
 */
package com.pribenix.apublic.teacher

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pribenix.apublic.R
import com.pribenix.apublic.adapter.SalaryRecordAdapter
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.SalaryRecordBean

class SalaryList :BaseActivity(R.layout.activity_list) {
    /**
     * Created on first use and scoped to this activity through ViewModelProvider, so it survives
     * configuration changes.
     */
    private  val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }
    private lateinit var adapter: SalaryRecordAdapter
    private var mDatas: ArrayList<SalaryRecordBean> = arrayListOf()
    companion object {
        fun launch(context: Context, studentId: String) {
            val intent = Intent(context, SalaryList::class.java)
            intent.putExtra("studentId", studentId)
            context.startActivity(intent)
        }
    }
    override fun init() {
        findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.bar).findViewById<TextView>(R.id.tvTitle).text = "我的工资"
        // Requesting before observing works, because LiveData hands its latest value to an
        // observer when it attaches.
        mViewModel.getSalaryRecordList(  )
        adapter = SalaryRecordAdapter(R.layout.item_salary, mDatas)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        mViewModel.salaryRecordData.observe(this, Observer { list ->
            mDatas.clear()
            mDatas.addAll(list)
            adapter.notifyDataSetChanged()
        })
        adapter.setOnItemClickListener { adapter, view, position ->
            SalaryDetailActivity.launch(this,mDatas[position])
        }
    }

}
