package com.pribenix.apublic.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.SalaryListBean

/**
 * 工资
 */
class SalaryDetailAdapter(layoutResId: Int, data: ArrayList<SalaryListBean>) :
    BaseQuickAdapter<SalaryListBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: SalaryListBean) {
        try {
            helper.setText(R.id.tv1, item.tv1)
            helper.setText(R.id.tv2, item.tv2)
            helper.setText(R.id.tv3, item.tv3)
            // An empty third value hides tv3, so that row shows only two columns.
            if (item.tv3.isEmpty()) {
                helper.setGone(R.id.tv3, true)
            }
            // 最后一行高亮显示
            if (data.size - 1 == helper.layoutPosition) {
                helper.setTextColor(R.id.tv2, Color.parseColor("#E64715"))
            }
        } catch (e: java.lang.Exception) {

        }
    }


}
