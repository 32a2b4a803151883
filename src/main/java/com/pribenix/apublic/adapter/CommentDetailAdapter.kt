/*
 * Shows each CommentDetailBean's name and rank in two text views; the constructor takes no initial
 * list, and any binding exception is only printed.
 */
package com.pribenix.apublic.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.comment.CommentDetailBean

class CommentDetailAdapter(layoutResId: Int) :
    BaseQuickAdapter<CommentDetailBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: CommentDetailBean) {
        try {
            helper.setText(R.id.tvName, item.name)
            helper.setText(R.id.tvRank, item.rank)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
