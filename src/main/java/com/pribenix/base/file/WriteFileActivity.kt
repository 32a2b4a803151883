/*
 * Hosts one WriteFileFragment for a student and lesson. launch stores four extras on the Intent,
 * and init reads the same keys back, hands them to WriteFileFragment.newInstance and swaps the
 * fragment into the R.id.fragment container. The keys in both places must match, because init
 * unwraps the three string extras with !!.
 */
package com.pribenix.base.file

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pribenix.base.R
import com.pribenix.base.activity.BaseActivity

class WriteFileActivity : BaseActivity(R.layout.activity_write_file) {

    companion object {
        /**
         * Each string passed here ends up unwrapped with !! in init, so this is the way to open
         * the screen; starting it without these extras makes init throw.
         */
        fun launch(
            context: Context, student_id: String, lesson_id: String,
            video_time: String, canFinish: Boolean = false
        ) {
            val intent = Intent(context, WriteFileActivity::class.java)
            intent.putExtra("student_id", student_id)
            intent.putExtra("lesson_id", lesson_id)
            // canFinish defaults to false both here and when init reads it back.
            intent.putExtra("canFinish", canFinish)
            intent.putExtra("video_time", video_time)
            context.startActivity(intent)
        }
    }

    override fun init() {
        findViewById<View>(R.id.bar).findViewById<TextView>(R.id.tvTitle).setText("写档案")
        // The back arrow in the bar only finishes this activity.
        findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        // 使用FragmentTransaction动态创建WriteFileFragment片段
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // 创建WriteFileFragment的实例
        val writeFileFragment = WriteFileFragment.newInstance(
            intent.getStringExtra("student_id")!!,
            intent.getStringExtra("lesson_id")!!,
            intent.getBooleanExtra("canFinish", false),
            intent.getStringExtra("video_time")!!
        )
        // 使用replace方法将WriteFileFragment添加到R.id.fragment容器中
        fragmentTransaction.replace(R.id.fragment, writeFileFragment)
        // 提交FragmentTransaction事务
        fragmentTransaction.commit()
    }
}
