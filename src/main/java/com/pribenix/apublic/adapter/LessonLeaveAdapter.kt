/*
 * Binds StudyData lesson rows with load-more support: the lesson type, two names, a status and
 * time line, and a status icon chosen from lesson_status. The make-up button is registered for
 * child clicks.
 */
package com.pribenix.apublic.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.StudyData

class LessonLeaveAdapter(layoutResId: Int, data: ArrayList<StudyData>) :
    BaseQuickAdapter<StudyData, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    init {
        // Taps on btnMakeUp go to the adapter's child click listener rather than counting as a tap
        // on the whole row.
        addChildClickViewIds(R.id.btnMakeUp)
    }

    override fun convert(helper: BaseViewHolder, item: StudyData) {
        try {
            helper.setText(R.id.lessonType, item.lesson_type_name)
            helper.setText(R.id.tvLessonName, item.user_name)
            helper.setText(R.id.tvTeacherName, item.product_name)
            // The line reads as the status name, then " | ", then the lesson time.
            helper.setText(R.id.tvTime, "${item.lesson_status_name} | ${item.lesson_time}")
            // Only "5" and "1" have their own icons; any other value, null included, shows
            // ui_class_done.
            when (item.lesson_status) {
                "5" -> {
                    helper.setImageResource(R.id.imgStatus, R.mipmap.ui_class_doing)
                }
                "1" -> {
                    helper.setImageResource(R.id.imgStatus, R.mipmap.ui_class_todo)
                }
                else -> {
                    helper.setImageResource(R.id.imgStatus, R.mipmap.ui_class_done)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
