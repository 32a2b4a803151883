/*
 * Binds Course items to rows of a BaseQuickAdapter with load-more support. Each row shows name,
 * teacher and price, and loads the product image with rounded corners. lesson_type decides which
 * of two price views is visible and whether the teacher is shown.
 */
package com.pribenix.apublic.organ

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.api.course.Course

class OrganCourseAdapter(layoutResId:Int,data:ArrayList<Course>) : BaseQuickAdapter<Course,BaseViewHolder>(layoutResId,data),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Course) {
        // Any exception while binding is printed and swallowed, so the row keeps whatever was set
        // before the failure.
        try {
            helper.let {
                // For example, a product_price of 80 shows as "¥80/节"; both price views get the
                // same text, and visibility picks which one is seen.
                it.setText(R.id.tvPrice,"¥${item.product_price}/节")
                it.setText(R.id.tvLeftPrice,"¥${item.product_price}/节")
                it.setText(R.id.tvName,item.product_name)
                it.setText(R.id.tvTeacher,item.teacher_name)

                val img = it.getView<ImageView>(R.id.img)

                // setGone hides the view when the flag is true. With lesson_type "2", the teacher
                // and tvPrice are hidden and tvLeftPrice is shown; any other value, including
                // null, gives the reverse.
                it.setGone(R.id.tvTeacher,item.lesson_type=="2")
                it.setGone(R.id.tvLeftPrice,item.lesson_type!="2")
                it.setGone(R.id.tvPrice,item.lesson_type=="2")

                // Glide.with(img) ties the request to the view's lifecycle. RoundedCorners takes a
                // radius in pixels.
                Glide.with(img).load(item.product_img_url)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(6)))
                    .into(img)

            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

}
