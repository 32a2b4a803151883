/*
 * Shows one lesson's details for the lesson and product ids passed in the launch intent, fetching
 * either partner-lesson or main-lesson details through the view model and copying room, user and
 * play-list values into fields and text views. Those fields are read later: the enter button asks
 * the server whether the room is open, and on a true answer enterClassRoom picks one of four video
 * activities by partner mode, user type and room type. Users of type "0" may also pick a new start
 * time, which onDateSet sends back through updateLessonTime. init must call initIntent before
 * building any request, because every request uses mLessonId.
 */
package com.pribenix.apublic.study

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.tencent.trtc.TRTCCloudDef
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.CheckInClassRequestContent
import com.pribenix.apublic.api.LessonDetailRequestContent
import com.pribenix.apublic.api.LessonTimeUpdateRequestContent
import com.pribenix.apublic.api.ViewModelFactory
import com.pribenix.base.utils.Utils
import com.pribenix.base.helper.showToast
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.base.wxhelper.WeiXinAPIHelper
import com.pribenix.component.ZLLoading
import com.pribenix.live.BaseVideoPlayActivity
import com.pribenix.live.PairUser
import com.pribenix.live.PartnerTeacherVideoPlayActivity
import com.pribenix.live.PartnerVideoPlayActivity
import com.pribenix.live.RTCUser
import com.pribenix.live.ScanCameraActivity
import com.pribenix.live.VideoPlayActivity
import com.pribenix.live.base.BaseCameraActivity
import com.pribenix.live.core.TICManager
import kotlinx.android.synthetic.main.activity_study_detail.*

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements OnDateSetListener so the time picker built in selectTime can report the chosen time
 * to onDateSet on this activity.
 */
class StudyDetailActivity : BaseCameraActivity(R.layout.activity_study_detail), OnDateSetListener {

    /**
     * Built on first access, which is the first request in init; the factory wraps an ApiHelper
     * over a Retrofit ApiService for the given base URL, and ViewModelProviders returns the same
     * view model to this activity while it lives.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(
            this, ViewModelFactory(
                ApiHelper(
                    RetrofitBuilder.getService(ApiService::class.java, "https://api.lessons.example/")
                )
            )
        ).get(StudyDetailViewModel::class.java)
    }

    /**
     * Set in initIntent from the LESSON_ID extra and sent in every request, so it must be filled
     * before any view-model call.
     */
    private var mLessonId = ""
    /**
     * Overwritten with the response's room_type; enterClassRoom launches a screen only for "1" or
     * "2", so any other value makes the enter button do nothing after the check.
     */
    private var roomType = "1"
    /**
     * Minutes of lead time from the response, used only in the toast shown when the room cannot be
     * entered yet.
     */
    private var leadTime = ""
    private var startTime = ""
    /**
     * For main lessons this is lesson_time and for partner lessons course_duration; both are
     * passed unchanged to the video screens.
     */
    private var totalTime = ""
    /**
     * Kept in a field so the share buttons and the dismiss listener can close the same popup.
     */
    private var mPopShare: PopupWindow? = null
    private var isPartnerModel: Boolean = false
    /**
     * Nullable, but init reads it with !!, so the intent must carry PRODUCT_ID or init throws.
     */
    private var mProductId: String? = null
    /**
     * Zero means no time has been picked yet; selectTime then seeds it with the current time, and
     * onDateSet stores each pick so the picker reopens at the last choice.
     */
    private var currentMillSeconds: Long = 0

