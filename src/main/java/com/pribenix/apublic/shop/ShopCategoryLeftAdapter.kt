/*
 * Renders the left-hand category list: each ShortCutBean shows its category_name, and its isSelect
 * flag drives both the selection marker and the row background.
 */
package com.pribenix.apublic.shop

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.api.shop.ShortCutBean

class ShopCategoryLeftAdapter(layoutResId: Int, data: ArrayList<ShortCutBean>) :
    BaseQuickAdapter<ShortCutBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ShortCutBean) {
        try {
            helper.setText(R.id.tv_category_name, item.category_name)
            helper.setVisible(R.id.v_selected_flag, item.isSelect)
            // Selected rows are white and the others use a second colour. The flag is only read
            // here, so a selection change must update isSelect and rebind the row.
            if (item.isSelect)
                helper.setBackgroundColor(R.id.lyRoot, Color.parseColor("#FFFFFF"))
            else
                helper.setBackgroundColor(R.id.lyRoot, Color.parseColor("#F8F8F7"))
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
