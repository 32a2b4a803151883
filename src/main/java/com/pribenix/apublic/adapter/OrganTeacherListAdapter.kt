/*
 * Binds TeacherList rows with load-more support: the name, a description and a circle-cropped
 * avatar. Taps on tvMore go to the adapter's child click listener.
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
import com.pribenix.apublic.api.shop.TeacherList

class OrganTeacherListAdapter(layoutResId: Int, data: ArrayList<TeacherList>) :
    BaseQuickAdapter<TeacherList, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    init {
        // Without this registration, taps on tvMore would not reach the child click listener.
        addChildClickViewIds(R.id.tvMore)
    }
    override fun convert(helper: BaseViewHolder, item: TeacherList) {
        try {
            helper.setText(R.id.tvName, item.user_name)
            helper.setText(R.id.tvDetail, item.user_info)
            val imageView = helper.getView<ImageView>(R.id.imgHead)
            // Glide.with(imageView) ties the request to the view's host lifecycle, and CircleCrop
            // crops the avatar to a circle.
            Glide.with(imageView).load(item.user_avatar).apply(RequestOptions.bitmapTransform(
                CircleCrop()
            ))
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
