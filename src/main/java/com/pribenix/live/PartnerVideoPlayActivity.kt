/*
 * Runs a lesson screen that plays two video streams in fragment windows beside a PDF list, with a
 * lesson timer, raise-hand, rotate and enlarge buttons. init binds container1 and container2 to
 * the first ids of mPlay1List and mPlay2List and starts a LessonTimeCounter that writes tvTime.
 * Incoming custom messages from the group or a single user are parsed into CmdMsg, and parserMsg
 * mutes or unmutes audio from their cmd. Window callbacks (full screen, switch, play) all end in
 * playVideo, which stops the old stream and starts the new one in a TXCloudVideoView tagged with
 * userId plus "0". getTXCloudVideoViewByUserId strips that suffix to map a member back to its
 * window.
 */
package com.pribenix.live

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudDef
import com.pribenix.base.helper.showToast
import com.pribenix.base.pdf.PDFListFragment
import com.pribenix.base.utils.ParserUtil
import com.pribenix.live.base.BaseVideoPlayCameraActivity
import com.pribenix.live.core.TICClassroomOption
import com.pribenix.live.core.TICManager
import com.pribenix.live.pkt.CmdMsg
import com.pribenix.live.pkt.CmdPktHelper
import com.pribenix.live.utils.LessonTimeCounter
import kotlinx.android.synthetic.main.activity_video_play_partener.*

