/*
 * Binds each home grid tile: the image field is a drawable resource id passed to ImageUtils, and
 * the name fills the text view.
 */
package com.pribenix.student.home

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.base.utils.ImageUtils
import com.pribenix.student.R

class HomeGridAdapter(layoutResId: Int, data: ArrayList<HomeGridBean>) :
        BaseQuickAdapter<HomeGridBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    /**
     * Any exception while binding is printed and swallowed, leaving that tile partly bound instead
     * of crashing the list.
     */
    override fun convert(holder: BaseViewHolder, item: HomeGridBean) {
        try {
            ImageUtils.getInstance()!!.displayImage(holder.getView<View>(R.id.img) as ImageView, item.image)
            holder.setText(R.id.tv, item.name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
