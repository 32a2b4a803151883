/*
 * Binds ImageNineBean items into rows of thumbnails, each with an optional delete button. Glide
 * loads the item's img_url into the image view, and the delete icon is visible only when
 * showDelete is set. Taps on the delete icon go to the adapter's child click listener rather than
 * the row click listener.
 */
package com.pribenix.base.sheet

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.base.R
import com.pribenix.base.http.bean.ImageNineBean

class ImageNineAdapter(layoutRes: Int, data: ArrayList<ImageNineBean>) :
    BaseQuickAdapter<ImageNineBean, BaseViewHolder>(layoutRes, data), LoadMoreModule {

    init {
        // Registers the delete icon so that its taps reach the child click listener.
        addChildClickViewIds(R.id.imgDelete)
    }

    override fun convert(holder: BaseViewHolder, item: ImageNineBean) {

        try {
            holder.getView<ImageView>(R.id.imgDelete).visibility =
                if (item.showDelete) View.VISIBLE else View.GONE
            val imgLeft = holder.getView<ImageView>(R.id.img)
            if (item.video_url.isNotEmpty()) {
                Glide.with(imgLeft.context).load(item.img_url)
                    .dontAnimate()
                    .into(imgLeft)
            } else {
                Glide.with(imgLeft.context).load(item.img_url)
                    .dontAnimate()
                    .into(imgLeft)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
