/*
 * Binds each recommended course in a paged list. Price and name go straight into their text views,
 * and then Glide loads the product image into iv_course with rounded corners. An error in a row is
 * printed, and that row stays partly bound.
 */
package com.pribenix.student.home

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.student.api.CourseRecommend

class CoureRecommendedAdapter(layoutResId: Int, data: ArrayList<CourseRecommend>) :
    BaseQuickAdapter<CourseRecommend, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: CourseRecommend) {
        try {

            // The price is shown as the item holds it, with no formatting added here.
            helper.setText(R.id.tv_course_price,item.product_price)
            helper.setText(R.id.tv_course_name,item.product_name)

            val iv = helper.getView<ImageView>(R.id.iv_course)
            // The radius of 6 is in pixels, smaller than the 20 used for category tiles, so the
            // rounding shrinks visually on dense screens.
            val requestOptions =
                RequestOptions.bitmapTransform(RoundedCorners(6))
            Glide.with(iv).load(item.product_img_url)
                .apply(requestOptions)
                .into(iv)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
