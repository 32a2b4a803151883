/*
 * Hosts a study list screen for lessons. launch packs five lesson strings into an Intent, and init
 * reads them back and hands them to a StudyHomeListFragment in teacher mode. The companion's
 * EXTRA_ keys are the only link between the two sides, so both must use the same constants. init
 * also sets the bar title and makes the back image close the activity.
 */
package com.pribenix.apublic.course

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.pribenix.apublic.R
import com.pribenix.apublic.study.StudyHomeListFragment
import com.pribenix.base.activity.BaseActivity

class HomeCourseActivity : BaseActivity(R.layout.activity_home_course) {
    override fun init() {
        findViewById<View>(R.id.bar).findViewById<TextView>(R.id.tvTitle).text = "课堂"
        findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgBack)
            .setOnClickListener { finish() }
        // Each getStringExtra result is cast with as String, so a missing extra gives null and the
        // cast throws. Starting the activity through launch avoids this.
        supportFragmentManager.beginTransaction().run {
            // Replaces any fragment already in the container. teacherMode makes the list keep
            // the lesson status it is given.
            replace(
                R.id.frameStudyContainer,
                StudyHomeListFragment.newInstance(
                    intent.getStringExtra(EXTRA_LESSON_START_TIME) as String,
                    intent.getStringExtra(EXTRA_LESSON_END_TIME) as String,
                    teacherMode = true,
                    lesson_status = intent.getStringExtra(EXTRA_LESSON_STATUS) as String,
                    lesson_type = intent.getStringExtra(EXTRA_LESSON_TYPE) as String,
                    sort_type = intent.getStringExtra(EXTRA_LESSON_SORT_TYPE) as String
                )
            )
            commit()
        }
    }

    companion object {
        const val EXTRA_LESSON_STATUS = "EXTRA_LESSON_STATUS"
        const val EXTRA_LESSON_TYPE = "EXTRA_LESSON_TYPE"
        const val EXTRA_LESSON_START_TIME = "EXTRA_LESSON_START_TIME"
        const val EXTRA_LESSON_END_TIME = "EXTRA_LESSON_END_TIME"
        const val EXTRA_LESSON_SORT_TYPE = "EXTRA_LESSON_SORT_TYPE"

        /**
         * Every parameter is a non-null String, so an activity started this way always carries all
         * five extras that init casts.
         */
        fun launch(
            context: Context, start_time: String, end_time: String,
            lesson_status: String, lesson_type: String, sortType: String
        ) {
            context.startActivity(
                Intent(context, HomeCourseActivity::class.java).apply {
                    putExtra(EXTRA_LESSON_STATUS, lesson_status)
                    putExtra(EXTRA_LESSON_TYPE, lesson_type)
                    putExtra(EXTRA_LESSON_START_TIME, start_time)
                    putExtra(EXTRA_LESSON_END_TIME, end_time)
                    putExtra(EXTRA_LESSON_SORT_TYPE, sortType)
                }
            )
        }
    }
}
