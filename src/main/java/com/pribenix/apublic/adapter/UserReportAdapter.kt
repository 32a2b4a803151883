/*
 * Binds each Lesson into a list row with its time, name and two tag texts, and toggles three views
 * by the row's place in the adapter data so the first and last rows differ from the middle ones.
 */
package com.pribenix.apublic.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.Lesson

class UserReportAdapter(layoutResId: Int, data: ArrayList<Lesson>) :
    BaseQuickAdapter<Lesson, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Lesson) {
        try {
            helper.setText(R.id.tvTime, item.lesson_time)
                .setText(R.id.tvClassName, item.lesson_name)
                .setText(R.id.tvTag1, item.lesson_type_name)
                .setText(R.id.tvTag2, item.lesson_online_name)
            // Position comes from indexOf, which returns the first equal item, so duplicates share
            // one index; with a single lesson, index 0 wins and the last-row branch is never
            // reached.
            when (data.indexOf(item)) {
                0 -> {
                    helper.setVisible(R.id.viewTop, true)
                    helper.setVisible(R.id.view2, false)
                    helper.setGone(R.id.view1, false)
                }
                data.size - 1 -> {
                    helper.setVisible(R.id.viewTop, false)
                    helper.setVisible(R.id.view2, true)
                    helper.setGone(R.id.view1, true)
                }
                else -> {
                    helper.setVisible(R.id.viewTop, false)
                    helper.setVisible(R.id.view2, true)
                    helper.setGone(R.id.view1, false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }
}
