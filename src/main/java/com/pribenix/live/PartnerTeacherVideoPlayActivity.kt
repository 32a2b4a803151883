/*
 * Runs the teacher's side of a paired live lesson on Tencent TRTC. It shows two main video windows
 * fed from mPlay1List and mPlay2List, a strip of small RTCWindow1 fragments (one per student
 * pair), a lesson clock, and controls for enlarging, rotating, switching streams and ending the
 * class. init reads the launch extras, builds the windows, starts remote playback a second later
 * and wires the buttons. TRTC callbacks then route each remote user to a window through
 * videoWindows, keyed by camera user id, and audioVideoMap, which maps a pair's audio user id to
 * that camera id. Every TXCloudVideoView filled by playVideo carries the user id plus a trailing
 * "0", and several handlers match or strip that suffix to learn which stream a view shows.
 */
package com.pribenix.live

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.luck.picture.lib.tools.ToastUtils
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCStatistics
import com.pribenix.base.BViewModel
import com.pribenix.base.EventBusMessage
import com.pribenix.base.file.WriteFileFragment
import com.pribenix.base.helper.showToast
import com.pribenix.base.http.bean.LessonDetailBean
import com.pribenix.component.tagview.ResolutionUtil
import com.pribenix.live.base.BaseVideoPlayCameraActivity
import com.pribenix.live.core.TICClassroomOption
import com.pribenix.live.core.TICManager
import com.pribenix.live.pkt.CmdMsg
import com.pribenix.live.pkt.CmdPktHelper
import com.pribenix.live.utils.LessonTimeCounter

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PartnerTeacherVideoPlayActivity : BaseVideoPlayCameraActivity(R.layout.activity_teacher_partner) {

    /**
     * True while a main window is enlarged. The other window's enlarge button is hidden meanwhile,
     * so only the button that enlarged a window can restore it.
     */
    private var isLarge = false

    /**
     * Original layout params of fl1 and fl2, captured on the first enlarge click and put back on
     * restore.
     */
    private var layoutParams1: ViewGroup.LayoutParams? = null
    private var layoutParams2: ViewGroup.LayoutParams? = null

    private var lessonDetail: LessonDetailBean? = null

    /**
     * Index into lessonDetail.student_user of the student last picked in the small-window strip.
     * onSelected sets it from the window's posIndex, and the write button reads it. It starts at
     * 0.
     */
    private var curPos = 0

    /**
     * Drop-down menus created on first use and then reused: popup picks the talk mode, popup1 the
     * network QoS preference.
     */
    private var popup: MultiSelectPop? = null
    private var popup1: MultiSelectPop? = null
    private var timerCounter: LessonTimeCounter? = null


    /**
     * Small student windows keyed by the camera user id of each pair.
     */
    private var videoWindows = hashMapOf<String, RTCWindow1>()

    /**
     * Maps each pair's audio (videoUser) id to its camera id, so audio-side callbacks such as
     * onStatistics can find the window.
     */
    private var audioVideoMap = hashMapOf<String, String>()


    /**
     * Lesson start as "yyyy/MM/dd HH:mm:ss" and lesson length in minutes, both from the launch
     * extras.
     */
    internal  var startTime=""
    private var totalTime=""

    /**
     * The user window 1 showed before imgChangeTe switched it to mPlay2List[0], kept so the next
     * click can switch back.
     */
    private var preUseId = ""

    internal var lessonId = ""

    /**
     * Epoch seconds at which the five-minute warning begins. It stays 0 when the start time or
     * length cannot be parsed, which turns the warning off.
     */
    internal  var beforeEndTime:Long=0

    /**
     * Limits the warning toast to one per activity.
     */
    private var endWarningShown = false

    /**
     * 是否为单窗口（WINDOW_COUNT 不为 "2"）
     */
    private var isSingleWindow = false

    /**
     * Goes full screen, hides the action bar and sets a light status bar. Assigning
     * systemUiVisibility replaces any other UI flags on the decor view.
     */
    override fun initTitleBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        supportActionBar?.hide()

        val window = window
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option


    }

    /**
     * Runs after the base init. It reads the extras, builds windows and listeners, starts the
     * clock and delayed playback, then broadcasts unmute and registers with EventBus.
     */
    override fun init() {
        super.init()
        lessonDetail = intent.getSerializableExtra("LESSON_DATA") as LessonDetailBean?
        lessonId = intent.getStringExtra("LESSON_ID") ?: ""
        isSingleWindow = "2" != intent.getStringExtra("WINDOW_COUNT")
        startTime = intent.extras?.getString("start_time","")?:""
        totalTime=intent.extras?.getString("total_time","")?:""

        try {
            // Start in seconds plus (length − 5) minutes. For total_time "45", the warning time is
            // 40 × 60 = 2400 s after the start. Parsing uses the device time zone, and any failure
            // leaves beforeEndTime at 0.
            beforeEndTime=SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(startTime).time/1000+(totalTime.toInt()-5)*60
        }catch (e:Exception){

        }


        // Window 1 always gets the first id of mPlay1List. Window 2 gets the first id of
        // mPlay2List only in two-window mode; otherwise its frame and buttons are hidden and
        // imgChangeTe lets window 1 switch to that stream.
        initRTCWindow(getRTCWindow1(), mPlay1List[0])
        if (!this.isSingleWindow) {
            initRTCWindow(getRTCWindow2(), mPlay2List[0])
        } else {
            findViewById<ImageView>(R.id.imgChangeTe).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl2).visibility = View.GONE
            findViewById<ImageView>(R.id.ivLarge2).visibility = View.GONE
            findViewById<ImageView>(R.id.imgExchange2).visibility = View.GONE
        }
        getRTCWindow1().setBgImage(R.mipmap.ui_video_default_top)
        getRTCWindow2().setBgImage(R.mipmap.ui_video_default)
        initVideoWindows()

        // First playback starts one second after init. playVideo does nothing while mTrtcCloud is
        // null.
        Handler().postDelayed({
            playVideo(mPlay1List[0], getRTCWindow1().getTxCloudVideoView())

        }, 1000)

        if (!this.isSingleWindow) {
            Handler().postDelayed({
                playVideo(mPlay2List[0], getRTCWindow2().getTxCloudVideoView())
            }, 1000)
        }

        findViewById<TextView>(R.id.btnExit).setOnClickListener {
            finish()
        }

        // Opens the writing panel for the first user of the student at curPos, passing the lesson
        // id and video_time. The fragment replaces whatever is in R.id.fragment, and its group
        // stays visible until imgClose or an EventBus message of type 6 hides it.
        findViewById<TextView>(R.id.tvWrite).setOnClickListener {
            val fragment = WriteFileFragment.newInstance(
                    lessonDetail!!.student_user[curPos].user[0].user_id,
                    lessonDetail?.id!!,
                    false,
                lessonDetail?.video_time!!)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment, fragment)
            transaction.commit()
            findViewById<Group>(R.id.group).visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            findViewById<Group>(R.id.group).visibility = View.GONE
        }

        // Asks for confirmation, then calls closeLesson. The screen closes only when
        // handleSuccessLiveData fires in the observer below, not on the button press.
        findViewById<TextView>(R.id.tvEndClass).setOnClickListener {

            val builder = AlertDialog.Builder(this)
            builder.setMessage("是否确认下课？")
                .setPositiveButton(
                    "确定"
                ) { dialog, id ->
                    mViewModel.closeLesson(lessonId)
                }
                .setNegativeButton(
                    "取消"
                ) { dialog, id -> dialog.dismiss() }
            builder.create()
            builder.show()
        }

        // The counter gets the lesson length in seconds, so totalTime must be an integer string
        // here.
        timerCounter = LessonTimeCounter(startTime, totalTime.toInt() * 60, object : LessonTimeCounter.TimeUpdateListener {
            override fun onTimeUpdate(time: String?) {
                runOnUiThread {

                    // The callback's own time text is ignored and the label is rebuilt from
                    // startTime, e.g. "00:12:05/14:30" for 12 min 5 s elapsed at 14:30.
                    findViewById<TextView>(R.id.tvTime).text=getCurrentOffsetSeconds(startTime)+"/"+getCurDateHMStr()
                    // Fires once, on the first tick that lands inside the last five minutes.
                    val nowSec = System.currentTimeMillis()/1000
                    if(!endWarningShown && beforeEndTime > 0 && nowSec >= beforeEndTime && nowSec < beforeEndTime + 5*60)//下课前5分钟提醒
                    {
                        endWarningShown = true
                        ToastUtils.s(this@PartnerTeacherVideoPlayActivity, "还有5分钟课程结束")
                    }

                }
            }
        })
        timerCounter?.start()

        // The first click saves fl1's own params. Enlarging reuses containerLarge's params object
        // and hides the strip, the status row and the other window's button; restoring undoes each
        // step.
        findViewById<ImageView>(R.id.ivLarge1).setOnClickListener {
            if (layoutParams1 == null) {
                layoutParams1 = findViewById<FrameLayout>(R.id.fl1).layoutParams;
            }
            if (isLarge) { //恢复原大小
                findViewById<ImageView>(R.id.ivLarge1).setImageResource(R.mipmap.ui_video_large)
                findViewById<FrameLayout>(R.id.fl1).layoutParams = layoutParams1
                findViewById<LinearLayout>(R.id.lyVideoWindows).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lyStatus).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivLarge2).visibility = View.VISIBLE
            } else { // 放大
                findViewById<ImageView>(R.id.ivLarge1).setImageResource(R.mipmap.ui_video_small)
                findViewById<FrameLayout>(R.id.fl1).layoutParams = findViewById<FrameLayout>(R.id.containerLarge).layoutParams
                findViewById<LinearLayout>(R.id.lyVideoWindows).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lyStatus).visibility = View.GONE
                findViewById<ImageView>(R.id.ivLarge2).visibility = View.GONE

            }
            isLarge = !isLarge
        }

        // Mirror of the ivLarge1 handler for fl2, hiding ivLarge1 instead of ivLarge2.
        findViewById<ImageView>(R.id.ivLarge2).setOnClickListener {
            if (layoutParams2 == null) {
                layoutParams2 = findViewById<FrameLayout>(R.id.fl2).layoutParams;
            }
            if (isLarge) { //恢复原大小
                findViewById<ImageView>(R.id.ivLarge2).setImageResource(R.mipmap.ui_video_large)
                findViewById<FrameLayout>(R.id.fl2).layoutParams = layoutParams2
                findViewById<ImageView>(R.id.ivLarge1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lyVideoWindows).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lyStatus).visibility = View.VISIBLE
            } else { // 放大
                findViewById<ImageView>(R.id.ivLarge2).setImageResource(R.mipmap.ui_video_small)
                findViewById<FrameLayout>(R.id.fl2).layoutParams = findViewById<FrameLayout>(R.id.containerLarge).layoutParams
                findViewById<ImageView>(R.id.ivLarge1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lyVideoWindows).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lyStatus).visibility = View.GONE
            }
            isLarge = !isLarge
        }

        // Toggles window 1 between its current user and mPlay2List[0]. If it shows "A0" and
        // mPlay2List[0] is B, A is stopped, saved in preUseId and B is played. The next click
        // finds B, stops it and plays A again.
        findViewById<ImageView>(R.id.imgChangeTe).setOnClickListener {
            // The view id carries the trailing "0" that playVideo appended. It is removed here
            // for that reason.
            val userId = getRTCWindow1().getTxCloudVideoView().userId.removeSuffix("0")
            mTrtcCloud?.stopRemoteView(userId)
            if (mPlay2List[0] == userId) {
                playVideo(preUseId, getRTCWindow1().getTxCloudVideoView())
            } else {
                preUseId = userId
                playVideo(mPlay2List[0], getRTCWindow1().getTxCloudVideoView())
            }
        }

        findViewById<ImageView>(R.id.imgExchange1).setOnClickListener {
            // Each click flips that user's remote view between 0° and 180°, with hasReverse1 and
            // hasReverse2 holding the current state.
            mTrtcCloud?.setRemoteViewRotation(mPlay1List[0], if (hasReverse1) TRTCCloudDef.TRTC_VIDEO_ROTATION_0 else TRTCCloudDef.TRTC_VIDEO_ROTATION_180)
            hasReverse1 = !hasReverse1
        }

        findViewById<ImageView>(R.id.imgExchange2).setOnClickListener {
            mTrtcCloud?.setRemoteViewRotation(mPlay2List[0], if (hasReverse2) TRTCCloudDef.TRTC_VIDEO_ROTATION_0 else TRTCCloudDef.TRTC_VIDEO_ROTATION_180)
            hasReverse2 = !hasReverse2
        }

        findViewById<TextView>(R.id.tvSpeakType).setOnClickListener {
            onPopupButtonClick(it)
        }

        // Fires after closeLesson succeeds. RESULT_OK tells the launcher the lesson was closed
        // rather than just left.
        mViewModel.handleSuccessLiveData.observe(this, Observer {
            setResult(Activity.RESULT_OK)
            finish()

        })
        findViewById<ImageView>(R.id.imgHelp).setOnClickListener {
            val intent = Intent()
            // The FAQ screen is loaded by class name at run time instead of being referenced as a
            // class.
            intent.setClass(this@PartnerTeacherVideoPlayActivity, Class.forName("com.pribenix.apublic.faq.FAQMainActivity"))
            startActivity(intent)
        }

        // The lesson opens in unmuted mode. EventBus registration here pairs with the unregister
        // in onDestroy.
        sendUnMuteAllMsg()
        EventBus.getDefault().register(this)

        findViewById<TextView>(R.id.tvType).setOnClickListener {
            onPopupButtonClick1(it)
        }

    }




    /**
     * QoS menu: item 1 asks TRTC to favour picture clarity, item 2 smoothness. The label changes
     * even when mTrtcCloud is null.
     */
    private fun onPopupButtonClick1(button: View) {
        if (popup1 == null) {
            popup1 = MultiSelectPop(this, R.layout.popupwindow_multi, object : MultiSelectPop.MultiPosBack {
                override fun itemClick(pos: Int) {
                    when (pos) {
                        1 -> {
                            mTrtcCloud?.let { it ->
                                val qosParam = TRTCCloudDef.TRTCNetworkQosParam()
                                qosParam.preference =
                                    TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR
                                    it.setNetworkQosParam(qosParam)
                            }

                            findViewById<TextView>(R.id.tvType).setText("清晰优先");

                        }
                        2 -> {
                            mTrtcCloud?.let {
                                val param = TRTCCloudDef.TRTCNetworkQosParam()
                                param.preference =
                                    TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH
                                it.setNetworkQosParam(param)
                            }
                            findViewById<TextView>(R.id.tvType).setText("流畅优先");

                        }
                    }

                }
            })
        }
        // The negative y offset lifts the drop-down 90 dp from where it would sit below the
        // anchor.
        this.popup1?.let { it2 -> popup1?.showAsDropDown(button, 0, -ResolutionUtil.dpToPx(this, 90.0F)) }
    }

    /**
     * Talk-mode menu: item 1 broadcasts unmute and marks every student window as talking; item 2
     * broadcasts mute-all and marks none. The label set here is the text onSelected compares to
     * detect one-to-one mode.
     */
    private fun onPopupButtonClick(button: View) {

        if (popup == null) {
            this.popup = MultiSelectPop(this, R.layout.popup_mode, object : MultiSelectPop.MultiPosBack {
                override fun itemClick(pos: Int) {
                    when (pos) {
                        1 -> {
                            findViewById<TextView>(R.id.tvSpeakType).setText("全员通话");
                            sendUnMuteAllMsg()
                            for (key in videoWindows.keys) {
                                videoWindows[key]?.setVoiceStatus(true);
                            }

                        }
                        2 -> {
                            findViewById<TextView>(R.id.tvSpeakType).setText("单独通话");
                            sendMuteAllMsg()
                            for (key in videoWindows.keys) {
                                videoWindows[key]?.setVoiceStatus(false);
                            }
                        }
                    }

                }
            })
      }

        this.popup?.let { it2 -> it2.showAsDropDown(button, 0, -ResolutionUtil.dpToPx(this, 90.0F)) }
    }

    /**
     * Rotation state of the two main windows; true means 180° is applied.
     */
    private var hasReverse1 = false
    private var hasReverse2 = false


    /**
     * Stops both timers, broadcasts unmute so no student stays muted once this screen closes, and
     * unregisters from EventBus before the base teardown.
     */
    override fun onDestroy() {
        getRTCWindow1()?.stopTimer()
        timerCounter?.stop()
        sendUnMuteAllMsg()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Builds one small window per student pair. With students null or empty it returns before
     * clearing the strip. Height is screen height / 6 and width 1.9 times that, so a 1080 px
     * screen gives 180 × 342 px.
     */
    private fun initVideoWindows() {
        if (students == null || students?.isEmpty()!!) return
        findViewById<LinearLayout>(R.id.lyVideoWindows).removeAllViews()
        val scaleForPhone = getScreenHeight(this) / 6.0
        val scaleForAspectRatio = scaleForPhone * 1.9
        // All fragments go into one transaction committed after the loop, so each is attached once
        // its container view has been added.
        val ft = supportFragmentManager.beginTransaction()
        var i = 0

        for (pairUserInfo in students!!) {
            i++
            var qrCode: String = pairUserInfo.videoUser.qrCodeImage?:""
            val rtcWindow1 = RTCWindow1(false, qrCode, pairUserInfo.videoUser.userName)
            rtcWindow1.setVideoUserId(pairUserInfo.cameraUser.userId )
            rtcWindow1.setAudioUserId(pairUserInfo.videoUser.userId)
            // Zero-based position, later copied into curPos so the write panel picks the same
            // entry of lessonDetail.student_user.
            rtcWindow1.setPosIndex(i-1)
            videoWindows[pairUserInfo.cameraUser.userId ] = rtcWindow1
            audioVideoMap[pairUserInfo.videoUser.userId] = pairUserInfo.cameraUser.userId


            rtcWindow1.setListener(object : RTCWindowListener1 {

                override fun onBack() {
                    this@PartnerTeacherVideoPlayActivity.onBackPressed()
                }

                // Moves the picked student into window 1 and returns window 1's previous user to
                // its own small window.
                override fun onSelected(window: RTCWindow1) {
                    val newVideoId = window.getVideoUserId()
                    curPos = window.getPosIndex()

                    val old1VideoId = getRTCWindow1()?.getVideoUserId()

                    // Nothing more happens while window 1 has no video user, though curPos has
                    // already changed.
                    if (old1VideoId == null || old1VideoId.isEmpty()) {
                        return
                    }

                    // Stops window 1's current stream, then restarts that user in its small window
                    // when it belongs to a student pair.
                    if (getRTCWindow1()?.getVideoUserId() != null) {
                        getRTCWindow1()?.getVideoUserId()?.let { stopPlayVideo(it, getRTCWindow1().getTxCloudVideoView()) }
                    }


                    if (videoWindows.containsKey(old1VideoId)) {
                        videoWindows[old1VideoId]?.let { playVideo(old1VideoId, it.getTxCloudVideoView()) }
                    }
                    //停止播放新选中view
                    if (newVideoId != null) {
                        // Stops whatever view renders the new user by id before window 1 starts
                        // it.
                        stopPlayVideo(newVideoId, getRTCWindow1().getTxCloudVideoView())
                    }

                    getRTCWindow1().setVideoUserId(newVideoId)
                    getRTCWindow1().setAudioUserId(window.getAudioUserId())
                    if (newVideoId != null) {
                        playVideo(newVideoId, getRTCWindow1().getTxCloudVideoView())
                        // Background is black when the user's video was last reported on, and
                        // transparent when off or never reported.
                        if (videoMapStatus.containsKey(newVideoId)) {
                            if (videoMapStatus.get(newVideoId)!!) {
                                getRTCWindow1().getTxCloudVideoView().setBackgroundColor(Color.parseColor("#000000"))
                            } else {
                                getRTCWindow1().getTxCloudVideoView().setBackgroundColor(Color.parseColor("#00000000"))
                            }
                        } else {
                            getRTCWindow1().getTxCloudVideoView().setBackgroundColor(Color.parseColor("#00000000"))
                        }

                       // In one-to-one mode, mute-all goes out first and the one-to-one message
                       // for the picked audio user follows, leaving only that student talking. The
                       // voice indicators are set to match.
                       if( findViewById<TextView>(R.id.tvSpeakType).text=="单独通话"){
                           sendMuteAllMsg();
                           sendOne2OneMsg(window.getAudioUserId());

                           for (key in videoWindows.keys) {
                               videoWindows[key]?.setVoiceStatus(false);
                           }
                           window.setVoiceStatus(true);
                       }
                    }
                }

                override fun onExitRoom(window: RTCWindow1) {
                    finish()

                }

                // Sends mute-all whatever isJinyin is.
                override fun onJingyin(window: RTCWindow1, isJinyin: Boolean) {
                    sendMuteAllMsg()

                }
            })

            // Each fragment gets its own LinearLayout container with a generated id and 8 px of
            // bottom padding.
            val containerView = LinearLayout(this)
            val ll: LinearLayout.LayoutParams = LinearLayout.LayoutParams(scaleForAspectRatio.toInt(), scaleForPhone.toInt())
            containerView.setPadding(0, 0, 0, 8)
            containerView.layoutParams = ll
            findViewById<LinearLayout>(R.id.lyVideoWindows).addView(containerView)
            val uuid = View.generateViewId();
            containerView.id=uuid
            ft.add(uuid, rtcWindow1)
        }
        ft.commit()
    }


    /**
     * Display height in pixels, or 0 for a null context.
     */
    private fun getScreenHeight(context: Context?): Int {
        if (context == null) {
            return 0
        }
        val resources = context.resources
        val displayMetrics = resources.displayMetrics
        return displayMetrics.heightPixels
    }

    private fun dip2px(dpValue: Float): Int {
        val scale = this.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }


    private fun initRTCWindow(rtcWindow: RTCWindow1, userId: String) {
        rtcWindow.setVideoUserId(userId)
    }

    /**
     * The view argument is not used, because TRTC stops a stream by user id. An empty id is
     * skipped.
     */
    private fun stopPlayVideo(userId: String, txCloudVideoView: TXCloudVideoView) {
        mTrtcCloud?.let { it ->
            if (userId != "") {
                it.stopRemoteView(userId)
            }
        }


    }

    /**
     * Starts the user's stream in the view in fit mode and tags the view with the id plus "0",
     * which imgChangeTe, onUserVideoAvailable and getTXCloudVideoViewByUserId rely on.
     */
    private fun playVideo(userId: String, txCloudVideoView: TXCloudVideoView) {
        mTrtcCloud?.let { it ->
            //播放远端视频
            it.startRemoteView(userId, txCloudVideoView)
            //设置视频窗口的用户Id（末尾加"0"），用于区分不同的视频流
            txCloudVideoView.userId = "$userId" + "0"
            it.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT)
        }

    }

    /**
     * Sets the front-camera flag, and enables local audio capture only when mTrtcCloud already
     * exists.
     */
    override fun initTrtc() {
        this.mEnableFrontCamera = true;
        if (mTrtcCloud != null) {
            enableAudioCapture(true)
        }
    }


    /**
     * Handles custom commands from students; an empty sender falls back to the id inside the
     * message. Only command 1 (raise hand) is acted on, by flagging the first window whose audio
     * user matches. Other commands are ignored.
     */
    private fun parserMsg(user: String, msg: CmdMsg) {
        var user = user
        val cmd = msg.cmd
        if (user.isEmpty()) {
            user = msg.userId
        }

        // 举手
        if (cmd == 1) {
            var rtcWindow1Bean: RTCWindow1? = null
            for (key in videoWindows.keys) {
                if (videoWindows[key]?.getAudioUserId() == user) {
                    rtcWindow1Bean = videoWindows[key]
                    break
                }
            }
            rtcWindow1Bean?.showRaiseFlag()
            return
        }

    }




    //进入课堂
    override fun joinClass() {
        // Enters the TRTC room as anchor in the live scene with the stored credentials, then joins
        // the TIC classroom with the same room id. Success needs no action; error 10015 gets its
        // own toast and other errors a generic one.
        val option = TICClassroomOption()
        option.classId = mRoomId
        val trtcParams = TRTCCloudDef.TRTCParams()
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor
        trtcParams.sdkAppId = mSdkAppId
        trtcParams.userId = mUserID
        trtcParams.roomId = mRoomId
        trtcParams.userSig = mUserSig

        mTrtcCloud?.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE)

        mTicManager?.joinClassroom(option, object : TICManager.TICCallback<Any> {
            override fun onSuccess(data: Any?) {

            }

            override fun onError(module: String?, errCode: Int, errMsg: String) {
                if (errCode == 10015) {
                    showToast(this@PartnerTeacherVideoPlayActivity,"课堂不存在")
                } else {
                    showToast(this@PartnerTeacherVideoPlayActivity,"进入课堂失败")
                }
            }
        })
    }


    /**
     * Resolves a TRTC user id, with or without the trailing "0", to a view. The local user gets
     * null, and the first id of mPlay1List gets window 2's view. A known camera user gets its
     * small window's view, which is also marked online; anything else gets null.
     */
    override fun getTXCloudVideoViewByUserId(userId: String?): TXCloudVideoView? {
        var userID = userId
        // Only one trailing "0" is removed, e.g. "A0" becomes "A".
        if (null!=userID&&userID.endsWith(0.toString(), ignoreCase = true)) {
            userID = userID?.substring(0, userID.length - 1)
        }

        if (userID != mUserID) {
            if (mPlay1List.size > 0 && mPlay1List[0] == userID) {
                return getRTCWindow2().getTxCloudVideoView()
            } else if (userID != null  && videoWindows.containsKey(userID)) {
                val rtcWindow = videoWindows[userID]
                if (rtcWindow != null) {
                    rtcWindow.onOnlineStatus("在线")
                    return rtcWindow.getTxCloudVideoView()
                }
            }
        }
        return null
    }

    /**
     * The main windows are the fragments in container1 and container2, and the cast expects each
     * to be present.
     */
    private fun getRTCWindow1(): RTCWindow1 {
        return supportFragmentManager.findFragmentById(R.id.container1) as RTCWindow1
    }

    private fun getRTCWindow2(): RTCWindow1 {
        return supportFragmentManager.findFragmentById(R.id.container2) as RTCWindow1
    }

    override fun onTICMemberJoin(groupMembers: MutableList<String>?) {
        Log.d("onMemberEnter ", "onTICMemberJoin me")
        super.onTICMemberJoin(groupMembers)
    }

    /**
     * Closes the screen without the base class's back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Maps local quality to five icons, from ic_xh5 for Excellent down to ic_xh1 for anything
     * below Bad. Each remote quality is matched to a pair by audio user id and passed to that
     * pair's small window.
     */
    override fun onNetworkQuality(localQuality: TRTCCloudDef.TRTCQuality?, remoteQuality: java.util.ArrayList<TRTCCloudDef.TRTCQuality>?) {
        when(localQuality!!.quality){
            TRTCCloudDef.TRTC_QUALITY_Excellent->{
                this.findViewById<ImageView>(R.id.ivNetworkStatus).setImageResource(R.mipmap.ic_xh5)
            }
            TRTCCloudDef.TRTC_QUALITY_Good->{

                this.findViewById<ImageView>(R.id.ivNetworkStatus).setImageResource(R.mipmap.ic_xh4)

            }
            TRTCCloudDef.TRTC_QUALITY_Poor->{
                this.findViewById<ImageView>(R.id.ivNetworkStatus).setImageResource(R.mipmap.ic_xh3)

            }
            TRTCCloudDef.TRTC_QUALITY_Bad->{
                this.findViewById<ImageView>(R.id.ivNetworkStatus).setImageResource(R.mipmap.ic_xh2)

            }
            else->{
                this.findViewById<ImageView>(R.id.ivNetworkStatus).setImageResource(R.mipmap.ic_xh1)

            }

        }

        if(null!=remoteQuality&&remoteQuality.size>0){
            for (quality in remoteQuality) {
                students?.forEach {
                    if(quality.userId.equals(it.videoUser.userId)){
                        videoWindows[it.cameraUser.userId]?.onNetworkQuality(quality)
                    }
                }
            }
        }
    }

    /**
     * Every custom command payload is parsed as JSON into a CmdMsg before dispatch.
     */
    override fun onRecvCustomCmdMsg(user: String, cmd: Int, msg: String) {
        val cmdMsg = Gson().fromJson(msg, CmdMsg::class.java)
        parserMsg(user, cmdMsg)
    }

    /**
     * Last reported video availability per user id, read by onSelected to choose window 1's
     * background.
     */
    private var videoMapStatus = hashMapOf<String, Boolean>()
    /**
     * Availability is stored for later use by onSelected. The 1 s delayed step restarts playback
     * in whichever main window currently shows this user. That window is matched by the user id
     * plus the trailing "0" that view ids carry.
     */
    override fun onUserVideoAvailable(userId: String, available: Boolean) {
        videoMapStatus[userId] = available
        Handler().postDelayed({
            val videoId = getRTCWindow1().getTxCloudVideoView().userId
            if (videoId == userId + "0") {
                if (available) {
                    playVideo(userId, getRTCWindow1().getTxCloudVideoView())
                    getRTCWindow1().getTxCloudVideoView().setBackgroundColor(Color.parseColor("#000000"))
                } else {
                    getRTCWindow1().getTxCloudVideoView().setBackgroundColor(Color.parseColor("#00000000"))
                }
            }

            val videoId2 = getRTCWindow2().getTxCloudVideoView().userId
            if (videoId2 == userId + "0") {
                if (available) {
                    playVideo(userId, getRTCWindow2().getTxCloudVideoView())
                    getRTCWindow2().getTxCloudVideoView().setBackgroundColor(Color.parseColor("#000000"))
                } else {
                    getRTCWindow2().getTxCloudVideoView().setBackgroundColor(Color.parseColor("#00000000"))
                }
            }
        }, 1000)
    }

    /**
     * A remote stream with a positive audio sample rate refreshes its window, found through
     * audioVideoMap. Ids missing from that map find no window.
     */
    override fun onStatistics(statistics: TRTCStatistics?) {

        statistics?.remoteArray?.forEach {
            if (it.audioSampleRate > 0) {
                videoWindows[audioVideoMap[it.userId]]?.updateTime()
            }
            Log.w(TAG, "onStatistics: " + it.userId + it.audioSampleRate)
        }

    }

    /**
     * Matches the entering user against each pair's audio user id, toasts the pair's name and
     * marks its window online.
     */
    override fun onRemoteUserEnterRoom(userId: String?) {
        Log.w(TAG, "onRemoteUserEnterRoom: " + userId)
        students?.forEach {
            if (userId.equals(it.videoUser.userId)) {
                val cameraUserId = it.cameraUser.userId
                if (videoWindows.containsKey(cameraUserId)) {
                    val rtcWindow = videoWindows[cameraUserId]
                    ToastUtils.s(this, rtcWindow?.getUserName() + "进入教室")
                    rtcWindow?.onOnlineStatus("在线")
                }
            }
        }
    }

    /**
     * Same matching as on entry; the window is marked offline and a toast names who left.
     */
    override fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {
        Log.w(TAG, "onRemoteUserLeaveRoom: " + userId + "  , " + reason)
        students?.forEach {
            if (userId.equals(it.videoUser.userId)) {
                val cameraUserId = it.cameraUser.userId
                if (videoWindows.containsKey(cameraUserId)) {
                    val rtcWindow = videoWindows[cameraUserId]
                    Toast.makeText(this, rtcWindow?.getUserName() + "离开教室", Toast.LENGTH_SHORT).show()
                    rtcWindow?.onOnlineStatus("离线")
                }
            }
        }
    }

    /**
     * Time since start as HH:MM:SS, so 3725 s gives 01:02:05. Before the start, beyond 99 hours,
     * or on a parse error, it returns 00:00:00.
     */
    internal fun getCurrentOffsetSeconds(start: String): String {

        var disTime = "00:00:00"
        val laterFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        var later: Date? = null
        try {
            later = laterFormat.parse(start)
            val later_s: Long = later.time
            val current_s: Long = Date().time
            var dis_s: Long = (current_s - later_s) / 1000
            // 超过99小时或尚未开始时显示 00:00:00
            if (dis_s > 99 * 60 * 60 || dis_s < 0) {
                return "00:00:00"
            }
            val seconds: Long = dis_s % 60
            dis_s /= 60
            val minutes: Long = dis_s % 60
            val hours: Long = dis_s / 60

            disTime = String.format("%02d:%02d:%02d", hours, minutes, seconds)

        } catch (e: ParseException) {
            e.printStackTrace()
            return "00:00:00"
        }
        return disTime
    }
    /**
     * Current time as HH:mm in the device time zone, or an empty string if formatting throws.
     */
    internal fun getCurDateHMStr(): String {
        var dateStr = ""
        try {
            val sdf = SimpleDateFormat("HH:mm")
            val curDate = Calendar.getInstance()
            dateStr =  sdf.format(Date(System.currentTimeMillis()))
        } catch (e: Exception) {
        }

        return dateStr
    }
    /**
     * Activity-scoped view model, created on first use and shared by the end-class button and its
     * observer.
     */
    internal val mViewModel: BViewModel by lazy {
        ViewModelProvider(this)[BViewModel::class.java]
    }
    /**
     * 单独通话消息发送
     */
    private fun sendOne2OneMsg(peerUserId: String) {
        val cmdData = CmdPktHelper.pack(CmdMsg(4, peerUserId))
        sendMsg(4, cmdData)
    }
    /**
     * 发送自定义命令消息
     */
    private fun sendMsg(cmdId: Int, cmdMsg: String) {

        // Sent through TRTC as reliable and ordered, with the packed string's bytes as payload.
        // Mute-all and one-to-one both use command id 4 and differ only in whether a peer id is
        // packed.
        mTrtcCloud?.sendCustomCmdMsg(cmdId, cmdMsg.toByteArray(), true, true)
    }
    /**
     * 全员禁言消息发送
     */
    private fun sendMuteAllMsg() {
        val cmdData = CmdPktHelper.pack(CmdMsg(4))
        sendMsg(4, cmdData)
    }
    /**
     * 取消全员禁言消息发送
     */
    private fun sendUnMuteAllMsg() {
        val cmdData = CmdPktHelper.pack(CmdMsg(2))
        sendMsg(2, cmdData)
    }


    /**
     * Every key press is reported as handled without calling super, so the Activity's default key
     * handling never runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return true
    }



    /**
     * Delivered on the main thread while registered, i.e. between init and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventBusMessage<*>) {
        // 隐藏书写面板
        if(event.msgType==6){
            findViewById<Group>(R.id.group).visibility = View.GONE

        }
    }

    companion object {
        const val TAG = "BaseVideoPlayActivity"
        const val PARAMS_CURRENT_USER_TYPE = "CURRENT_USER_TYPE"
        /**
         * Starts this screen for a result with request code 8900. Of these extras, init reads
         * LESSON_DATA, LESSON_ID, WINDOW_COUNT, start_time and total_time; the rest are not read
         * in this class. RESULT_OK comes back after the lesson is closed.
         */
        fun launch(context: Activity,
                   userId: String?,
                   peerUserId: String?,
                   userSig: String?,
                   roomId: Int,
                   playStudentList: Array<String>,
                   playTeacherList: Array<String>,
                   currentUserType: String,
                   students:  ArrayList<PairUser>,
                   startTime: String,
                   totalTime: String,
                   windowCount:String,
                   lessonId:String,
                   sdkAppId:Int,
                   pribeNixVideo:Int,
                   lessonDetail: LessonDetailBean?) {
            context.startActivityForResult(Intent(context, PartnerTeacherVideoPlayActivity::class.java).apply {
                putExtra("USER_ID", userId)
                putExtra("PEER_USER_ID", peerUserId)
                putExtra("USER_SIG", userSig)
                putExtra("USER_ROOM", roomId)
                putExtra("PLAYER_STUDENT_ROOM", playStudentList)
                putExtra("PLAYER_TEACHER_ROOM", playTeacherList)
                putExtra(PARAMS_CURRENT_USER_TYPE, currentUserType)
                putExtra("STUDENTS",students)
                putExtra("start_time", startTime)
                putExtra("total_time",totalTime)
                putExtra("WINDOW_COUNT",windowCount)
                putExtra("LESSON_ID", lessonId)
                putExtra("USER_SDK_APPID", sdkAppId)
                putExtra("USER_VIDEO_FPS", pribeNixVideo)
                putExtra("LESSON_DATA",lessonDetail)
            },8900)
        }
    }
}
