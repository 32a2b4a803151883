/*
 * Binds each ImageUrlBean to one image view by passing img_url to ImageUtils.displayImage; the
 * adapter supports load-more, and any failure while binding is only printed.
 */
package com.pribenix.apublic.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.ImageUrlBean
import com.pribenix.base.utils.ImageUtils

class GridImageAdapter(layoutResId: Int, data: ArrayList<ImageUrlBean>) :
    BaseQuickAdapter<ImageUrlBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {


    override fun convert(helper: BaseViewHolder, item: ImageUrlBean) {
        try {
            // The !! assertion throws if getInstance returns null, and the catch below absorbs
            // that.
            ImageUtils.getInstance()!!.displayImage(helper.getView(R.id.img), item.img_url)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
