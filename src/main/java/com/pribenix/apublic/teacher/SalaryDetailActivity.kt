/*
 * Shows one salary record as a list of labelled amounts. launch puts the SalaryRecordBean into the
 * intent under EXTRA_LESSON_STATUS. init reads it back, turns its fields into seven SalaryListBean
 * rows and hands that list to SalaryDetailAdapter for the RecyclerView.
 */
package com.pribenix.apublic.teacher

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pribenix.apublic.R
import com.pribenix.apublic.adapter.SalaryDetailAdapter
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.SalaryListBean
import com.pribenix.base.bean.SalaryRecordBean

class SalaryDetailActivity :BaseActivity(R.layout.activity_salary_detail){
    private lateinit var salaryAdapter: SalaryDetailAdapter
    private var list = ArrayList<SalaryListBean>()
    private var data : SalaryRecordBean? = null
    companion object {
        private const val EXTRA_LESSON_STATUS = "EXTRA_LESSON_STATUS"

        /**
         * init reads the record with getSerializableExtra, so it must go into the intent as a
         * Serializable for the two sides to pair up.
         */
        fun launch(context: Context, data : com.pribenix.base.bean.SalaryRecordBean) {
            val intent = Intent(context, SalaryDetailActivity::class.java)
            intent.putExtra(EXTRA_LESSON_STATUS, data)
            context.startActivity(intent)
        }
    }
    override fun init() {
        data = intent.getSerializableExtra(EXTRA_LESSON_STATUS) as SalaryRecordBean
        findViewById<TextView>(R.id.tvTitle).text = "工资明细"
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { _: View ->
            finish()
        }
        // Rows follow a fixed order, each pairing a label with an amount field and a remark. Base
        // pay, subsidies and insurance have no remark field, so their third text is empty.
        data?.let {
            list.add(SalaryListBean("基本工资",it.base_money,""))
            list.add(SalaryListBean("津贴",it.subsidies_money,""))
            list.add(SalaryListBean("课时费",it.lesson_money,it.lesson_remarks))
            list.add(SalaryListBean("奖金",it.bonus_money,it.bonus_remarks))
            list.add(SalaryListBean("社保金",it.insurance_money,""))
            list.add(SalaryListBean("扣除",it.deductions_money,it.deductions_remarks))
            list.add(SalaryListBean("实际支付",it.real_pay,it.remarks))
        }
        // The list is complete before the adapter is created, so no change notification is needed.
        salaryAdapter = SalaryDetailAdapter(R.layout.item_salary_record,list)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = salaryAdapter
    }
}
