/*
 * Binds one LessonSearchBean per row: the product name as title, then sum_total, sum_off, sum_on
 * and max_expiration_date in tv1 to tv4. LoadMoreModule provides the loadMoreModule that
 * LessonSearchActivity gives its own load-more view.
 */
package com.pribenix.apublic.lesson

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.http.bean.LessonSearchBean

class LessonSearchAdapter(layout: Int, data: ArrayList<LessonSearchBean>) : BaseQuickAdapter<LessonSearchBean, BaseViewHolder>(layout, data), LoadMoreModule {

    /**
     * An exception is printed, and the fields after the failing one stay as the recycled holder
     * left them.
     */
    override fun convert(holder: BaseViewHolder, item: LessonSearchBean) {
        try {

            holder.setText(R.id.tvTitle, item.product_name)
            holder.setText(R.id.tv1, item.sum_total)
            holder.setText(R.id.tv2, item.sum_off)
            holder.setText(R.id.tv3, item.sum_on)
            holder.setText(R.id.tv4, item.max_expiration_date)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
