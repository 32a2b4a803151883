/*
 * Binds OrganListBean rows: a Glide image, the name, a code line and the office info. The
 * constructor takes no initial list.
 */
package com.pribenix.apublic.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.OrganListBean

class OrganQuickAdapter(layoutResId: Int) :
    BaseQuickAdapter<OrganListBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: OrganListBean) {
        try {
            // dontAnimate skips Glide's fade-in, so a recycled row switches images at once.
            Glide.with(context)
                .load(item.img_url)
                .dontAnimate()
                .into(helper.getView<ImageView>(R.id.iv_course))
            helper.setText(R.id.tv_course_name, item.name)
            // A code of 1001 is shown as "机构码:1001".
            helper.setText(R.id.tv_code, "机构码:" + item.code)
            helper.setText(R.id.tv_course_detail, item.office_info)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
