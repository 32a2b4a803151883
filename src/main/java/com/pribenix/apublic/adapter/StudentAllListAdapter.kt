/*
 * Binds StudentList rows with load-more support: the student's name, phone and circle-cropped
 * photo. Both the watch view and the phone view are registered for child clicks.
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
import com.pribenix.base.bean.StudentList

class StudentAllListAdapter(layoutResId: Int, data: ArrayList<StudentList>) :
    BaseQuickAdapter<StudentList, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    init {
        // Two single-id calls register the same views as one call with both ids would, so taps on
        // tvWatch and on tvMobile both reach the child click listener.
        addChildClickViewIds(R.id.tvWatch)
        addChildClickViewIds(R.id.tvMobile)
    }

    override fun convert(helper: BaseViewHolder, item: StudentList) {
        try {
            helper.setText(R.id.tvName, item.student_name)
            // The phone number is shown in a view that is itself registered for child clicks.
            helper.setText(R.id.tvMobile, item.user_phone)
            val imageView = helper.getView<ImageView>(R.id.img)
            Glide.with(imageView).load(item.student_img_url).apply(RequestOptions.bitmapTransform(
                CircleCrop()
            ))
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
