/*
 * Binds each Course in a loadable-more list to a card showing its image, name and price, with the
 * image loaded through Glide using a rounded-corner transform sized at 10dp converted to pixels.
 */
package com.pribenix.apublic.teacher.detail

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.api.course.Course
import com.pribenix.base.utils.DensityUtils
import com.pribenix.base.utils.RoundedCornersTransform

/**
 * 讲师课程
 */
class TeacherCourseAdapter(layoutResId: Int, data: ArrayList<Course>): BaseQuickAdapter<Course, BaseViewHolder>(layoutResId, data),LoadMoreModule {

    init {
        // Registering the study view as a child click view sends taps on it to the adapter's item
        // child click listener, separate from the whole-item click.
        addChildClickViewIds(R.id.tv_course_study)
    }

    override fun convert(helper: BaseViewHolder, item:Course) {
        try {
            item.let { course ->
                Glide.with(context)
                        .load(course.product_img_url)
                        .apply(RequestOptions().transform(RoundedCornersTransform(context,
                                DensityUtils.dp2px(context, 10f)).also {
                            // Turns on the first two of the four corner flags and leaves the last
                            // two off, so only those corners of the image are rounded.
                            it.setNeedCorner(true, true, false, false)
                        }))
                        .into(helper.getView<ImageView>(R.id.iv_course))
                helper.setText(R.id.tv_course_name, course.product_name)
                helper.setText(R.id.tvPrice, course.product_price)
            }
        } catch (e: Exception) {
            // A failure while binding one row is printed and swallowed, so that row may be left
            // partly filled instead of crashing the list.
            e.printStackTrace()
        }
    }
}
