/*
 * Shows LessonDetails rows with an optional checkbox. The checked state lives in each item's
 * isSelected, so a selection survives view recycling and can be read back from the data list.
 */
package com.pribenix.apublic.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.LessonDetails

class StudentRecordAdapter(layoutResId: Int, data: ArrayList<LessonDetails>, showCheck: Boolean) :
    BaseQuickAdapter<LessonDetails, BaseViewHolder>(layoutResId, data) {


    // 选择框显示
    var mCheck: Boolean = showCheck

    override fun convert(helper: BaseViewHolder, item: LessonDetails) {
        try {
            helper.setText(R.id.tv1, item.user_name)
            helper.getView<CheckBox>(R.id.checkbox).isChecked = item.isSelected
            helper.setText(R.id.tv2, item.leave_status_name)
            // Set again on every bind so the listener toggles the item now shown, not one the
            // recycled holder showed before. The click flips the box itself, and this keeps the
            // item in step.
            helper.getView<CheckBox>(R.id.checkbox).setOnClickListener {
                item.isSelected = !item.isSelected
            }
            helper.getView<CheckBox>(R.id.checkbox).visibility = if (mCheck) View.VISIBLE else View.GONE
            helper.setText(R.id.tv3, item.evaluate_status_name)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
