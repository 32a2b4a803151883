/*
 * Binds ProductBean rows for a course list with load-more support: name, price label, a
 * center-cropped cover loaded by Glide, and the item's tags joined into one line.
 */
package com.pribenix.apublic.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.ProductBean

class CourseListAdapter(layout: Int, data: ArrayList<ProductBean>) :
    BaseQuickAdapter<ProductBean, BaseViewHolder>(layout, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ProductBean) {
        try {
            holder.setText(R.id.tv_course_name, item.product_name)
            // A price of 120 is shown as "¥120/节".
            holder.setText(R.id.tv_course_price, "¥" + item.product_price + "/节")
            Glide.with(context).load(item.product_img_url)
                .apply(RequestOptions.bitmapTransform(CenterCrop())).into(holder.getView<ImageView>(R.id.iv_course))
            // Tags A and B build "A、B、", and the trailing separator is then cut, giving "A、B"; an
            // empty tag list leaves an empty string.
            var s = ""
            for (x in item.product_tags) {
                s += x.tag_name + "、"
            }

            if (s.endsWith("、")) {
                s = s.substring(0, s.length - 1)
            }

            holder.setText(R.id.flow, s)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
