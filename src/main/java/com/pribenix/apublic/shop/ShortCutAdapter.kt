/*
 * Binds shop shortcut entries to list rows. It sets the category name and uses Glide to load the
 * icon either from a local resource id or from the category_img string, depending on whether the
 * entry has ids.
 */
package com.pribenix.apublic.shop

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.api.shop.ShortCutBean

import java.util.ArrayList

class ShortCutAdapter(layoutResId: Int, data: ArrayList<ShortCutBean>) :
    BaseQuickAdapter<ShortCutBean, BaseViewHolder>(layoutResId,data) {
    override fun convert(helper: BaseViewHolder, item: ShortCutBean) {
        try {
            helper.setText(R.id.text,item.category_name)
            val icon = helper.getView<ImageView>(R.id.img)
            // Built-in shortcuts have no ids and carry a local resource id as their image
            if(item.id.isEmpty() &&
                item.office_id.isEmpty()){
                // toInt throws if category_img isn't numeric; the catch below logs it, and the row
                // keeps the text already set.
                Glide.with(icon).load(item.category_img.toInt()).into(icon)
            }else{
                Glide.with(icon).load(item.category_img).into(icon)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
