/*
 * Binds each product to a grid cell showing its price, its name and an image with rounded corners.
 * An old price is shown with a strike-through only when it differs from the current price. The
 * fragment uses the `LoadMoreModule` mix-in for paging.
 */
package com.pribenix.apublic.shop

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.api.shop.ProductListBean

/**
 * Implementing `LoadMoreModule` is what gives this adapter the `loadMoreModule` used for paging.
 */
class ShopListAdapter(layoutResId:Int,data:ArrayList<ProductListBean>): BaseQuickAdapter<ProductListBean,BaseViewHolder>(layoutResId,data),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder,item: ProductListBean) {
        // Any exception is printed and swallowed, which can leave a recycled cell partly bound
        // with the previous item's values.
        try {
            helper.setText(R.id.tvPrice,item.eproduct_price)
            helper.setText(R.id.tvName,item.eproduct_name)
            Glide.with(helper.getView<ImageView>(R.id.img))
                .load(item.eproduct_img_url)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(6)))    //圆角设置
                .into(helper.getView<ImageView>(R.id.img))

            helper.setText(R.id.tvOldPrice,"¥"+item.eproduct_old_price)
            // The comparison is plain equality. With price "99" and old price "129", "¥129" is
            // shown; with both at "99", it is hidden.
            helper.setVisible(R.id.tvOldPrice,item.eproduct_price != item.eproduct_old_price)

            val tvOldPrice = helper.getView<TextView>(R.id.tvOldPrice)
            // OR-ing keeps the existing paint flags, and setting the same flag again on a recycled
            // view changes nothing.
            tvOldPrice.paintFlags = tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
