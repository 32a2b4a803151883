/*
 * Binds each ImageUrlBean to a list row by loading its img_url into the row's ImageView with
 * Glide, and implements LoadMoreModule so the adapter can load further pages.
 */
package com.pribenix.base

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.base.bean.ImageUrlBean

class ImageAdapter(layout: Int, data: ArrayList<ImageUrlBean>) :
    BaseQuickAdapter<ImageUrlBean, BaseViewHolder>(layout, data), LoadMoreModule {
    /**
     * The layout passed in must contain a view with id R.id.img; any exception is printed and the
     * row keeps its previous image.
     */
    override fun convert(holder: BaseViewHolder, item: ImageUrlBean) {
        try {
            var img = holder.getView<ImageView>(R.id.img)

            // dontAnimate makes Glide skip its transition when the image is shown.
            Glide.with(img.context)
                .load(item?.img_url)
                .dontAnimate()
                .into(img)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
