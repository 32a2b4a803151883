/*
 * Binds CourseList rows with load-more support, chooses which fields are visible from
 * product_type, and loads a rounded cover with Glide.
 */
package com.pribenix.apublic.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.api.shop.CourseList

class OrganCourseListAdapter(layoutResId: Int, data: ArrayList<CourseList>) :
    BaseQuickAdapter<CourseList, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: CourseList) {
        try {
            // Both price views get the same "¥price/节" text; product_type, checked below, decides
            // which one is visible.
            helper.setText(R.id.tvPrice, "¥${item.product_price}/节")
            helper.setText(R.id.tvLeftPrice, "¥${item.product_price}/节")
            helper.setText(R.id.tvName, item.product_name)
            helper.setText(R.id.tvTeacher, item.product_teacher)
            val imageView = helper.getView<ImageView>(R.id.img)
            // When product_type is "2", the teacher and tvPrice are hidden and tvLeftPrice is
            // shown; any other value, null included, shows the teacher and tvPrice and hides
            // tvLeftPrice.
            helper.setGone(R.id.tvTeacher, item.product_type == "2")
            helper.setGone(R.id.tvLeftPrice, item.product_type != "2")
            helper.setGone(R.id.tvPrice, item.product_type == "2")
            // RoundedCorners takes its radius in pixels, so this 6 is not scaled for screen
            // density.
            Glide.with(imageView).load(item.product_img_url).apply(RequestOptions.bitmapTransform(
                RoundedCorners(6)
            ))
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
