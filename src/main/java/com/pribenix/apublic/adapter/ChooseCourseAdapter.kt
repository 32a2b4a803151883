/*
 * Binds each ProductBean row to a name text and an image loaded through ImageUtils; any exception
 * while binding is only printed.
 */
package com.pribenix.apublic.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.ProductBean
import com.pribenix.base.utils.ImageUtils

class ChooseCourseAdapter(layoutResId: Int, data: ArrayList<ProductBean>) :
    BaseQuickAdapter<ProductBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ProductBean) {
        try {
            helper.setText(R.id.text, item.product_name)
            // The value 8 is passed to ImageUtils as the rounding amount.
            ImageUtils.getInstance()!!.displayRoundImageDP(
                helper.getView(R.id.img),
                item.product_img_url, 8)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
