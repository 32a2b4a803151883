/*
 * Binds a SalaryRecordBean to a row, with salary_title, salary_month and real_pay, the last going
 * into tvPrice.
 */
package com.pribenix.apublic.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.SalaryRecordBean

class SalaryRecordAdapter(layoutResId: Int, data: ArrayList<SalaryRecordBean>) :
    BaseQuickAdapter<SalaryRecordBean, BaseViewHolder>(layoutResId, data) {


    /**
     * Called for every bind. A thrown exception is printed, and the remaining fields of that row
     * are left as the recycled holder had them.
     */
    override fun convert(helper: BaseViewHolder, item: SalaryRecordBean) {
        try {
            helper.setText(R.id.tv1, item.salary_title)
            helper.setText(R.id.tv2, item.salary_month)
            helper.setText(R.id.tvPrice, item.real_pay)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


}
