/*
 * Binds each EproductImg to a list row by loading its img_url into the row's R.id.img view with
 * Glide, and also takes the adapter library's load-more module.
 */
package com.pribenix.apublic.shop.shopdetail

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.api.shop.EproductImg

internal class ImageAdapter(layoutResId: Int, data: ArrayList<EproductImg>) :
    BaseQuickAdapter<EproductImg, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: EproductImg) {
        try {
            val img = helper.getView<ImageView>(R.id.img)
            Glide.with(img).load(item.img_url).into(img)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
