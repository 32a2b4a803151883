/*
 * Binds each StudyData row of a lesson list into the item layout. It registers tvEnter for
 * child-click callbacks, which the hosting screen listens to, and LoadMoreModule adds the
 * library's paging support.
 */
package com.pribenix.apublic.course

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.StudyData

class CourseAdapter(layout: Int, data: ArrayList<StudyData>): BaseQuickAdapter<StudyData, BaseViewHolder>(layout, data), LoadMoreModule {
    init {
        addChildClickViewIds(R.id.tvEnter)
    }

    override fun convert(holder: BaseViewHolder, item: StudyData) {
        holder.setText(R.id.lessonType, item.lesson_type_name)
        holder.setText(R.id.tvLessonName, item.product_name)
        holder.setText(R.id.tvTeacherName, item.user_name)
        // Hidden first because holders are recycled. Only status "1" or "5" with lesson_online "1"
        // shows it again, so no stale button carries over.
        holder.setVisible(R.id.tvEnter, false)
        when(item.lesson_status) {
            "1" -> {
                holder.setImageResource(R.id.imgStatus, R.mipmap.ui_class_todo)
                if (item.lesson_online == "1") {
                    holder.setVisible(R.id.tvEnter, true)
                }
            }
            "2" -> {
                holder.setImageResource(R.id.imgStatus, R.mipmap.ui_class_done)
            }
            "5" -> {
                holder.setImageResource(R.id.imgStatus, R.mipmap.ui_class_doing)
                if (item.lesson_online == "1") {
                    holder.setVisible(R.id.tvEnter, true)
                }
            }
        }
        // Joins the status name and time with " | ".
        holder.setText(R.id.tvTime, item.lesson_status_name + " | " + item.lesson_time)
    }
}
