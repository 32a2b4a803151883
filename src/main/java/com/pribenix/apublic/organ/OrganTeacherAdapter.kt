/*
 * Binds an OrganTeacher to a row: the name, the tag names joined with "、", and the avatar. Any
 * exception during binding is caught and printed, which leaves the row partly bound instead of
 * crashing the list.
 */
package com.pribenix.apublic.organ

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.api.shop.OrganTeacher
import com.pribenix.base.utils.ImageUtils

class OrganTeacherAdapter(layoutResId: Int, data: ArrayList<OrganTeacher>) :
    BaseQuickAdapter<OrganTeacher, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: OrganTeacher) {
        try {
            helper.setText(R.id.tvName, item.user_name)
            val img = helper.getView<ImageView>(R.id.img)

            // Example: tags A and B build "A、B、", and the trailing separator is then cut to give
            // "A、B". An empty tag list stays "", and nothing is cut.
            var tags = ""
            for (tag in item.user_tags) {
                tags += (tag.tag_name + "、")
            }
            if (tags.endsWith("、")) {
                tags = tags.substring(0, tags.length - 1)
            }
            helper.setText(R.id.tvDetail, tags)

            ImageUtils.getInstance()!!.displayImage(img, item.user_avatar, R.mipmap.ui_head_teacher)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