    override fun initTitleBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            val decorView = window.decorView
            // Assigning this one flag replaces any system UI visibility flags set earlier on the
            // decor view.
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, android.R.color.white)
        }
    }

    /**
     * Both branches send the same request fields; only the endpoint and the handler differ, and
     * the handlers ignore a null payload.
     */
    override fun init() {
        initIntent()
        if (isPartnerModel) {
            //陪练详情
            viewModel.getPartnerDetails(
                LessonDetailRequestContent(
                    UserCache.getUserId(),
                    UserCache.getToken(),
                    UserCache.getUserType(),
                    mLessonId,
                    mProductId!!
                )
            ).observe(this, Observer {
                // it.data?.data is null until the response body arrives, so early emissions reach
                // the handler as null and change nothing.
                handlePartnerData(it.data?.data)
            })
        } else {
            //主课详情
            viewModel.getLessonTVDetails(
                LessonDetailRequestContent(
                    UserCache.getUserId(),
                    UserCache.getToken(),
                    UserCache.getUserType(),
                    mLessonId,
                    mProductId!!
                )
            ).observe(this, Observer {
                handleData(it.data?.data)
            })
        }
        btnBack.setOnClickListener {
            onBackPressed()
        }
        ivShare.setOnClickListener {
            // User type "1" gets the first link and every other type the second.
            val url = if (UserCache.getUserType() == "1") {
                "http://api.lessons.example/studentapp.html"
            } else {
                "http://api.lessons.example/teachapp.html"
            }
            // The anchor view only supplies a window token; the popup is placed at the bottom of
            // the screen.
            popShareWindow(tvBottomAction, url, "分享", "乐学")
        }
        btnEnter.setOnClickListener {
            tryEnterClassRoom()
        }
        // Without camera permission the tap only starts the request and returns, so the user must
        // tap again after granting; the scan screen gets the first id of the matching play list,
        // which the detail handler fills.
        llScan1.setOnClickListener {
            if (!checkPermissionCamera()) {
                checkPermissions()
                return@setOnClickListener
            }
            ScanCameraActivity.launch(this, mPlay1List[0], mRoomId)
        }
        llScan2.setOnClickListener {
            if (!checkPermissionCamera()) {
                checkPermissions()
                return@setOnClickListener
            }
            ScanCameraActivity.launch(this, mPlay2List[0], mRoomId)
        }

        // In partner mode the second scan entry is hidden, and the first is made visible only for
        // user type "1".
        if (isPartnerModel) {
            tvScan1.text = "扫码"
            tvLessonType.text = "陪练课"
            if (UserCache.getUserType() == "1") {
                llScan1.visibility = View.VISIBLE
            }
            llScan2.visibility = View.GONE
        } else {
            tvLessonType.text = "主课"
        }

        // Only user type "0" gets the arrow and the tap handler for changing the lesson time.
        if ("0" == UserCache.getUserType()) {
            ivRightArrow.visibility = View.VISIBLE
            llLessonTime.setOnClickListener {
                //调用时间选择器
                selectTime()
            }
        }
    }

    private fun selectTime() {
        if (currentMillSeconds == 0L) {
            currentMillSeconds = System.currentTimeMillis()
        }
        // Shows month, day, hour and minute wheels starting at currentMillSeconds; the result
        // comes back through setCallBack(this) to onDateSet.
        val mDialogAll = TimePickerDialog.Builder()
            .setType(Type.MONTH_DAY_HOUR_MIN)
            .setCallBack(this)
            .setCurrentMillseconds(currentMillSeconds)
            .setThemeColor(resources.getColor(R.color.timepicker_dialog_bg))
            .setWheelItemTextNormalColor(resources.getColor(R.color.timepicker_dialog_bg))
            .setWheelItemTextSelectorColor(resources.getColor(R.color.blue_5e))
            .build()
        mDialogAll?.show(supportFragmentManager, "month_day_hour_minute")
    }

    /**
     * The observer may fire several times: LOADING shows a blocking dialog, and SUCCESS or ERROR
     * hides it before acting.
     */
    private fun tryEnterClassRoom() {
        viewModel.checkInClassRoom(
            CheckInClassRequestContent(
                UserCache.getUserId(),
                UserCache.getToken(),
                UserCache.getUserType(),
                mLessonId
            )
        ).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        ZLLoading.hideDialog()
                        // The payload is a boolean; true means the room may be entered now, false
                        // means it is still earlier than the lead time allows. The !! throws if
                        // the payload is null.
                        if (resource.data?.data!!) {
                            enterClassRoom()
                        } else {
                            Utils.showToast(this, "课程开始前${leadTime}分钟才能进入课堂")
                        }

                    }
                    Status.ERROR -> {
                        ZLLoading.hideDialog()
                        Utils.showToast(this, "获取课程状态失败")
                    }
                    Status.LOADING -> {
                        ZLLoading.showDialog(this, "", false)
                    }
                }
            }
        })
    }

    /**
     * 陪练，房间号，用户id，用户sig，同时上课的学生列表，start time,total time
     */
    private fun enterClassRoom() {
        // Partner lessons choose the screen by user type; main lessons choose it by roomType,
        // using the ids the detail handlers stored.
        if (isPartnerModel) {
            //陪练课
            if (UserCache.getUserType() == "1") {
                PartnerVideoPlayActivity.launch(
                    this,
                    mUserID,
                    mPeerUserId,
                    mUserSig,
                    mRoomId,
                    mPlay1List.toTypedArray(),
                    mPlay2List.toTypedArray(),
                    UserCache.getUserType(), startTime, totalTime
                )
            } else {
                // The teacher screen also gets the paired student list built in handlePartnerData,
                // plus the lesson id, SDK app id and video frame rate.
                PartnerTeacherVideoPlayActivity.launch(
                    this,
                    mUserID,
                    mPeerUserId,
                    mUserSig,
                    mRoomId,
                    mPlay1List.toTypedArray(),
                    mPlay2List.toTypedArray(),
                    UserCache.getUserType(), students, startTime, totalTime, "", mLessonId, mSdkAppId, mVideoFps, null
                )
            }


        } else {
            if (roomType == "1") {
                // Speaker ids fall back to empty strings when the detail response did not set
                // them.
                VideoPlayActivity.launch(
                    this,
                    mUserID,
                    mUserSig,
                    mRoomId,
                    mLessonId,
                    mPlay1List.toTypedArray(),
                    mPlay2List.toTypedArray(),
                    UserCache.getUserType(), startTime, totalTime, mTeacherSpkId ?: "", mStudentSpkId ?: ""
                )
            } else if (roomType == "2") {
                BaseVideoPlayActivity.launch(
                    this,
                    mUserID,
                    mPeerUserId,
                    mUserSig,
                    mRoomId,
                    mPlay1List.toTypedArray(),
                    mPlay2List.toTypedArray(),
                    UserCache.getUserType()
                )
            }
        }
    }

    /**
     * Network quality reports are ignored on this screen.
     */
    override fun onNetworkQuality(localQuality: TRTCCloudDef.TRTCQuality, remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>) {
    }

    /**
     * Maps users by list position. For a type "1" user with teachers [T0,T1,T2] and students
     * [S0,S1,S2]: own id and signature from S0, peer T0, mPlay1List [T1,S1], mPlay2List [T2,S2]. A
     * type "0" user gets own id and signature from T0, peer S0 and the same two lists. Entries
     * past index 2 are ignored, and the lists are appended to, not replaced.
     */
    private fun handleData(data: StudyDetailData?) {
        if (data != null) {
            roomType = data.room_type
            if ("1" == UserCache.getUserType()) {
                for ((index, user) in data.teacher_user.withIndex()) {
                    when (index) {
                        0 -> {//teacher
                            mTeacherSpkId = user.user_id
                            mPeerUserId = user.user_id
                        }
                        1 -> {
                            mPlay1List.add(user.user_id)
                        }
                        2 -> {
                            mPlay2List.add(user.user_id)
                        }
                    }
                }
                for ((index, user) in data.student_user.withIndex()) {
                    when (index) {
                        0 -> {//student
                            mUserID = user.user_id
                            mStudentSpkId = user.user_id
                            mUserSig = user.user_sig
                        }
                        1 -> {
                            // QR images are loaded only from the current user's own side: the
                            // student list for type "1", the teacher list for type "0".
                            Glide.with(this).load(user.qrcode_img).into(ivRoom1)
                            mPlay1List.add(user.user_id)
                        }
                        2 -> {
                            Glide.with(this).load(user.qrcode_img).into(ivRoom2)
                            mPlay2List.add(user.user_id)
                        }
                    }
                }
            } else if ("0" == UserCache.getUserType()) {
                for ((index, user) in data.teacher_user.withIndex()) {
                    when (index) {
                        0 -> {//teacher
                            mTeacherSpkId = user.user_id
                            mUserID = user.user_id
                            mUserSig = user.user_sig
                        }
                        1 -> {
                            Glide.with(this).load(user.qrcode_img).into(ivRoom1)
                            mPlay1List.add(user.user_id)
                        }
                        2 -> {
                            Glide.with(this).load(user.qrcode_img).into(ivRoom2)
                            mPlay2List.add(user.user_id)
                        }
                    }
                }
                for ((index, user) in data.student_user.withIndex()) {
                    when (index) {
                        0 -> {//student
                            mStudentSpkId = user.user_id
                            mPeerUserId = user.user_id
                        }
                        1 -> {
                            mPlay1List.add(user.user_id)
                        }
                        2 -> {
                            mPlay2List.add(user.user_id)
                        }
                    }
                }
            }

            leadTime = data.lead_time
            startTime = data.lesson_start
            totalTime = data.lesson_time
            // toInt throws NumberFormatException when room_number is not a whole number.
            mRoomId = data.room_number.toInt()
            tvVersion.text = data.product_name
            tvTeacherName.text = data.teacher_name
            tvStudentName.text = data.user_name
            // The label shows the same lesson_time value that is stored as totalTime.
            tvLessonTime.text = data.lesson_time
        }
    }


    /**
     * Partner data uses only indices 0 and 1. A type "1" user gets own id from S0, peer T0,
     * mPlay1List [S1], mPlay2List [T1]. A type "0" user gets own id from T0, peer S0, mPlay2List
     * [T1], mPlay1List [S1].
     */
    private fun handlePartnerData(data: StudyDetailData1?) {
        if (data != null) {
            roomType = data.room_type
            if (UserCache.getUserType() == "1") {
                for ((index, user) in data.student_user.withIndex()) {
                    when (index) {
                        0 -> {//student
                            mUserID = user.user_id
                            mUserSig = user.user_sig
                        }
                        1 -> {
                            Glide.with(this).load(user.qrcode_img).into(ivRoom1)
                            mPlay1List.add(user.user_id)
                        }
                    }
                }
                for ((index, user) in data.teacher_user.withIndex()) {
                    when (index) {
                        0 -> {//teacher
                            mPeerUserId = user.user_id
                        }
                        1 -> {
                            mPlay2List.add(user.user_id)
                        }
                    }
                }
            } else if ("0" == UserCache.getUserType()) {
                for ((index, user) in data.teacher_user.withIndex()) {
                    when (index) {
                        0 -> {//teacher
                            mUserID = user.user_id
                            mUserSig = user.user_sig
                        }
                        1 -> {
                            Glide.with(this).load(user.qrcode_img).into(ivRoom1)
                            mPlay2List.add(user.user_id)
                        }
                    }
                }
                for ((index, user) in data.student_user.withIndex()) {
                    when (index) {
                        0 -> {//student
                            mPeerUserId = user.user_id
                        }
                        1 -> {
                            mPlay1List.add(user.user_id)
                        }
                    }
                }
            }

            // Each student_list entry with at least two users becomes a pair, with the first user
            // as student and the second as teacher; shorter or null entries are skipped.
            data.student_list.forEachIndexed { _, user ->
                val users = user.user
                if (!users.isNullOrEmpty() && users.size >= 2) {
                    val student = RTCUser(users[0].user_id, users[0].qrcode_img, users[0].user_sig, users[0].user_name)
                    val teacher = RTCUser(users[1].user_id, users[1].qrcode_img, users[1].user_sig, users[1].user_name)
                    students.add(PairUser(student, teacher))
                }
            }
            leadTime = data.lead_time
            startTime = data.lesson_start
            // Unlike handleData, the duration passed on comes from course_duration, while the
            // label still shows lesson_time.
            totalTime = data.course_duration
            mRoomId = data.room_number.toInt()
            tvVersion.text = data.product_name
            tvTeacherName.text = data.teacher_name
            tvStudentName.text = data.user_name
            tvLessonTime.text = data.lesson_time
        }
    }

    private fun initIntent() {
        // The !! makes LESSON_ID a required extra; the partner flag defaults to false when absent.
        mLessonId = intent.getStringExtra(LESSON_ID)!!
        mProductId = intent.getStringExtra(PRODUCT_ID)
        // This key must match the literal used in launch, since it is not one of the companion
        // constants.
        isPartnerModel = intent.getBooleanExtra("is_partner_model", false)

    }

    /**
     * The enter button is enabled only after a successful TIC login and disabled on failure; each
     * result also shows a toast.
     */
    private fun login(userID: String, userSig: String) {
        mTicManager?.login(userID, userSig, object : TICManager.TICCallback<Any?> {
            override fun onSuccess(data: Any?) {
                btnEnter.isEnabled = true
                showToast(this@StudyDetailActivity, "登录成功")
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                btnEnter.isEnabled = false
                showToast(this@StudyDetailActivity, "登录失败")
            }
        })
    }

    /**
     * share
     */
    private fun popShareWindow(view: View, url: String, title: String, content: String) {
        // Inflated with no parent, so the popup size comes from the PopupWindow arguments: full
        // width, content height, focusable.
        val mMenuView = LayoutInflater.from(this).inflate(R.layout.layout_pop_share, null)
        mPopShare = PopupWindow(
            mMenuView,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            true
        )
        val shareFriend = mMenuView.findViewById(R.id.tv_share_wx_friend) as TextView
        val shareGroup = mMenuView.findViewById(R.id.tv_share_wx_group) as TextView

        shareFriend.setOnClickListener {//微信好友
            // Share type 0 is passed for the friend entry and 1 for the group entry; the popup
            // closes right after the share call.
            doWXShare(0, url, title, content)
            mPopShare?.dismiss()
        }

        //微信朋友圈
        shareGroup.setOnClickListener {
            doWXShare(1, url, title, content)
            mPopShare?.dismiss()
        }
        //设置弹出窗体的动画效果
        mPopShare?.animationStyle = R.style.PopupWindow_Animation_Bottom
        mPopShare?.isTouchable = true
        mPopShare?.isOutsideTouchable = false
        mPopShare?.isFocusable = true
        // Gives the popup a non-null background, which PopupWindow uses to handle touches and
        // dismissal on older platform versions.
        mPopShare?.setBackgroundDrawable(BitmapDrawable() as Drawable?)
        //添加pop窗口关闭事件
        mPopShare?.setOnDismissListener {
            val params = window.attributes
            params.alpha = 1f
            window.attributes = params
            mPopShare?.dismiss()
        }
        // Dims the activity to 40% opacity while the popup is shown.
        val params = window.attributes
        params.alpha = 0.4f
        window.attributes = params
        mPopShare?.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        mPopShare?.update()
    }

    /**
     * wx share
     */
    private fun doWXShare(type: Int, url: String, title: String, content: String) {
        val iconResId: Int
        // The share icon depends on user type: "0" gets one logo and every other type the other.
        iconResId = if ("0" == UserCache.getUserType()) {
            R.mipmap.ic_t_logo
        } else {
            R.mipmap.ic_s_log
        }
        val api = WeiXinAPIHelper.getInstance()
        api.setContext(this@StudyDetailActivity)
        // The share is sent only when the helper reports itself usable; otherwise the tap does
        // nothing.
        if (api != null && api.isUseAble()) {
            api.doShare(this@StudyDetailActivity, iconResId, url, title, content, type)
        }
    }

    /**
     * 以下检查权限
     */
    private fun checkPermissions() {
        // Below API 23 permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT < 23) {
            return
        }
        val list = arrayListOf<String>()
        //权限名
        if (!checkPermissionCamera()) {
            list.add(Manifest.permission.CAMERA)
        }
        // Returns early when the camera is already granted, so no system dialog appears.
        if (list.size < 1) {
            return
        }

        //转换为数组
        val permissions = list.toTypedArray()
        // The request code 9600 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 9600)
    }

    //check permission
    private fun checkPermissionCamera(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // For each denied permission, the toast appears only when the system says a rationale
        // should be shown, which is false after the user chose not to be asked again.
        if (requestCode == 9600) {
            for (i in grantResults.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //被禁止后弹此框
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            permissions[i]
                        )
                    ) {
                        showToast(this, permissions[i] + " 权限未申请")
                    }
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    companion object {
        const val PRODUCT_ID: String = "PRODUCT_ID"
        const val LESSON_ID: String = "LESSON_ID"
        const val TAG: String = "StudyDetailActivity"
        /**
         * Puts the lesson id, product id and partner flag under the keys initIntent reads, then
         * starts the activity from the given context.
         */
        fun launch(context: Context, lessonId: String, productId: String, isPartnerModel: Boolean) {
            Intent(context, StudyDetailActivity::class.java).apply {
                putExtra(LESSON_ID, lessonId)
                putExtra(PRODUCT_ID, productId)
                putExtra("is_partner_model", isPartnerModel)
                context.startActivity(this)
            }
        }
    }

    /**
     * 修改上课时间
     */
    override fun onDateSet(timePickerView: TimePickerDialog?, millseconds: Long) {
        // The picked time is kept so the picker reopens there, then formatted twice: a full
        // timestamp for the server and a short month-day, weekday and time label for the screen.
        currentMillSeconds = millseconds
        val timeStamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(millseconds))
        // SimpleDateFormat without a locale uses the device default, so the weekday text, and
        // whether the replace below matches anything, depends on that locale.
        val lastTime = SimpleDateFormat("MM-dd EEEE HH:mm").format(millseconds)
        tvLessonTime.text = lastTime.replace("星期", "周")
        // The label is changed before the request returns, and the timestamp string is sent as the
        // new start time.
        updateLessonTime(timeStamp)
    }

    private fun updateLessonTime(startTime: String) {
        // Lesson type "2" marks partner lessons and "1" main lessons, matching which detail
        // endpoint init used.
        val lessonType = if (isPartnerModel) {
            "2"
        } else {
            "1"
        }
        viewModel.updateLessonTime(
            LessonTimeUpdateRequestContent(
                mLessonId,
                UserCache.getUserId(),
                UserCache.getToken(),
                UserCache.getUserType(),
                lessonType,
                startTime
            )
        ).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        ZLLoading.hideDialog()
                        // The refresh flag in UserCache is set only on success, after the loading
                        // dialog is hidden.
                        UserCache.setRefreshStudies(applicationContext, "1")
                        Utils.showToast(applicationContext, "修改课程开始时间成功")
                    }
                    Status.ERROR -> {
                        ZLLoading.hideDialog()
                        Utils.showToast(applicationContext, "修改课程开始时间失败")
                    }
                    Status.LOADING -> {
                        ZLLoading.showDialog(this, "", false)
                    }
                }
            }
        })

    }

}
