/*
 * Binds each FAQBean's ask_content into the tvQuestion view of its row; the activities fill and
 * clear the list they pass in and then call notifyDataSetChanged to refresh the rows.
 */
package com.pribenix.apublic.faq

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.http.bean.FAQBean

class FAQNewAdapter(layoutResId: Int, data: ArrayList<FAQBean>) : BaseQuickAdapter<FAQBean, BaseViewHolder>(layoutResId, data),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: FAQBean) {
        try {
            holder.setText(R.id.tvQuestion, item.ask_content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
