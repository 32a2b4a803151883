/*
 * Shows SalaryListBean rows as three text fields and gives tv2 a fixed highlight color only on the
 * last list position. tv2's original color is stored on the view itself, so recycled holders can
 * return to it.
 */
package com.pribenix.apublic.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.TextView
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
            // tv3 is hidden when its text is empty and shown again when a later bind has text.
            helper.setGone(R.id.tv3, item.tv3.isEmpty())
            // 最后一行高亮显示
            val tv2 = helper.getView<TextView>(R.id.tv2)
            // This tag is set once per view, before any highlight is applied, so it holds the
            // layout's plain color. A holder that once showed the last row can then restore that
            // color.
            if (tv2.getTag(R.id.tv2) == null) tv2.setTag(R.id.tv2, tv2.textColors)
            // Compares against the adapter's own data list. For example, with 5 items only
            // layoutPosition 4 is highlighted and every other position falls back to the cached
            // color.
            if (data.size - 1 == helper.layoutPosition) {
                helper.setTextColor(R.id.tv2, Color.parseColor("#E64715"))
            } else {
                tv2.setTextColor(tv2.getTag(R.id.tv2) as ColorStateList)
            }
        } catch (e: java.lang.Exception) {

        }
    }


}
