/*
 * Binds each TagBean's tag_name into the R.id.text view of the row layout passed to the
 * constructor. LoadMoreModule adds the library's load-more support.
 */
package com.pribenix.base.sheet

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.base.R
import com.pribenix.base.bean.TagBean

class SheetCategoryAdapter(layoutResId: Int, data: ArrayList<TagBean>) :
    BaseQuickAdapter<TagBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: TagBean) {
        // A failure while binding one row is printed, not thrown, so the row just keeps its old
        // text.
        try {
            helper.setText(R.id.text, item.tag_name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
