/*
 * Shows the students of a StudyData taken from the launching intent as a vertical list. Each row's
 * child views start one of two screens: StudentInfoActivity gets the lesson id and student id, and
 * CommentTeacherActivity gets the whole StudyData and the student id. If the intent carries no
 * usable StudyData, only the back button works.
 */
package com.pribenix.apublic.study

import android.content.Intent
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pribenix.apublic.R
import com.pribenix.apublic.adapter.StudentListAdapter
import com.pribenix.apublic.comment.CommentTeacherActivity
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.StudyData

class StudentListActivity : BaseActivity(R.layout.activity_student_list) {

    /**
     * Set only when studyData is non-null, so reading it before or without that throws.
     */
    private lateinit var adapter: StudentListAdapter
    /**
     * Null when the "data" extra is missing or is not a StudyData.
     */
    private var studyData: StudyData? = null

    override fun initTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = window
            val decor = window.decorView
            // Assigning replaces every other system UI visibility flag with the light status bar
            // flag, which asks for dark status bar icons.
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.statusBarColor = ContextCompat.getColor(this, android.R.color.white)
        }
    }

    override fun init() {
        // A missing extra gives null, and casting it to the non-null StudyData throws; the catch
        // turns that into null.
        studyData = try {
            intent.getSerializableExtra("data") as StudyData
        } catch (e: Exception) {
            null
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // The list is built only for non-null data, so without it the RecyclerView has no adapter
        // and shows nothing.
        studyData?.let {
            var liner = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = liner
            adapter = StudentListAdapter(R.layout.item_student_list, it.student_list)
            adapter.setOnItemChildClickListener { adapter, view, position ->
                try {
                    when(view.id) {
                        R.id.tvWatch -> {
                            var intent = Intent(
                                this@StudentListActivity,
                                StudentInfoActivity::class.java
                            )
                            intent.putExtra("lessonId", studyData!!.lesson_id)
                            // position indexes the same student_list given to the adapter, so the
                            // row and the student match.
                            intent.putExtra("studentId", studyData!!.student_list[position].student_id)
                            startActivity(intent)
                        }
                        R.id.tvEvaluate -> { //评价老师
                            var intent = Intent(
                                this@StudentListActivity,
                                CommentTeacherActivity::class.java
                            )
                            intent.putExtra("data", studyData)
                            intent.putExtra("studentId", studyData!!.student_list[position].student_id)
                            startActivity(intent)
                        }
                    }
                } catch (e: Exception) {

                }
            }
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        }
    }
}
