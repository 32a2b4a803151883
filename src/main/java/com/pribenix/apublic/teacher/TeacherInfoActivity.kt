/*
 * Shows one teacher's application review. The TeacherInfo passed in by launch is read in init,
 * then drawn by updateUI, which colors a status label and picks a stamp background from
 * check_status. The re-apply button hands the same TeacherInfo to TeacherUpdateInfoActivity for a
 * result. Any RESULT_OK that comes back closes this screen.
 */
package com.pribenix.apublic.teacher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import com.pribenix.apublic.R
import com.pribenix.apublic.api.teacher.TeacherInfo
import com.pribenix.base.activity.BaseActivity
import com.pribenix.component.getStatusBarHeight
import java.io.Serializable

/**
 * 老师详情
 */
class TeacherInfoActivity : BaseActivity(R.layout.activty_teacher_info) {
    override fun initTitleBar() {
        supportActionBar?.hide()
        // At API 21 and above only the light status bar icon flag is set; below it the translucent
        // flag is cleared and the bar is painted myOrderTitleBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else { //沉浸式状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.myOrderTitleBar)
        }
    }

    /**
     * Stays null when the intent carries no teacher_info extra; the re-apply button then does
     * nothing and updateUI leaves the inflated layout unchanged.
     */
    private var teacherInfo: TeacherInfo? = null

    override fun init() {
        // The action bar is hidden in initTitleBar, so the guideline is pushed down by the status
        // bar height to keep content below the bar.
        findViewById<Guideline>(R.id.guidelineStatusBar).setGuidelineBegin(getStatusBarHeight(this))
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
        if (intent.hasExtra("teacher_info")) {
            teacherInfo = intent.getSerializableExtra("teacher_info") as TeacherInfo?
        }

        findViewById<TextView>(R.id.tvApplyAgain).setOnClickListener {
            teacherInfo?.let {
                TeacherUpdateInfoActivity.launchForResult(this@TeacherInfoActivity, it)
            }
        }
        updateUI()
    }

    private fun updateUI() {
        teacherInfo?.let { teacherInfo ->
            findViewById<TextView>(R.id.tvStatus).text =
                teacherInfo.check_status_name
            findViewById<TextView>(R.id.tvCheckReason).text =
                teacherInfo.check_reason

            val checkStatus = teacherInfo.check_status
            val statusStr = teacherInfo.check_status_name

            var colorId = resources.getColorStateList(R.color.gray_94)
            var rStampBg = 0

            // Whatever the status, the in-progress layout is hidden and the completed layout is
            // shown.
            findViewById<LinearLayout>(R.id.lyAuthing).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lyAuthComplete).visibility = View.VISIBLE

            // Example: check_status "3" gives pink text on auth_failed; any value other than "1",
            // "2" or "3" keeps gray_94 and background 0, which clears the label background.
            if ("2" == checkStatus) {
                colorId = resources.getColorStateList(R.color.green)
                rStampBg = R.drawable.auth_success
            } else if ("3" == checkStatus) {
                colorId = resources.getColorStateList(R.color.pink)
                rStampBg = R.drawable.auth_failed

            } else if ("1" == checkStatus) {
                colorId = resources.getColorStateList(R.color.blue)
                rStampBg = R.drawable.auth_ing

            }
            findViewById<TextView>(R.id.tvStatusLabel).text = statusStr
            findViewById<TextView>(R.id.tvStatusLabel).setTextColor(colorId)
            findViewById<TextView>(R.id.tvStatusLabel).setBackgroundResource(rStampBg)


        }
    }

    companion object {
        val UpdateTeacherInfoCode = 8500

        fun launch(from: Context, teacherInfo: TeacherInfo) {
            Intent(from, TeacherInfoActivity::class.java).apply {
                // The cast picks the Serializable putExtra overload, and init reads the value back
                // under the same key.
                putExtra("teacher_info", teacherInfo as Serializable)
            }.also {
                from.startActivity(it)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any activity started from here that returns RESULT_OK
        // closes this one.
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
