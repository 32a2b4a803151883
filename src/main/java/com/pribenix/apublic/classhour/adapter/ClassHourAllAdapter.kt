/*
 * Binds a plain list of strings, writing each item into the row's tvText view; binding exceptions
 * are printed and the row is left as is.
 */
package com.pribenix.apublic.classhour.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R

class ClassHourAllAdapter(layoutResId: Int, data: ArrayList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data)  {
    override fun convert(helper: BaseViewHolder, item: String) {
        try {
            helper.setText(R.id.tvText,item)

        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }

    }
}
