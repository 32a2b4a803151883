/*
 * Fills product rows for a BaseQuickAdapter list. For each ProductListBean, convert sets the name
 * in tvName and uses Glide to load the image URL into img, cropped to a circle. Implementing
 * LoadMoreModule opts the adapter into the library's load-more module.
 */
package com.pribenix.apublic.shop

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.api.shop.ProductListBean

class ShopCategoryAdapter(layoutResId: Int, data: ArrayList<ProductListBean>) :
    BaseQuickAdapter<ProductListBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: ProductListBean) {
        try {
            helper.setText(R.id.tvName, item.eproduct_name)
            val img: ImageView = helper.getView(R.id.img)
            // Glide is given the ImageView itself, so the request is tied to that view's host
            // rather than to a stored context.
            Glide.with(img).load(item.eproduct_img_url)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(img)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
