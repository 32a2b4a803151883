/*
 * Fills each list row from one Lesson and supports load-more paging through LoadMoreModule. The
 * adapter calls convert for each row it binds. It sets four text fields, then loads the teacher
 * photo with Glide, cropped into a circle.
 */
package com.pribenix.apublic.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.Lesson

/**
 * Each row binds one Lesson into the layout given at construction.
 */
class StudentInfoAdapter(layoutResId: Int, data: ArrayList<Lesson>) :
    BaseQuickAdapter<Lesson, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: Lesson) {
        // Any exception is caught and printed, so a failing row does not crash the list. Text
        // fields set before the failure keep their values.
        try {
            helper.setText(R.id.tvTime,item.lesson_time)
            helper.setText(R.id.tvLessonName,item.lesson_name)
            helper.setText(R.id.tvEvaluate,item.lesson_evaluate)
            helper.setText(R.id.tvTeacherName,item.teacher_name)
            val imageView = helper.getView<ImageView>(R.id.imgTeacher)
            // Glide ties this request to the image view's lifecycle.
            Glide.with(imageView)
                .load(item.teacher_img_url)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(imageView);
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
