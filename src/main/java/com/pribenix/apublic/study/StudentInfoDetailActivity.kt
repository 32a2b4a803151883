/*
 * Shows the "data" string extra in tv under a fixed title, and the back icon closes the screen.
 */
package com.pribenix.apublic.study

import android.content.Context
import android.content.Intent
import com.pribenix.apublic.R
import com.pribenix.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_student_info_detail.*
import kotlinx.android.synthetic.main.activity_student_info_detail.view.*

class StudentInfoDetailActivity: BaseActivity(R.layout.activity_student_info_detail) {
    companion object {
        fun launch(context: Context, data: String) {
            val intent = Intent(context, StudentInfoDetailActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }
    override fun init() {
            bar.imgBack.setOnClickListener {
                finish()
            }
        bar.tvTitle.text = "学习内容"
        // If "data" was not passed, getStringExtra returns null and the TextView shows empty text.
        tv.text = intent.getStringExtra("data")
    }
}
