/*
 * Lists StudentClassBean orders with their order time, product name and a lesson count summary,
 * and supports paging through LoadMoreModule. Taps on tvHandle are routed to the host as child
 * clicks.
 */
package com.pribenix.apublic.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.base.bean.StudentClassBean

/**
 * 课时剩余页面
 */
class StudentClassAdapter(layoutResId: Int, data: ArrayList<StudentClassBean>) :
    BaseQuickAdapter<StudentClassBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: StudentClassBean) {
        try {
            helper.setText(R.id.tvTitle, "下单时间：" + item.order_time)
            helper.setText(R.id.tvLessonName, item.product_name)

            // Joins the three counts into one line, e.g. total 10, off 3 and on 7 give
            // 总课时：10，已上课时：3，剩余课时：7.
            helper.setText(R.id.tvLessonDetail, "总课时：" + item.total_count + "，已上课时：" + item.off_count + "，剩余课时：" + item.on_count)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registering tvHandle makes taps on it go to the host's item child click listener instead of
     * the row's item click.
     */
    init {
        addChildClickViewIds(R.id.tvHandle)
    }
}
