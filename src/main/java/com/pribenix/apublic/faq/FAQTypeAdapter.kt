/*
 * Binds each category into a grid cell: cat_img is loaded into img through the ImageUtils
 * singleton, and cat_name is set on tv.
 */
package com.pribenix.apublic.faq

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.http.bean.CategoryIdBean
import com.pribenix.base.utils.ImageUtils

class FAQTypeAdapter(layoutResId: Int, data: ArrayList<CategoryIdBean>) : BaseQuickAdapter<CategoryIdBean, BaseViewHolder>(layoutResId, data),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: CategoryIdBean) {
        try {
            ImageUtils.getInstance()!!.displayImage(holder.getView<ImageView>(R.id.img),item.cat_img)
            holder.setText(R.id.tv, item.cat_name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
