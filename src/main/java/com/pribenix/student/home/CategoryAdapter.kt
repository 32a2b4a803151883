/*
 * Fills each category tile of a paged BaseQuickAdapter list. The title text comes from the item,
 * and Glide loads its image with rounded corners. Binding runs once per row in convert. Any
 * exception there is printed, so one bad item does not stop the rest of the list from showing.
 */
package com.pribenix.student.home

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.student.R
import com.pribenix.student.api.Category

class CategoryAdapter(layoutResId: Int, data: ArrayList<Category>) :
    BaseQuickAdapter<Category, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Category) {
        try {
            // Only is_more equal to "1" shows the fixed label 更多. Any other value, null
            // included, shows category_name.
            helper.setText(
                R.id.tvCategoryTitle,
                if ("1" == item.is_more) "更多" else item.category_name
            )
            val iv = helper.getView<ImageView>(R.id.ivCategory)
            // RoundedCorners takes its radius in pixels, not dp. So 20 gives the same pixel
            // rounding on every screen density, and it looks smaller on denser screens.
            val requestOptions =
                RequestOptions.bitmapTransform(RoundedCorners(20))
            Glide.with(context).load(item.category_img)
                .apply(requestOptions)
                .into(iv)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
