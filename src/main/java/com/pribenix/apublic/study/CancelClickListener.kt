package com.pribenix.apublic.study

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * The teacher's end-of-class button on a partner lesson: after confirmation the lesson is closed,
 * and the activity's handle-data observer reloads the details on "5".
 */
class CancelClickListener(private val activity: TeacherPartnerDetailActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage("是否确认下课？")
            .setPositiveButton("确定") { di, _ ->
                activity.mViewModel.closeLesson(activity.mLessonId)
                di.dismiss()
            }
            .setNegativeButton("取消") { di, _ ->
                di.dismiss()
            }
        builder.create()
        builder.show()
    }
}
