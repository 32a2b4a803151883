/*
 * Binds a single-type list of TimeSelect items, handing each row's tvText view and item to
 * ClassHourUtil.setTextSelect; binding exceptions are printed rather than thrown.
 */
package com.pribenix.apublic.classhour.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.classhour.ClassHourUtil
import com.pribenix.apublic.classhour.TimeSelect

class ClassHourAddAdapter(layoutResId: Int, data: ArrayList<TimeSelect>?) : BaseQuickAdapter<TimeSelect, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: TimeSelect) {
        try {
            var tvText = helper.getView<TextView>(R.id.tvText)
            if(tvText!=null){
                ClassHourUtil.setTextSelect(tvText,item)
            }

        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }

    }
}
