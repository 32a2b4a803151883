/*
 * Binds each image slot of the feedback list: the delete icon shows only when the entry allows it,
 * and the picture comes from the local path when one is set, otherwise from img_url.
 */
package com.pribenix.apublic.mine

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.base.utils.ImageUtils

class ImageNineAdapter(layoutResId: Int, data: ArrayList<ImageNineBean>) :
    BaseQuickAdapter<ImageNineBean, BaseViewHolder>(layoutResId, data),
    LoadMoreModule {
    init {
        // Registers the delete icon so its clicks reach the host's child-click listener with the
        // item position.
        addChildClickViewIds(R.id.imgDelete)
    }
    override fun convert(holder: BaseViewHolder, item: ImageNineBean) {
        try {
            holder.getView<ImageView>(R.id.imgDelete).visibility =
                if (item.showDelete) View.VISIBLE else View.GONE
            if (item.localImageUrl.isEmpty()) {
                ImageUtils.getInstance()!!
                    .displayImage(holder.getView<ImageView>(R.id.img), item.img_url)
            } else {
                ImageUtils.getInstance()!!
                    .displayImage(holder.getView<ImageView>(R.id.img), item.localImageUrl)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
