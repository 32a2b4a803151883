/*
 * Fills a row from a SalaryBean, with salary_title in tv1 and salary_month in tv2, and has no
 * load-more support.
 */
package com.pribenix.apublic.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.SalaryBean

/**
 * 工资
 */
class SalaryAdapter(layoutResId: Int, data: ArrayList<SalaryBean>) :
    BaseQuickAdapter<SalaryBean, BaseViewHolder>(layoutResId, data) {



    /**
     * Both texts are set again on every bind, so a recycled holder never keeps an old item's text
     * unless a call throws, in which case the error is only printed.
     */
    override fun convert(helper: BaseViewHolder, item: SalaryBean) {
        try {
            helper.setText(R.id.tv1, item.salary_title)
            helper.setText(R.id.tv2, item.salary_month)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
