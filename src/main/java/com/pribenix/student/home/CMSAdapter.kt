/*
 * Binds each CMSBean row of a paged BaseQuickAdapter list. Glide loads the bean's image URL into
 * the img view, and the title and creation time fill tvName and tvTime.
 */
package com.pribenix.student.home

import android.util.TypedValue
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.CMSBean

class CMSAdapter(layoutResId: Int, data: ArrayList<CMSBean>) :
    BaseQuickAdapter<CMSBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: CMSBean) {
        try {
            val iv = helper.getView<ImageView>(R.id.img)
            val cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6f,
                context.resources.displayMetrics
            )
            Glide.with(iv).load(item.cms_img_url).into(iv)
            helper.setText(R.id.tvName, item.cms_title)

            helper.setText(R.id.tvTime, item.create_time)

        } catch (e: Exception) {
            // Any failure while binding is only printed. Views set before it keep their new
            // values, and the rest keep what the recycled holder last showed.
            e.printStackTrace()
        }
    }
}
