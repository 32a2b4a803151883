/*
 * Binds StudentList rows with load-more support, showing only the student's name and a
 * circle-cropped photo; tvWatch and tvEvaluate are registered for child clicks.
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

class StudentListAdapter(layoutResId: Int, data: ArrayList<StudentList>) :
    BaseQuickAdapter<StudentList, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    init {
        // Both ids are registered in one call, so the child click listener receives taps on either
        // view.
        addChildClickViewIds(R.id.tvWatch, R.id.tvEvaluate)
    }

    override fun convert(helper: BaseViewHolder, item: StudentList) {
        try {
            helper.setText(R.id.tvName, item.student_name)
            val imageView = helper.getView<ImageView>(R.id.img)
            // Glide.with(imageView) ties the load to the view, so the load stops when the view's
            // host is destroyed.
            Glide.with(imageView).load(item.student_img_url).apply(RequestOptions.bitmapTransform(
                CircleCrop()
            ))
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
