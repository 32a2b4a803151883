/*
 * Binds each OrganListBean to a row that shows its circular image and name, plus either a
 * current-office label or a set button. Which one appears depends on whether the item's id equals
 * the office id cached in UserCache. The cache is read at bind time, so a row changes only when it
 * is bound again, for example after notifyDataSetChanged.
 */
package com.pribenix.apublic.organ

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.OrganListBean
import com.pribenix.base.utils.ImageUtils
import com.pribenix.base.utils.UserCache

class OrganSetAdapter(layoutResId: Int, data: ArrayList<OrganListBean>) :
    BaseQuickAdapter<OrganListBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    init {
        // Registering tvSet lets the activity's child-click listener receive its taps. The button
        // is hidden on the current office's row, so that office cannot be chosen again.
        addChildClickViewIds(R.id.tvSet)
    }

    override fun convert(holder: BaseViewHolder, item: OrganListBean) {
        val img = holder.getView<ImageView>(R.id.imgHead)
        ImageUtils.getInstance()!!.displayCircleImage(img, item.img_url, R.mipmap.ui_head_office)
        holder.setText(R.id.tvOfficeName,item.name)

        if(item.id == UserCache.getOfficeId()){
            holder.getView<TextView>(R.id.tvCurOffice).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tvSet).visibility = View.GONE
        }else{
            holder.getView<TextView>(R.id.tvCurOffice).visibility = View.GONE
            holder.getView<TextView>(R.id.tvSet).visibility = View.VISIBLE
        }
    }
}
