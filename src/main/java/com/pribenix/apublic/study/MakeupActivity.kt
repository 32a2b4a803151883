/*
 * Lets the user pick a make-up class time and submit it with a remark for the lesson named in
 * launch's extras. The activity is its own picker callback: onDateSet stores the chosen millis, a
 * full timestamp string for the request and a short label for the screen. The send button checks
 * the remark, then passes lessonId, the timestamp, lessonType and the remark to the view model.
 * The view model's result event closes the screen with a toast.
 */
package com.pribenix.apublic.study

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.R
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_make_up.*

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 补课
 * */
class MakeupActivity : BaseActivity(R.layout.activity_make_up), OnDateSetListener {
    private val mViewModel: BViewModel by lazy { ViewModelProvider(this).get(BViewModel::class.java) }
    private var fullDateTime = ""
    /**
     * Last chosen time in epoch millis; 0 means nothing has been picked yet.
     */
    private var currentMillSeconds = 0L

    override fun init() {
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        bar.findViewById<TextView>(R.id.tvTitle).text = "补课"
        //选择时间
        llTime.setOnClickListener {
            // The first open starts the picker at the current time, and later opens reuse the last
            // picked time.
            if (currentMillSeconds == 0L){
                currentMillSeconds = System.currentTimeMillis()
            }
            val timePickerDialog = TimePickerDialog.Builder()
                .setTitleStringId("时间选择")
                .setType(Type.MONTH_DAY_HOUR_MIN)
                .setCallBack(this)
                .setCurrentMillseconds(currentMillSeconds)
                .setThemeColor(resources.getColor(R.color.timepicker_dialog_bg))
                .setWheelItemTextNormalColor(resources.getColor(R.color.timepicker_dialog_bg))
                .setWheelItemTextSelectorColor(resources.getColor(R.color.blue_5e))
                .build()
            timePickerDialog?.show(supportFragmentManager, "month_day_hour_minute")
        }
        //确定
        tvSend.setOnClickListener {
            // Compared in whole seconds, so a picked time earlier than now, or the unset 0, is
            // moved up to the current time.
            if (currentMillSeconds/1000 < System.currentTimeMillis()/1000){
                currentMillSeconds = System.currentTimeMillis()
            }
            if (etText.text.toString().isEmpty()){
                ToastUtils.s(this,"请输入修改备注")
                return@setOnClickListener
            }
            // Both extras are read with !!, so the screen must be started through launch, which
            // always sets them.
            mViewModel.makeupLesson(intent.getStringExtra("lessonId")!!,fullDateTime,intent.getStringExtra("lessonType")!!,etText.text.toString())
        }
        mViewModel.handleDataLiveData.observe(this){
            finish()
            ToastUtils.s(this,"成功")
        }

    }

    override fun onDateSet(timePickerView: TimePickerDialog, millseconds: Long) {
        currentMillSeconds = millseconds
        fullDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(millseconds))
        // EEEE gives the full weekday name in the default locale. Under Chinese it reads like 星期三,
        // and the replace shortens it to 周三.
        val dataTime = SimpleDateFormat("MM-dd EEEE HH:mm").format(millseconds)
        tvClassTime.text = dataTime.replace("星期","周")
    }

    companion object{
        fun launch(context: Context, lessonId: String, lessonType: String){
            val intent = Intent(context,MakeupActivity::class.java).apply {
                putExtra("lessonId",lessonId)
                putExtra("lessonType",lessonType)
            }
            context.startActivity(intent)
        }
    }
}
