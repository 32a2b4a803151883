/*
 * Binds Course rows with load-more support: a cover with a 10dp rounded-corner transform, plus
 * name, teacher, price and category. A class flag, worked out from the item's type fields, decides
 * whether the teacher or the category is shown.
 */
package com.pribenix.apublic.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.api.course.Course
import com.pribenix.base.utils.DensityUtils
import com.pribenix.base.utils.RoundedCornersTransform

class OrganDetailCourseAdapter(layoutResId: Int, data: ArrayList<Course>) :
    BaseQuickAdapter<Course, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Course) {
        try {
            val isClass: Boolean
            // product_type decides when it is not null, and lesson_type decides otherwise. For
            // example, a null product_type with lesson_type "1" gives true, while a product_type
            // of "2" gives false whatever lesson_type holds.
            isClass = if (item.product_type != null) {
                "1" == item.product_type
            } else {
                "1" == item.lesson_type
            }

            // The 10dp radius is converted to pixels for the current screen.
            val transform = RoundedCornersTransform(context, DensityUtils.dp2px(context, 10F))
            // 设置圆角效果
            transform.setNeedCorner(true, true, false, false)
            val options = RequestOptions().transform(transform)
            Glide.with(context).load(item.product_img_url).apply(options)
                .into(helper.getView<ImageView>(R.id.img))
            helper.setText(R.id.tvName, item.product_name)
            helper.setText(R.id.tvTeacher, item.product_teacher)
            helper.setText(R.id.tvPrice, item.product_price)
            helper.setText(R.id.tvCategory, item.category_name)
            // Exactly one of teacher and category stays visible: the teacher when isClass is true,
            // the category otherwise.
            helper.setGone(R.id.tvTeacher, !isClass)
            helper.getView<TextView>(R.id.tvCategory).visibility = if (isClass) View.GONE else View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