class PartnerVideoPlayActivity : BaseVideoPlayCameraActivity(R.layout.activity_video_play_partener),
        RTCWindowListener {

    // Original layout params of rl1, captured on the first enlarge click before rl1 is changed, so
    // shrinking can restore the unenlarged size.
    private var layoutParams1: ViewGroup.LayoutParams? = null
    private var layoutParams2: ViewGroup.LayoutParams? = null

    override fun initTitleBar() {
        // Hides the status bar and action bar so the video layout fills the screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        supportActionBar?.hide()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            // Assigning rather than OR-ing replaces any other system UI flags already set on the
            // decor view.
            decorView.systemUiVisibility = option
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, android.R.color.white)
        }
    }

    override fun init() {
        super.init()
        // Both extras fall back to "" when missing. An empty or non-numeric total_time makes toInt
        // below throw.
        startTime = intent.extras?.getString("start_time", "") ?: ""
        totalTime = intent.extras?.getString("total_time", "") ?: ""
        // total_time is given in minutes and passed multiplied by 60, e.g. "45" becomes 2700. Each
        // tick's text is written straight to tvTime.
        timerCounter = LessonTimeCounter(startTime, totalTime.toInt() * 60) {
            tvTime.text = it
        }

        rtcWindow2.showSwitch(false)
        rtcWindow2.showFullScreen(false)
        // Each window starts on index 0 of its list; an empty list throws here.
        initRTCWindow(rtcWindow1, mPlay1List[0])
        initRTCWindow(rtcWindow2, mPlay2List[0])
        // The PDF list goes on the back stack, so it is one of the fragments that onBackPressed
        // counts.
        supportFragmentManager.beginTransaction()
                .add(R.id.pdfViewContainer, mPDFListFragment)
                .addToBackStack("PDFListFragment")
                .commit()

        fyRaiseHand.setOnClickListener {
            sendRaiseHandMsg()
        }
        btnExit.setOnClickListener{finish()}
        // Non-null here because timerCounter was assigned a few lines above.
        timerCounter!!.start()

        imgExchange1.setOnClickListener{
            // The rotation applied is the opposite of the current flag. From false the first click
            // sets 180 and flips the flag to true, and the next click goes back to 0.
            mTrtcCloud?.setRemoteViewRotation(mPlay1List[0], if (hasReverse1) TRTCCloudDef.TRTC_VIDEO_ROTATION_0 else TRTCCloudDef.TRTC_VIDEO_ROTATION_180)
            hasReverse1 = !hasReverse1
        }
        imgExchange2.setOnClickListener{
            mTrtcCloud?.setRemoteViewRotation(mPlay2List[0], if (hasReverse2) TRTCCloudDef.TRTC_VIDEO_ROTATION_0 else TRTCCloudDef.TRTC_VIDEO_ROTATION_180)
            hasReverse2 = !hasReverse2
        }

        ivLarge1.setOnClickListener {
            // Saved only once, so later clicks never overwrite the original params with the
            // enlarged ones.
            if (layoutParams1 == null){
                layoutParams1 = rl1.layoutParams
            }
            // isLarge tracks window 1 and isLarge2 tracks window 2; the panels stay hidden while
            // either window is enlarged.
            if (isLarge){
                ivLarge1.setImageResource(R.mipmap.ui_video_large)
                rl1.setLayoutParams(layoutParams1)
                pdfViewContainer.visibility = if (isLarge2) View.GONE else View.VISIBLE
                lyStatus.visibility = if (isLarge2) View.GONE else View.VISIBLE
            }else{
                ivLarge1.setImageResource(R.mipmap.ui_video_small)
                // Enlarging borrows the layout params of containerLarge instead of building new
                // ones.
                rl1.setLayoutParams(containerLarge.layoutParams)
                pdfViewContainer.visibility = View.GONE
                lyStatus.visibility = View.GONE
            }

            isLarge = !isLarge
        }
        ivLarge2.setOnClickListener {
            if (layoutParams2 == null){
                layoutParams2 = rl2.layoutParams
            }
            if (isLarge2){
                ivLarge2.setImageResource(R.mipmap.ui_video_large)
                rl2.setLayoutParams(layoutParams2)
                pdfViewContainer.visibility = if (isLarge) View.GONE else View.VISIBLE
                lyStatus.visibility = if (isLarge) View.GONE else View.VISIBLE
            }else{
                ivLarge2.setImageResource(R.mipmap.ui_video_small)
                rl2.setLayoutParams(containerLarge.layoutParams)
                pdfViewContainer.visibility = View.GONE
                lyStatus.visibility = View.GONE
            }

            isLarge2 = !isLarge2
        }
    }

    /**
     * 视频窗口当前是否放大显示
     */
    private var isLarge: Boolean = false
    // Tracks whether window 2 is enlarged; ivLarge1 checks it before showing the panels again.
    private var isLarge2: Boolean = false

    override fun onDestroy() {
        // Stops the counter before teardown so it no longer ticks and writes to tvTime.
        timerCounter?.stop()
        super.onDestroy()
    }

    private fun sendMsg(content: String) {
        // The TRTC arguments are command id 0, the UTF-8 bytes of the JSON, and reliable and
        // ordered both true.
        mTrtcCloud?.sendCustomCmdMsg(0, content.toByteArray(), true, true)
    }

    private fun sendRaiseHandMsg() {
        // cmd 1 is sent for a raise-hand press; CmdPktHelper turns the message into the JSON
        // string that is sent.
        val data = CmdMsg(1)
        val jsonObject = CmdPktHelper.pack(data)
        sendMsg(jsonObject)
    }

    override fun onTICRecvGroupCustomMessage(fromUserId: String?, data: ByteArray?) {
        super.onTICRecvGroupCustomMessage(fromUserId, data)
        // Null or empty payloads are dropped before parsing. The group and one-to-one handlers
        // share this same decode-and-dispatch path.
        val json = if (data != null) String(data) else null
        if (!json.isNullOrEmpty()) {
            val msg = ParserUtil.parseJson<CmdMsg>(json, CmdMsg::class.java)
            parserMsg(msg)
        }
    }

    override fun onTICRecvCustomMessage(fromUserId: String?, data: ByteArray?) {
        super.onTICRecvCustomMessage(fromUserId, data)
        val json = if (data != null) String(data) else null
        if (!json.isNullOrEmpty()) {
            val msg = ParserUtil.parseJson<CmdMsg>(json, CmdMsg::class.java)
            parserMsg(msg)
        }
    }

    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments
        // The two window fragments and the PDF list make three at rest. Only when a fourth, such
        // as the full-screen window, is present does back pop the stack; otherwise the activity
        // closes rather than popping the PDF list.
        if (fragments.size > 3) {
            super.onBackPressed()
        } else {
            finish()
        }
    }

    override fun onNetworkQuality(trtcQuality: TRTCCloudDef.TRTCQuality?, arrayList: ArrayList<TRTCCloudDef.TRTCQuality>?) {
        // A null quality throws here. Values 1 to 4 pick ic_xh5 down to ic_xh2, and any other
        // value falls to ic_xh1.
        when (trtcQuality!!.quality) {
            1 -> ivNetworkStatus.setImageResource(R.mipmap.ic_xh5)
            2 -> ivNetworkStatus.setImageResource(R.mipmap.ic_xh4)
            3 -> ivNetworkStatus.setImageResource(R.mipmap.ic_xh3)
            4 -> ivNetworkStatus.setImageResource(R.mipmap.ic_xh2)
            else -> ivNetworkStatus.setImageResource(R.mipmap.ic_xh1)
        }
    }

    private fun parserMsg(msg: CmdMsg) {
        // For cmd 4, only the user whose id matches mUserID gets their mic and the peer's audio
        // back. Every other receiver mutes its own mic and all remote audio. Other cmd values
        // besides 2 are ignored.
        when (msg.cmd) {
            4 -> if (!msg.userId.isNullOrEmpty() && mUserID == msg.userId) {
                muteLocalAudio(false)
                muteAudio(mPeerUserId, false)
            } else {
                muteLocalAudio(true)
                muteRemoteAudioAll(true)
            }

            2 -> {
                // 2 keeps the local mic muted and only unmutes the peer.
                muteLocalAudio(true)
                muteAudio(mPeerUserId, false)
            }
        }
    }

    private fun muteLocalAudio(mute: Boolean) {
        mTrtcCloud?.muteLocalAudio(mute)
    }


    /**
     * 是否翻转
     */
    private var hasReverse1 = false
    // Rotation state of window 2, toggled by imgExchange2 the same way hasReverse1 is by
    // imgExchange1.
    private var hasReverse2 = false

    private fun muteAudio(userId: String?, mute: Boolean) {
        // Routes the mute to the local mic when the id is this user's own, and to the remote
        // stream otherwise.
        if (userId == mUserID) {
            mTrtcCloud?.muteLocalAudio(mute)
        } else {
            mTrtcCloud?.muteRemoteAudio(userId, mute)
        }
    }

    private fun muteRemoteAudioAll(mute: Boolean) {
        mTrtcCloud?.muteAllRemoteAudio(mute)
    }

    /**
     * 保存点击全屏时rc的容器
     */
    private var rctWindowPaused: RTCWindow? = null

    private fun initRTCWindow(rtcWindow: RTCWindow, firstId: String) {
        // The window keeps firstId, secondId and currentId itself; onVideoSwitch and
        // onFullScreenVideoPlay read them back. The listener set here makes those callbacks reach
        // this activity.
        rtcWindow.firstId = firstId
        rtcWindow.secondId = ""
        rtcWindow.currentId = firstId
        rtcWindow.showFullScreen(false)
        rtcWindow.showSwitch(false)
        rtcWindow.setListener(this)
        playVideo("", firstId, rtcWindow.txCloudVideoView)
    }

    // A single full-screen window instance is reused; onFullScreen overwrites its ids each time.
    private val mVideoPlayFragmentLarge = RTCWindow.newInstance()
    private val mPDFListFragment = PDFListFragment.newInstance()

    /**
     * 停止上一位用户的画面，并在指定控件中播放用户的画面
     */
    private fun playVideo(preUserId: String, userId: String, txCloudVideoView: TXCloudVideoView) {
        mTrtcCloud?.let {
            // The previous stream is stopped first, as the local preview if it was this user, else
            // as a remote view. When preUserId equals userId this restarts that stream into the
            // new view.
            if (preUserId == mUserID) {
                it.stopLocalPreview()
            } else {
                it.stopRemoteView(preUserId)
            }

            // The comparison is case-sensitive.
            if (mUserID.equals(userId, false)) {
                //本地摄像头预览
                it.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL)
                it.startLocalPreview(true, txCloudVideoView)
                // The "0" suffix matches the one that getTXCloudVideoViewByUserId strips.
                txCloudVideoView.userId = userId + "0"
            } else {
                //播放远端摄像头画面
                it.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL)
                it.startRemoteView(userId, txCloudVideoView)
                txCloudVideoView.userId = userId + "0"
            }
        }
    }

    override fun initTrtc() {
        // Capture is enabled but the mic starts muted. It stays muted until a cmd 4 or cmd 2
        // message changes it in parserMsg.
        mEnableFrontCamera = true
        mTrtcCloud?.let {
            enableAudioCapture(true)
            it.muteLocalAudio(true)

            val videoEncParam = TRTCCloudDef.TRTCVideoEncParam()
            videoEncParam.videoResolution = 108  // 分辨率
            videoEncParam.videoFps = 15             // 帧率
            videoEncParam.videoBitrate = 1200       // 比特率
            videoEncParam.videoResolutionMode = 0   // 横竖屏适配
            it.setVideoEncoderParam(videoEncParam)
        }
    }

    override fun joinClass() {
        val option = TICClassroomOption()
        // The same mRoomId serves as the classroom id and as the TRTC room id.
        option.classId = mRoomId
        val trtcParams = TRTCCloudDef.TRTCParams()
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor
        trtcParams.sdkAppId = SDK_APPID
        trtcParams.userId = mUserID
        trtcParams.roomId = mRoomId
        trtcParams.userSig = mUserSig
        // The TRTC room is entered as an anchor in the live scene before the classroom join is
        // requested.
        mTrtcCloud?.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE)
        mTicManager?.joinClassroom(option, object : TICManager.TICCallback<Any> {
            override fun onSuccess(data: Any?) {}

            override fun onError(module: String?, errCode: Int, errMsg: String) {
                // Error 10015 shows the class-not-found toast; every other error shows the generic
                // join-failed toast.
                if(errCode == 10015) {
                    showToast("课堂不存在")
                }else {
                    showToast("进入课堂失败")
                }
            }
        })
    }

    // Appends the "0" tag before the lookup, which strips it again. Null or empty ids return null.
    override fun onMemberEnter(userId: String?): TXCloudVideoView? {
        Log.d("onMemberEnter ", "onMemberEnter me $userId peer $mPeerUserId")
        return if (userId.isNullOrEmpty()) {
            null
        } else getTXCloudVideoViewByUserId(userId + "0")
    }

    override fun onMemberLeave(user: String?) {
    }


    override fun getTXCloudVideoViewByUserId(userId: String?): TXCloudVideoView? {
        // A trailing "0" is removed, e.g. "abc0" becomes "abc". An untagged id that happens to end
        // in 0 also loses that digit.
        val id = if (userId?.endsWith(0.toString(), true) == true) {
            userId.substring(0, userId.length - 1)
        } else {
            userId
        }

        // Only a list's first entry matches. mPlay1List is checked first, so an id heading both
        // lists maps to window 1.
        return when {
            mPlay1List.indexOf(id) == 0 -> rtcWindow1.txCloudVideoView
            mPlay2List.indexOf(id) == 0 -> rtcWindow2.txCloudVideoView
            else -> null
        }
    }


    // Looked up on every access; the cast throws if container1 holds no RTCWindow.
    private val rtcWindow1: RTCWindow
        get() = supportFragmentManager.findFragmentById(R.id.container1) as RTCWindow


    private val rtcWindow2: RTCWindow
        get() = supportFragmentManager.findFragmentById(R.id.container2) as RTCWindow

    companion object {
        const val TAG = "PartnerVideoPlayActivity"
        /**
         * 当前用户类型，默认为 1
         */
        const val PARAMS_CURRENT_USER_TYPE = "CURRENT_USER_TYPE"

        private const val SDK_APPID = 0

        /**
         * init reads start_time and total_time back from these extras, so totalTime must be a
         * whole number of minutes.
         */
        fun launch(context: Context, userId: String?, peerUserId: String?, userSig: String?, roomId: Int,
                   playStudentList: Array<String>, playTeacherList: Array<String>, currentUserType: String, startTime:String, totalTime:String) {
            val intent = Intent(context, PartnerVideoPlayActivity::class.java)
            intent.putExtra("USER_ID", userId)
            intent.putExtra("PEER_USER_ID", peerUserId)
            intent.putExtra("USER_SIG", userSig)
            intent.putExtra("USER_ROOM", roomId)
            intent.putExtra("PLAYER_STUDENT_ROOM", playStudentList)
            intent.putExtra("PLAYER_TEACHER_ROOM", playTeacherList)
            intent.putExtra(PARAMS_CURRENT_USER_TYPE, currentUserType)
            intent.putExtra("start_time", startTime)
            intent.putExtra("total_time", totalTime)
            context.startActivity(intent)
        }
    }

    // A back request from a window goes through the same fragment-count check as the Back button.
    override fun onBack() {
        onBackPressed()
    }

    // Copies the tapped window's ids into the shared full-screen fragment. It is added on the back
    // stack, which makes the fragment count exceed three so back removes it.
    override fun onFullScreen(window: RTCWindow) {
        rctWindowPaused = window
        mVideoPlayFragmentLarge.firstId = window.firstId
        mVideoPlayFragmentLarge.secondId = window.secondId
        mVideoPlayFragmentLarge.currentId = window.currentId
        mVideoPlayFragmentLarge.setListener(this)
        supportFragmentManager
                .beginTransaction()
                .add(R.id.containerLarge, mVideoPlayFragmentLarge)
                .addToBackStack("Large1")
                .commit()
    }

    override fun onFullScreenVideoPlay(window: RTCWindow) {
        // Passes currentId as both the previous and new id, so the stream is stopped and restarted
        // in this window's view.
        window.currentId?.let {
            playVideo(it, it, window.txCloudVideoView)
        }
    }

    override fun onVideoSwitch(window: RTCWindow) {
        window.currentId?.let {
            // The previous id is whichever of firstId and secondId is not current. For example, if
            // currentId equals firstId, secondId is stopped and firstId plays.
            val preUserId = if (it == window.firstId) window.secondId else window.firstId
            preUserId?.let { pre ->
                playVideo(pre, it, window.txCloudVideoView)
            }
        }
    }

    // Every key press except the volume keys, Back included, is consumed without calling super, so
    // the activity does not start its own back handling from keys; leaving goes through btnExit or onBack.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return super.onKeyDown(keyCode, event)
        }
        return true
    }

    // Null until init creates it; onDestroy tolerates that with a safe call.
    private var timerCounter: LessonTimeCounter? = null
    private var startTime = ""
    private var totalTime = ""

    // Read from the extras on first access, and "1" when the extra is absent.
    private val mCurrentUserType by lazy { intent.extras?.getString(PARAMS_CURRENT_USER_TYPE) ?: "1" }
}
