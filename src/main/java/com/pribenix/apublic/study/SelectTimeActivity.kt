/*
 * Lets the user move a lesson's start time. It shows the current time, loads change reasons
 * through BViewModel, takes a new time from a month-day-hour-minute picker and sends lessonId, the
 * new time, the lesson type, the chosen reason's type_id and a remark to
 * BViewModel.updateLessonTime. onDateSet keeps currentMillSeconds, fullDateTime and the label in
 * step. reasons and reasonList are filled together, so cutPos indexes both.
 */
package com.pribenix.apublic.study

import android.content.Context
import android.content.Intent
import android.view.Gravity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.R
import com.pribenix.base.BViewModel
import com.pribenix.base.MultiChoosePopUp
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.ReasonLDetailBean
import com.pribenix.base.utils.Utils
import kotlinx.android.synthetic.main.activity_select_time.*
import kotlinx.android.synthetic.main.activity_select_time.view.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class SelectTimeActivity: BaseActivity(R.layout.activity_select_time), OnDateSetListener {
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }
    private lateinit var lessonId: String
    private lateinit var lessonType: String
    private  var lessonTime: String? = null
    private  var currentMillSeconds: Long = 0L
    private var fullDateTime: String = ""
    private var reasonList = ArrayList<ReasonLDetailBean>()
    companion object {
        // init reads lessonId, lessonType and lessonStart with !!, so they must be non-null, and
        // lessonStart should use the yyyy/MM/dd HH:mm:ss form that init parses; lessonTime may be
        // null because it is only shown as text.
        fun launch(context: Context, lessonId: String, lessonType: String, lessonTime: String?, lessonStart: String) {
            val intent = Intent(context, SelectTimeActivity::class.java)
            intent.putExtra("lessonId",lessonId)
            intent.putExtra("lessonType",lessonType)
            intent.putExtra("lessonTime",lessonTime)
            intent.putExtra("lessonStart",lessonStart)
            context.startActivity(intent)
        }
    }
    override fun init() {
        lessonId = intent.getStringExtra("lessonId")!!
        lessonType = intent.getStringExtra("lessonType")!!
        lessonTime = intent.getStringExtra("lessonTime")
        fullDateTime = intent.getStringExtra("lessonStart")!!
        // If lessonStart does not parse, the exception is swallowed and sDate stays 0, which the
        // picker later treats as "start from now".
        var sDate = 0L
        try {
           val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            val date = dateFormat.parse(fullDateTime)
            sDate = date!!.time
        }catch (e: Exception){

        }
        currentMillSeconds = sDate
        // Shows the caller's display text until a pick, after which onDateSet replaces it.
        tvClassTime.text = lessonTime

        bar.tvTitle.text = "修改时间"
        tvCategory.hint =  "请选择修改原因"
        bar.imgBack.setOnClickListener { finish() }
        // The reply arrives later through reasonListData, so if the popup is opened first it has
        // no choices yet.
        mViewModel.getReasons()

        llSendScope.setOnClickListener {
            MultiChoosePopUp(
                this,
                reasons,
                "",
                object : MultiChoosePopUp.ItemClickCallback {
                    override fun onClick(position: Int) {
                        tvCategory.text = reasons.get(position)
                        // -1 until a reason is picked; the send button checks for it.
                        cutPos = position
                    }

                }
            ).showAtLocation(root, Gravity.BOTTOM, 0, 0)
        }


        llTime.setOnClickListener {
            // When there is no parsed start and no earlier pick, the picker opens at the current
            // moment.
            if (currentMillSeconds == 0L){
                currentMillSeconds = System.currentTimeMillis()
            }
            val mDialogAll =
                TimePickerDialog.Builder().setTitleStringId("时间选择").setType(Type.MONTH_DAY_HOUR_MIN)
                    .setCallBack(this@SelectTimeActivity).setCurrentMillseconds(currentMillSeconds)
                    .setThemeColor(
                        resources
                            .getColor(R.color.timepicker_dialog_bg)
                    )
                    .setWheelItemTextNormalColor(
                        resources
                            .getColor(R.color.timepicker_dialog_bg)
                    )
                    .setWheelItemTextSelectorColor(resources.getColor(R.color.blue_5e))
                    .build()
            mDialogAll?.show(supportFragmentManager, "month_day_hour_minute")
        }

        // Checks run in this order: reason, then time, then remark. The first failure shows a
        // toast and stops, and the update is sent only when all three pass.
        tvSend.setOnClickListener {
            if (cutPos == -1){
                ToastUtils.s(this@SelectTimeActivity,"请选择修改原因")
                return@setOnClickListener
            }
            // Compares whole seconds, so a time in the current second passes. A start that failed
            // to parse and was never changed is still 0 and is rejected here.
            if (currentMillSeconds/1000 <  System.currentTimeMillis()/1000){
                ToastUtils.s(this@SelectTimeActivity,"不能修改成比当前时间小的时间")
                return@setOnClickListener
            }
            if (etText.text.toString().isEmpty()){
                ToastUtils.s(this@SelectTimeActivity,"请输入修改备注")
                return@setOnClickListener
            }
            // fullDateTime is the caller's lessonStart until a pick; after a pick it has the
            // yyyy-MM-dd HH:mm:ss form from onDateSet.
            mViewModel.updateLessonTime(lessonId, fullDateTime, lessonType, reasonList[cutPos].type_id, etText.text.toString())
        }

        mViewModel.handleDataLiveData.observe(this, Observer {
            // Only "2" is acted on, with a toast and finish(); every other value leaves the screen
            // open.
            when (it) {
               "2" -> {
                    Utils.showToast(applicationContext, "修改课程开始时间成功")
                    finish()
                }
                else -> {

                }
            }
        })

        mViewModel.reasonListData.observe(this, {
            // Appends to both lists in the same order, so reasons[i] is reasonList[i].type_name; a
            // second emission appends again rather than replacing.
            reasonList.addAll(it)
            for (a in it){
                reasons.add(a.type_name)
            }
        })
    }


    var reasons: ArrayList<String> = ArrayList()
    var cutPos = -1


    override fun onDateSet(timePickerView: TimePickerDialog, millseconds: Long) {
        currentMillSeconds = millseconds
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        fullDateTime = dateFormat.format(Date(millseconds))
        // EEEE gives the full weekday name in the default locale, and the replace below shortens
        // the Chinese prefix, so 03-05 星期二 14:30 shows as 03-05 周二 14:30.
        val hourMinDateTime = SimpleDateFormat("MM-dd EEEE HH:mm").format(millseconds)
        val text: String =
            hourMinDateTime.replace("星期","周")
        tvClassTime.setText(text)
    }
}
