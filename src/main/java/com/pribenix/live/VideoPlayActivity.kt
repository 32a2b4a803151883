/*
 * Runs a full-screen playback screen for a lesson room with two remote video players, a PDF list
 * and a session clock. launch packs the room and lesson extras; init reads them, logs the lesson
 * start, builds both VideoPlayFragment players with their enlarge, switch and rotate handlers, and
 * starts a one-second timer. onResume, the stream-available callback and the switch handlers bind
 * the stream ids chosen by show1Index and show2Index through playVideo. The remote enter and leave
 * callbacks update the online status label. A drop-down popup changes the TRTC QoS preference and
 * uploads it as a log. A back press logs the lesson end before finishing.
 */
package com.pribenix.live

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.observe
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudDef
import com.pribenix.base.helper.showToast
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.pdf.PDFListFragment
import com.pribenix.base.utils.UserCache
import com.pribenix.component.tagview.ResolutionUtil
import com.pribenix.live.base.BaseVideoPlayCameraActivity
import com.pribenix.live.core.TICClassroomOption
import com.pribenix.live.core.TICManager
import com.pribenix.live.qr.TerminalTVInfoViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class VideoPlayActivity : BaseVideoPlayCameraActivity(R.layout.activity_video_play) {

    /**
     * Created lazily on first use, which is the lesson-log call in init. The factory wraps the
     * Retrofit service in ApiHelper. The lesson-log and video-log calls both go through this one
     * view model.
     */
    private val mInfoViewModel by lazy {
        ViewModelProviders.of(
            this,
            ViewModelFactory(
                ApiHelper(
                    (RetrofitBuilder.getService(
                        ApiService::class.java,
                        "https://api.lessons.example/"
                    ))
                )
            )
        ).get(TerminalTVInfoViewModel::class.java)
    }

    /**
     * Index of the stream shown by player 1 in mPlay1List. The switch handler only ever sets it to
     * 0 or 1.
     */
    var show1Index = 0

    /**
     * Index of the stream shown by player 2 in mPlay2List. It follows the same 0/1 rule as
     * show1Index.
     */
    var show2Index = 0

    /**
     * Both enlarge handlers write this flag, so it holds the result of whichever player was
     * toggled last.
     */
    private var isLarge = false

    /**
     * Holds each container's own layout params. Each is captured on that player's first enlarge
     * click, so it can be put back when the player shrinks again.
     */
    private var layoutParams1: ViewGroup.LayoutParams? = null
    private var layoutParams2: ViewGroup.LayoutParams? = null

    private var popup: MultiSelectPop? = null

    private lateinit var mContainerLarge11: FrameLayout

    private lateinit var mContainer1: FrameLayout
    private lateinit var mContainer2: FrameLayout

    private lateinit var fragment1: VideoPlayFragment

    private lateinit var fragment2: VideoPlayFragment

    /**
     * Drives the elapsed-time label. It is created in init and cancelled and cleared in onDestroy.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    private val mPDFListFragment = PDFListFragment.newInstance()


    private var mLessonId = ""
    var startTime = ""

    private var totalTime = ""


    companion object {
        const val TAG = "VideoPlayActivity"
        const val PARAMS_CURRENT_USER_TYPE = "CURRENT_USER_TYPE"

        const val url = "http://docs.example/item/2020/1.pdf"
        /**
         * Starts this screen. Most of the values go in as extras. init reads START_TIME,
         * TOTAL_TIME and LESSON_ID itself, so lessonId must be given for init's non-null read to
         * succeed.
         */
        fun launch(
            context: Context,
            userId: String?,
            userSig: String?,
            roomId: Int,
            lessonId: String,
            playStudentList: Array<String>,
            playTeacherList: Array<String>,
            currentUserType: String,
            startTime: String,
            totalTime: String,
            teacherSpkId: String,
            studentSpkId: String
        ) {
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra("USER_ID", userId)
            intent.putExtra("USER_SIG", userSig)
            intent.putExtra("USER_ROOM", roomId)

            intent.putExtra("LESSON_ID", lessonId)
            intent.putExtra("TOTAL_TIME", totalTime)
            intent.putExtra("START_TIME", startTime)
            intent.putExtra("LESSON_ID", lessonId)
            intent.putExtra("PLAYER_STUDENT_ROOM", playStudentList)
            intent.putExtra("PLAYER_TEACHER_ROOM", playTeacherList)
            intent.putExtra(PARAMS_CURRENT_USER_TYPE, currentUserType)
            intent.putExtra("TEACHER_SPK_ID", teacherSpkId)
            intent.putExtra("STUDENT_SPK_ID", studentSpkId)

            context.startActivity(intent)
        }
    }

    /**
     * Shows the window full screen with no action bar. On API 21 and above it sets only the
     * light-status-bar flag, which replaces any other system UI flags on the decor view.
     */
    override fun initTitleBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        supportActionBar?.hide()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this,android.R.color.white)
            }

    }

    /**
     * Returns the current time as "yyyy-MM-dd HH:mm:ss" in the default time zone, for example
     * "2021-03-04 09:05:07". If formatting throws, it returns an empty string.
     */
    private fun getCurDateStr(): String {
        try {
            val timestamp=System.currentTimeMillis()
            val calendar = Calendar.getInstance()
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return format.format(Date(timestamp))
        } catch (e: Exception) {

            return ""
        }
    }

    /**
     * Order matters here. The lesson id must be read before the start log is built. Both fragments
     * are created before their containers are looked up, but the enlarge handlers only touch the
     * containers on click, after init has assigned them. The timer is scheduled last, once
     * startTime is set.
     */
    override fun init() {
        super.init()

        // For user type "1" the label tracks the teacher speaker, and for other types it tracks
        // the student speaker. onRemoteUserEnterRoom and onRemoteUserLeaveRoom make the same
        // split.
        if (UserCache.getUserType() == "1") {
            findViewById<TextView>(R.id.tvStatus).text = "教师离线"
        } else {
            findViewById<TextView>(R.id.tvStatus).text = "学生离线"
        }

        startTime = intent.extras?.getString("START_TIME", "") ?: ""

        totalTime = intent.extras?.getString("TOTAL_TIME", "") ?: ""
        mLessonId = intent.getStringExtra("LESSON_ID")!!

        // Lesson log type "1" carries the entry time in rumSaveTime. The matching type "2" entry
        // in onBackPressed carries the exit time in rumExtraTime instead.
        val content = LessonLogContent(
            userId = UserCache.getUserId(),
            lessonId = mLessonId,
            type = "1",
            rumSaveTime = getCurDateStr(),
            rumExtraTime = ""
        )

        // The result is observed only so the request runs. Success and error are both ignored.
        mInfoViewModel.updateLessonLog(content).observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                }
                Status.ERROR -> {
                }
                else -> {
                }
            }
        }


        fragment1 =
            VideoPlayFragment.newInstance(mPlay1List.toTypedArray()).apply {
                addOnLargeClickListener {
                    try {
                        // The container's own params are saved only once. Later toggles can then
                        // restore them even while the container holds the large container's
                        // params.
                        if (layoutParams1 == null) {
                            layoutParams1 = mContainer1.layoutParams
                        }
                        // Each player reads its own size from whether its container holds the large params.
                        if (mContainer1.layoutParams === mContainerLarge11.layoutParams) {
                            mContainer1.apply {
                                layoutParams = layoutParams1
                            }
                            isLarge = false
                            fragment1.setImageRes(R.mipmap.ui_video_large)
                        } else {
                            mContainer1.apply {
                                layoutParams = mContainerLarge11.layoutParams
                            }
                            isLarge = true
                            fragment1.setImageRes(R.mipmap.ui_video_small)
                        }
                    } catch (e: Exception) {
                        //do nothing
                    }

                }
                // Stops the current stream and then starts the other one in the same player.
                // abs(0-1)=1 and abs(1-1)=0, so mPlay1List must hold at least two ids.
                addOnChangeClickListener {
                    stopPlayVideo(mPlay1List[show1Index])

                    // 在0和1之间切换
                    show1Index = Math.abs(show1Index - 1)

                    playVideo(mPlay1List[show1Index], this@apply)
                    showToast(this@VideoPlayActivity, "切换成功")
                }
                // Turns player 1's current remote stream by 180 degrees. Player 2 has no reverse
                // handler.
                addOnReverseListener {
                    mTrtcCloud?.apply {
                        setRemoteViewRotation(mPlay1List[show1Index], TRTCCloudDef.TRTC_VIDEO_ROTATION_180)
                    }
                }
            }

        fragment2 =
            VideoPlayFragment.newInstance(mPlay2List.toTypedArray()).apply {
                addOnLargeClickListener {
                    try {
                        if (layoutParams2 == null) {
                            layoutParams2 = mContainer2.layoutParams
                        }

                        if (mContainer2.layoutParams === mContainerLarge11.layoutParams) {
                            mContainer2.apply {
                                layoutParams = layoutParams2
                            }
                            isLarge = false
                            fragment2.setImageRes(R.mipmap.ui_video_large)
                        } else {
                            mContainer2.apply {
                                layoutParams = mContainerLarge11.layoutParams
                            }
                            isLarge = true
                            fragment2.setImageRes(R.mipmap.ui_video_small)
                        }
                    } catch (e: Exception) {
                        //do nothing
                    }
                }
                addOnChangeClickListener {
                    stopPlayVideo(mPlay2List[show2Index])

                    // 在0和1之间切换
                    show2Index = Math.abs(show2Index - 1)

                    playVideo(mPlay2List[show2Index], this@apply)
                    showToast(this@VideoPlayActivity, "切换成功")
                }
            }

        // Each fragment goes in its own transaction and back-stack entry. With only these three
        // added, the fragment count is 3, and onBackPressed uses that count to decide whether to
        // log and finish.
        supportFragmentManager.beginTransaction()
            .add(R.id.container1, fragment1)
            .addToBackStack("play1")
            .commit()
        supportFragmentManager.beginTransaction()
            .add(R.id.container2, fragment2)
            .addToBackStack("play2")
            .commit()

        supportFragmentManager.beginTransaction()
            .add(R.id.pdfViewContainer, mPDFListFragment)
            .addToBackStack("PDFListFragment")
            .commit()

        mContainerLarge11 = findViewById(R.id.containerLarge11)

        mContainer1 = findViewById(R.id.container1)
        mContainer2 = findViewById(R.id.container2)

        findViewById<TextView>(R.id.tvType).setOnClickListener {
            onPopupButtonClick(it)
        }

        findViewById<TextView>(R.id.tvFinish).setOnClickListener {
            finish()
        }

        if (timer == null) {
            timer = Timer()
        }

        if (timerTask == null) {
            // The task runs on the Timer's background thread, so the label update is posted to the
            // UI thread. It fires first after one second and then every second.
            timerTask = object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        findViewById<TextView>(R.id.tvTime).text = getCurrentOffsetSeconds(startTime)
                    }
                }
            }
        }
        timer?.schedule(timerTask, 1_000, 1_000)
    }



    /**
     * Cancels the timer and its task and clears both fields, so no UI update is posted after the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer?.cancel()
            timer = null
            timerTask!!.cancel()
            timerTask = null
        }
    }


    /**
     * Formats the time since start as HH:MM:SS. For example, 3725 seconds gives h=1,
     * m=(3725-3600)/60=2 and s=5, so "01:02:05". The string is parsed as "yyyy/MM/dd HH:mm:ss". An
     * empty or unparsable start is caught and returns "00:00:00".
     */
    fun getCurrentOffsetSeconds(start:String): String {
        var t=0L;
        var timeDiff="00:00:00"
        val sdf=SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        try {

            t = sdf.parse(start).getTime()
            val timestamp= Date().getTime()
            val seconds =  (timestamp - t) / 1000
            //大于99小时则不更新
            if (seconds <= 356400){
                val s = seconds % 60
                val h = seconds/3600
                val m = (seconds - h*3600) / 60
                timeDiff = String.format("%02d:%02d:%02d", h, m, s)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return timeDiff
    }

    /**
     * Puts the chosen label into the qosType slot for user type "1" and into the vType slot
     * otherwise. The other slot stays empty.
     */
    private fun uploadLog(type: String) {
        var vType = ""
        var qosType = ""
        if (UserCache.getUserType() == "1") {
            qosType = type
        } else {
            vType = type
        }

        val content = UserLogVideoContent(
            UserCache.getUserId(),
            "",
            qosType,
            vType
        )
        mInfoViewModel.updateUserVideoLog(content).observe(this) {
            when (it?.status) {
                Status.SUCCESS -> {
                }
                Status.ERROR -> {
                }
                else -> {
                }
            }
        }

    }

    /**
     * The popup is built once and reused on later clicks. Position 1 selects the clear preference
     * and position 2 the smooth preference. Any other position changes nothing.
     */
    private fun onPopupButtonClick(button: View) {
        if (popup == null) {
            popup = MultiSelectPop(this, R.layout.popupwindow_multi, object : MultiSelectPop.MultiPosBack {
                override fun itemClick(pos: Int) {
                    when (pos) {
                        1 -> {
                            mTrtcCloud?.apply {
                                val qosParam = TRTCCloudDef.TRTCNetworkQosParam()
                                qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR
                                setNetworkQosParam(qosParam)
                            }
                            findViewById<TextView>(R.id.tvType).text = "清晰优先"
                            uploadLog("清晰优先")
                        }
                        2 -> {
                            mTrtcCloud?.apply {
                                val qosParam = TRTCCloudDef.TRTCNetworkQosParam()
                                qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH
                                setNetworkQosParam(qosParam)
                            }
                            findViewById<TextView>(R.id.tvType).text = "流畅优先"
                            uploadLog("流畅优先")
                        }
                    }


                }

            })
        }

        popup?.let {
            // The negative y offset shifts the popup 90 dp upward from its normal drop-down spot
            // below the button.
            it.showAsDropDown(button, 0, -(ResolutionUtil.dpToPx(this, 90f)))
        }

    }

    /**
     * Rebinds both players to their currently selected streams and starts local audio. onPause
     * stops only the audio, so the remote views keep their binding.
     */
    override fun onResume() {
        super.onResume()

        var s = mPlay1List[show1Index]
        playVideo(s, fragment1)

        var s2 = mPlay2List[show2Index]
        playVideo(s2, fragment2)

        playAudio()
    }

    override fun onPause() {
        super.onPause()
        stopPlayAudio()
    }
    override fun onTICRecvCustomMessage(fromUserId: String, data: ByteArray) {
        super.onTICRecvCustomMessage(fromUserId, data)
    }

    /**
     * Rebinding on every available event also restarts a player whose stream was already showing.
     */
    override fun onTICUserVideoAvailable(userId: String?, available: Boolean) {
        super.onTICUserVideoAvailable(userId, available)
        Log.i("BaseVideoPlayCamera", "onTICUserVideoAvailable:--->$userId|$available")
        // Both players rebind once a remote stream becomes
        // available.
        if (available) {
            playVideo(mPlay1List[show1Index], fragment1)
            playVideo(mPlay2List[show2Index], fragment2)
        }
    }

    /**
     * Uses fill render mode, then starts the remote stream into the fragment's video view. The
     * view's userId is tagged with the stream id plus "0".
     */
    fun playVideo(userId: String, target: VideoPlayFragment) {
        mTrtcCloud?.apply {
            setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL)
            startRemoteView(userId, target.txCloudVideoView)
            Log.w(TAG, "playVideo: $userId")
            target.txCloudVideoView.userId = userId + "0"
        }

    }

    private fun playAudio() {
        mTrtcCloud?.apply {
            startLocalAudio()
        }
    }

    private fun stopPlayAudio() {
        mTrtcCloud?.apply {
            stopLocalAudio()
        }
    }

    fun stopPlayVideo(userId: String) {
        mTrtcCloud?.stopRemoteView(userId)

    }

    /**
     * Stops any local camera preview and sets smooth as the starting preference. This matches the
     * second popup choice.
     */
    override fun initTrtc() {
        mTrtcCloud?.let {
            it.stopLocalPreview()

            val qosParam = TRTCCloudDef.TRTCNetworkQosParam()
            qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH
            it.setNetworkQosParam(qosParam)
        }
    }

    /**
     * Enters the TRTC room as an anchor in the live scene, then joins the TIC classroom with the
     * same room id. Each outcome is reported only by a toast.
     */
    override fun joinClass() {
        val classroomOption = TICClassroomOption()
        classroomOption.classId = (mRoomId)
        val trtcParams = TRTCCloudDef.TRTCParams()
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor
        // TRTC SDKAppID
        trtcParams.sdkAppId = 0
        trtcParams.userId = mUserID
        trtcParams.roomId = mRoomId
        trtcParams.userSig = mUserSig
        mTrtcCloud?.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE)
        mTicManager?.joinClassroom(
            classroomOption,
            object : TICManager.TICCallback<Any?> {
                override fun onSuccess(data: Any?) {
                    showToast(this@VideoPlayActivity, "进入课堂成功")
                }

                override fun onError(module: String?, errCode: Int, errMsg: String) {
                    // Error code 10015 gets its own message. Every other error shows the general
                    // failure message.
                    if (errCode == 10015) {

                        showToast(this@VideoPlayActivity, "课堂不存在")
                    } else {

                        showToast(this@VideoPlayActivity, "进入课堂失败")
                    }
                }
            })
    }

    /**
     * More than the three fragments added in init means something else is on top, and the default
     * back handling removes it. Otherwise the lesson-exit log is sent and the activity finishes
     * right away, without waiting for the result.
     */
    override fun onBackPressed() {

        val fragments = supportFragmentManager.fragments
        if (fragments.size > 3) {
            super.onBackPressed()
        } else {
            val content = LessonLogContent(
                userId = UserCache.getUserId(),
                lessonId = mLessonId,
                type = "2",
                rumSaveTime = "",
                rumExtraTime = getCurDateStr()
            )

            mInfoViewModel.updateLessonLog(content).observe(this) {
                when (it?.status) {
                    Status.SUCCESS -> {
                    }
                    Status.ERROR -> {
                    }
                    else -> {
                    }
                }
            }
            finish()
        }
    }


    /**
     * Only the awaited speaker counts: the teacher speaker id for user type "1", and the student
     * speaker id otherwise. Other users entering leave the label unchanged.
     */
    override fun onRemoteUserEnterRoom(userId: String?) {
        super.onRemoteUserEnterRoom(userId)
        Log.w("BaseVideoPlayCamera->", "onRemoteUserEnterRoom: $userId")
        if (UserCache.getUserType() == "1") {
            if (userId == mTeacherSpkId) {
                findViewById<TextView>(R.id.tvStatus).text = "教师在线"
            }
        } else {
            if (userId == mStudentSpkId) {
                findViewById<TextView>(R.id.tvStatus).text = "学生在线"
            }
        }

    }

    /**
     * This mirrors onRemoteUserEnterRoom, so the label goes offline only when the awaited speaker
     * leaves.
     */
    override fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {
        super.onRemoteUserLeaveRoom(userId, reason)
        Log.w("BaseVideoPlayCamera->", "onRemoteUserLeaveRoom: $userId")
        if (UserCache.getUserType() == "1") {
            if (userId == mTeacherSpkId) {
                findViewById<TextView>(R.id.tvStatus).text = "教师离线"
            }
        } else {

            if (userId == mStudentSpkId) {
                findViewById<TextView>(R.id.tvStatus).text = "学生离线"
            }
        }
    }

    override fun onNetworkQuality(
        trtcQuality: TRTCCloudDef.TRTCQuality?,
        arrayList: ArrayList<TRTCCloudDef.TRTCQuality>?
    ) {

    }

    /**
     * Returns no view, because this screen binds remote streams itself through playVideo into the
     * two fragments.
     */
    override fun getTXCloudVideoViewByUserId(userId: String?): TXCloudVideoView? {
        return null
    }

    /**
     * Returns no view for an entering member. Stream binding happens in playVideo and the
     * stream-available callback instead.
     */
    override fun onMemberEnter(userId: String?): TXCloudVideoView? {
        return null
    }

    override fun onMemberLeave(userId: String?) {

    }
}
