/*
 * Runs the student side of a live video lesson: one or two remote video windows, a PDF list, a
 * raise-hand button and an elapsed-time label. init reads the intent extras, binds the windows to
 * the first entries of mPlay1List and mPlay2List, adds the PDF fragment and wires every button;
 * joinClass then enters the TRTC room and the classroom. Remote video is started only in
 * playVideo, which tags each TXCloudVideoView with the user id plus a trailing "0"; the window
 * swap, onUserVideoAvailable and getTXCloudVideoViewByUserId all match against that tag. Custom
 * command messages decide which audio stays muted, and a LessonTimeCounter refreshes the clock
 * until onDestroy stops it.
 */
package com.pribenix.live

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
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.luck.picture.lib.tools.ToastUtils
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCStatistics
import com.pribenix.base.helper.showToast
import com.pribenix.base.pdf.PDFListFragment
import com.pribenix.base.utils.UserCache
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

/**
 * 伴读,学生端
 */


class PartnerStudentVideoPlayActivity :
    BaseVideoPlayCameraActivity(R.layout.activity_video_play_partener), RTCWindowListener {
    /**
     * Flips on each tap of imgExchange1, so taps alternate the rotation sent for the first
     * window's user between 2 and 0.
     */
    private var hasReverse1 = false
    private var hasReverse2 = false
    /**
     * Shared by both enlarge buttons. Enlarging one window hides the other window's enlarge
     * button, so only one window can be enlarged at a time and a single flag is enough.
     */
    private var isLarge = false
    /**
     * Original layout params of rl1, captured on the first enlarge tap so that shrinking can put
     * them back.
     */
    private var layoutParams1: ViewGroup.LayoutParams? = null
    private var layoutParams2: ViewGroup.LayoutParams? = null
    private var popup: MultiSelectPop? = null
    private var rctWindowPaused: RTCWindow? = null
    private var timerCounter: LessonTimeCounter? = null
    /**
     * Created once and reused by every onFullScreen call; only its ids and listener are reset each
     * time.
     */
    private val mVideoPlayFragmentLarge = RTCWindow.newInstance()
    private val mPDFListFragment = PDFListFragment.newInstance()
    private var startTime: String = ""
    private var totalTime: String = ""
    private var isSingleWindow = true //是否是1个视频窗口的登录

    override fun initTitleBar() {
        // Hides the status bar. The next step replaces the whole systemUiVisibility value with the
        // light-status-bar flag alone, so any flags set earlier are dropped.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val decorView: View = getWindow().getDecorView()
        val option: Int = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
    }

    override fun init() {
        super.init()

        // Only the exact value "2" turns on two windows; a missing extra or any other value means
        // a single window.
        isSingleWindow = "2" != intent.getStringExtra("WINDOW_COUNT")
        startTime = intent.extras?.getString("start_time", "") ?: ""
        totalTime = intent?.extras?.getString("total_time", "") ?: ""
        // The second argument is the lesson length in seconds, e.g. a total_time of "45" gives
        // 2700. The update callback ignores the time it receives and builds the label from the
        // clock instead, e.g. "01:02:05/14:30".
        timerCounter = LessonTimeCounter(startTime,  totalTime.toInt() * 60, object :
            LessonTimeCounter.TimeUpdateListener {
            override fun onTimeUpdate(time: String?) {
                findViewById<TextView>(R.id.tvTime).text =
                    getCurrentOffsetSeconds(startTime) + "/" + getCurDateHMStr()
            }
        })
        rTCWindow1.setBgImage(R.mipmap.ui_video_default_top)
        rTCWindow2.showFullScreen(false)
        // In single-window mode only the first window is bound at start. Its imgChange button then
        // switches it between the two users.
        initRTCWindow(rTCWindow1, mPlay1List[0])
        if (isSingleWindow) {
            findViewById<ImageView>(R.id.imgChange).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl2).visibility = View.GONE
            findViewById<ImageView>(R.id.imgExchange2).visibility = View.GONE

        } else {
            initRTCWindow(rTCWindow2, mPlay2List[0])
        }

        // The PDF list is put on the back stack, which is why onBackPressed finishes the activity
        // rather than popping when no extra fragment is showing.
        supportFragmentManager.beginTransaction()
            .add(
                R.id.pdfViewContainer,
                mPDFListFragment
            ).addToBackStack("PDFListFragment").commit()

        findViewById<TextView>(R.id.fyRaiseHand).setOnClickListener {
            sendRaiseHandMsg()
        }
        findViewById<TextView>(R.id.btnExit).setOnClickListener {
            finish()
        }
        timerCounter!!.start()
        findViewById<ImageView>(R.id.imgExchange1).setOnClickListener {
            // Applies the rotation to the first user in mPlay1List, whichever user window 1 is
            // showing at the moment.
            mTrtcCloud?.setRemoteViewRotation(mPlay1List[0], if (!hasReverse1) 2 else 0)
            hasReverse1 = !hasReverse1
        }
        findViewById<ImageView>(R.id.imgExchange2).setOnClickListener {
            mTrtcCloud?.setRemoteViewRotation(mPlay2List[0], if (!hasReverse2) 2 else 0)
            hasReverse2 = !hasReverse2
        }
        findViewById<ImageView>(R.id.ivLarge1).setOnClickListener {
            // Captured only once, so later taps always restore the original size, not an enlarged
            // one.
            if (layoutParams1 == null)
                layoutParams1 = findViewById<RelativeLayout>(R.id.rl1).layoutParams

            if (isLarge) {
                findViewById<ImageView>(R.id.ivLarge1).setImageResource(R.mipmap.ui_video_large)
                findViewById<RelativeLayout>(R.id.rl1).layoutParams = layoutParams1
                findViewById<FrameLayout>(R.id.pdfViewContainer).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lyStatus).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivLarge2).visibility = View.VISIBLE
            } else {

                findViewById<ImageView>(R.id.ivLarge1).setImageResource(R.mipmap.ui_video_small)
                // Enlarging reuses the layout params of containerLarge for rl1 and hides the PDF
                // area and the status row, so the window fills that space.
                findViewById<RelativeLayout>(R.id.rl1).layoutParams =
                    findViewById<FrameLayout>(R.id.containerLarge).layoutParams
                findViewById<FrameLayout>(R.id.pdfViewContainer).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lyStatus).visibility = View.GONE
                findViewById<ImageView>(R.id.ivLarge2).visibility = View.GONE
            }
            isLarge = !isLarge
        }
        findViewById<ImageView>(R.id.ivLarge2).setOnClickListener {
            if (layoutParams2 == null)
                layoutParams2 = findViewById<RelativeLayout>(R.id.rl2).layoutParams

            if (isLarge) {
                findViewById<ImageView>(R.id.ivLarge2).setImageResource(R.mipmap.ui_video_large)
                findViewById<RelativeLayout>(R.id.rl2).layoutParams = layoutParams2
                findViewById<ImageView>(R.id.ivLarge1).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.pdfViewContainer).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lyStatus).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivLarge2).setImageResource(R.mipmap.ui_video_small)
                findViewById<ImageView>(R.id.ivLarge1).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl2).layoutParams =
                    findViewById<FrameLayout>(R.id.containerLarge).layoutParams
                findViewById<FrameLayout>(R.id.pdfViewContainer).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lyStatus).visibility = View.GONE
            }
            isLarge = !isLarge
        }
        findViewById<ImageView>(R.id.imgChange).setOnClickListener {
            // The view's userId is the tag set by playVideo, the user id plus "0". So startsWith
            // against the first id of mPlay1List tells which user is on screen. The window is then
            // rebound to the other list's first user.
            val userid = rTCWindow1.txCloudVideoView.userId
            mTrtcCloud?.stopRemoteView(userid)
            if (userid.startsWith(mPlay1List[0])) {
                initRTCWindow(rTCWindow1, mPlay2List[0])
            } else {
                initRTCWindow(rTCWindow1, mPlay1List[0])
            }
        }
        findViewById<TextView>(R.id.tvType).setOnClickListener {
            onPopupButtonClick(it)
        }
        findViewById<ImageView>(R.id.imgHelp).setOnClickListener {
            val intent = Intent()
            // The FAQ screen is looked up by class name at runtime, so this module needs no
            // compile-time reference to it. Class.forName throws if no such class is packaged.
            val c = Class.forName("com.pribenix.apublic.faq.FAQMainActivity")
            intent.setClass(this, c)
            startActivity(intent)
        }
    }

    private fun onPopupButtonClick(button: View) {
        // The popup is built on the first tap and reused after that. Picking item 1 sets
        // preference 2 and the label "清晰优先". Picking item 2 sets preference 1 and "流畅优先". Any
        // other position does nothing.
        if (popup == null) {
            popup = MultiSelectPop(this, R.layout.popupwindow_multi, object :
                MultiSelectPop.MultiPosBack {
                override fun itemClick(pos: Int) {
                    if (pos == 1) {
                        if(mTrtcCloud != null){
                            var param: TRTCCloudDef.TRTCNetworkQosParam = TRTCCloudDef.TRTCNetworkQosParam()
                            param.preference = 2;
                            mTrtcCloud?.setNetworkQosParam(param);
                        }
                        findViewById<TextView>(R.id.tvType).text = "清晰优先"
                    } else if (pos == 2) {
                        if(mTrtcCloud != null){
                            var param: TRTCCloudDef.TRTCNetworkQosParam = TRTCCloudDef.TRTCNetworkQosParam()
                            param.preference = 1;
                            mTrtcCloud?.setNetworkQosParam(param);
                        }
                        findViewById<TextView>(R.id.tvType).text = "流畅优先"
                    }
                }
            })
        }
        // The negative y offset of 90 dp makes the popup open upward over the button.
        popup?.showAsDropDown(button, 0, -ResolutionUtil.dpToPx(this, 90f))
    }

    override fun onDestroy() {
        // Stops the counter before the base teardown so its listener no longer writes to tvTime.
        timerCounter?.stop()
        super.onDestroy()
    }

    private fun sendMsg(cmdID: Int, msg: String) {
        // The two true arguments ask TRTC for reliable, ordered delivery. The toast shows only
        // when the call returns true, and its text assumes a raise-hand message, the only caller.
        if (mTrtcCloud?.sendCustomCmdMsg(cmdID, msg.toByteArray(), true, true) == true)
            ToastUtils.s(this, "举手发送成功")
    }

    private fun sendRaiseHandMsg() {
        // Both the packed command value and the TRTC cmdID are 1. The receiving side reads the
        // sender from userId.
        val cmdMsg = CmdMsg(1)
        cmdMsg.userId = UserCache.getUserId()
        val msgContent: String = CmdPktHelper.pack(cmdMsg)
        sendMsg(1, msgContent)
    }

    override fun onNetworkQuality(
        localQuality: TRTCCloudDef.TRTCQuality?,
        remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>?
    ) {


        // Quality values 1 to 4 pick icons ic_xh5 down to ic_xh2. Any other value, including 0,
        // shows ic_xh1.
        when (localQuality!!.quality) {
            1 -> findViewById<ImageView>(R.id.ivNetworkStatus).setImageResource(R.mipmap.ic_xh5)
            2 -> findViewById<ImageView>(R.id.ivNetworkStatus).setImageResource(R.mipmap.ic_xh4)
            3 -> findViewById<ImageView>(R.id.ivNetworkStatus).setImageResource(R.mipmap.ic_xh3)
            4 -> findViewById<ImageView>(R.id.ivNetworkStatus).setImageResource(R.mipmap.ic_xh2)
            else -> findViewById<ImageView>(R.id.ivNetworkStatus).setImageResource(R.mipmap.ic_xh1)
        }
    }

    /**
     * 信令
     */
    override fun onRecvCustomCmdMsg(userId: String?, cmdID: Int, msg: String) {
        val gson = Gson()
        // The payload is parsed as JSON into CmdMsg and passed on to parserMsg. A command that
        // parserMsg does not handle changes nothing.
        val cmdMsg = gson.fromJson(msg, CmdMsg::class.java)
        parserMsg(cmdMsg)
    }


    override fun onRemoteUserEnterRoom(userId: String?) {
        Log.w("member","onRemoteUserEnterRoom: $userId")

        // Only the peer user, held in mPeerUserId, changes the online text. Other members only
        // produce a log line.
        if(userId == mPeerUserId) {
            findViewById<TextView>(R.id.tvStatus).text = "老师在线"
        }
    }

    override fun onRemoteUserLeaveRoom(userId: String?,reason: Int) {
        Log.w("member","onRemoteUserLeaveRoom: $userId  , $reason")
        if(userId == mPeerUserId) {
            findViewById<TextView>(R.id.tvStatus).text = "老师离线"
        }
    }

    override fun onUserVideoAvailable(userId: String?, available: Boolean) {
        // Runs a second later, matching the delay in initRTCWindow, so the window's tag has been
        // set before this callback compares against it. Each window whose tag starts with the user
        // id either resumes playback on a black background or turns transparent.
        Handler().postDelayed({
            var rt = rTCWindow1.txCloudVideoView
            if(rt.userId.startsWith(userId!!)) {
                if(available) {
                    playVideo(userId, rt!!)
                    rt.setBackgroundColor(Color.parseColor("#000000"))
                } else {
                    rt.setBackgroundColor(Color.parseColor("#00000000"))
                }
            }
            rt = rTCWindow2.txCloudVideoView
            if(rt.userId.startsWith(userId!!)) {
                if(available) {
                    playVideo(userId, rt!!)
                    rt.setBackgroundColor(Color.parseColor("#000000"))
                } else {
                    rt.setBackgroundColor(Color.parseColor("#00000000"))
                }
            }
        }, 1 *  1000L)
    }


    private fun parserMsg(imuserCmdMsg: CmdMsg) {

        val cmd = imuserCmdMsg.cmd

        // Command 4 lets the local mic speak only if the message names this user; every other
        // user's mic is muted. Command 2 unmutes the local mic with no check. In both cases all
        // remote audio is muted before the peer is unmuted, so the peer is the only remote voice
        // heard. The order matters: reversed, the blanket mute would silence the peer too.
        if (cmd == 4) {

            if (!imuserCmdMsg.userId.isNullOrEmpty() && mUserID == imuserCmdMsg.userId) {
                muteLocalAudio(false)
                muteRemoteAudioAll(true)
                muteAudio(mPeerUserId, false)
            } else {
                muteLocalAudio(true)
                muteRemoteAudioAll(true)
                muteAudio(mPeerUserId, false)
            }
        } else if (cmd == 2) {
            muteLocalAudio(false)
            muteRemoteAudioAll(true)
            muteAudio(mPeerUserId, false)
        }
    }

    private fun muteLocalAudio(mute: Boolean) {
        mTrtcCloud?.muteLocalAudio(mute)
    }

    /**
     * Routes to the mic when the id is this user's own, and to that user's remote stream
     * otherwise.
     */
    private fun muteAudio(userId: String?, mute: Boolean) {
        if (userId == mUserID) {
            mTrtcCloud?.muteLocalAudio(mute)
        } else {
            mTrtcCloud?.muteRemoteAudio(userId, mute)
        }
    }


    private fun muteRemoteAudioAll(mute: Boolean) {
        mTrtcCloud?.muteAllRemoteAudio(mute)
    }

    override fun onStatistics(statistics: TRTCStatistics?) {

    }

    /**
     * Resets secondId to empty, so onVideoSwitch has nothing to switch to for these windows.
     * firstId must not be null, or the delayed play fails.
     */
    private fun initRTCWindow(rTCWindow: RTCWindow, firstId: String?) {
        //根据布局快慢,延迟1s
        rTCWindow.firstId = firstId
        rTCWindow.secondId = ""
        rTCWindow.currentId = firstId
        rTCWindow.showFullScreen(false)
        rTCWindow.setListener(this)
        Handler().postDelayed({
            val rt = rTCWindow.txCloudVideoView
            playVideo(firstId!!, rt!!);
        }, 1 *  1000L)
    }

    private fun playVideo(userId: String, txCloudVideoView: TXCloudVideoView) {
        mTrtcCloud?.let {
            // Fit mode shows the whole frame inside the view, which may leave borders rather than
            // crop.
            it.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT)
            it.startRemoteView(userId, txCloudVideoView)
            //后缀0标记该视图正在播放的用户
            txCloudVideoView.userId = userId + "0"
        }
    }

    override fun initTrtc() {
        // Same audio rule as parserMsg: all remote audio is muted first, then the peer alone is
        // unmuted.
        mEnableFrontCamera = true
        mTrtcCloud?.run {
            enableAudioCapture(true)
            muteAllRemoteAudio(true)
            muteAudio(mPeerUserId, false);
        }
    }

    override fun joinClass() {
        val option = TICClassroomOption()
        option.classId = mRoomId
        val trtcParams = TRTCCloudDef.TRTCParams()
        // Joins as an anchor in the live scene, so this student can publish audio, not only watch.
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor
        trtcParams.sdkAppId = mSdkAppId.toInt()
        trtcParams.userId = mUserID
        trtcParams.roomId = mRoomId
        trtcParams.userSig = mUserSig
        mTrtcCloud?.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE)
        // The classroom join runs after enterRoom. Only error 10015 gets the "课堂不存在" toast; any
        // other error gets the general failure toast. Success needs no handling.
        mTicManager?.joinClassroom(option, object : TICManager.TICCallback<Any?> {
            override fun onSuccess(data: Any?) {
            }

            override fun onError(module: String?, errCode: Int, errMsg: String) {
                if (errCode == 10015) {
                    showToast(this@PartnerStudentVideoPlayActivity,"课堂不存在")
                } else {
                    showToast(this@PartnerStudentVideoPlayActivity,"进入课堂失败")
                }
            }
        })
    }

    override fun getTXCloudVideoViewByUserId(userId1: String?): TXCloudVideoView? {
        var userId = userId1
        if (userId != null) {
            // Removes one trailing "0" from the playVideo tag, e.g. "abc0" becomes "abc". A window
            // is returned only when the id is the first entry of mPlay1List or mPlay2List;
            // otherwise the result is null.
            if (userId.endsWith("0", true))
                userId = userId.substring(0, userId.length -1)
        }
        var rt: TXCloudVideoView? = null
        if (mPlay1List.indexOf(userId) == 0) {
            rt = rTCWindow1.txCloudVideoView
        } else if (mPlay2List.indexOf(userId) == 0) {
            rt = rTCWindow2.txCloudVideoView
        }
        return rt
    }

    private val rTCWindow1: RTCWindow
        get() = supportFragmentManager.findFragmentById(R.id.container1) as RTCWindow

    private val rTCWindow2: RTCWindow
        get() = supportFragmentManager.findFragmentById(R.id.container2) as RTCWindow

    override fun onBackPressed() {
        val fragmentList = supportFragmentManager.fragments
        // Window 1, window 2 and the PDF list make three fragments. Once onFullScreen has added
        // the large window the count exceeds three, and back pops it. Otherwise the activity
        // closes rather than popping the PDF list off its back stack.
        if (fragmentList.size > 3) {
            super.onBackPressed()
        } else {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Every key press except the volume keys is reported as handled and never reaches the
        // default handling. Leaving goes through onBack or btnExit.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
            keyCode == KeyEvent.KEYCODE_VOLUME_MUTE)
            return super.onKeyDown(keyCode, event)
        return true
    }

    override fun onBack() {
        // Lets the window's own back control follow the same rule as the system back key.
        onBackPressed()
    }

    override fun onFullScreen(window: RTCWindow) {
        // The window that went full screen, kept alongside the large copy of its ids.
        rctWindowPaused = window
        mVideoPlayFragmentLarge.firstId = window.firstId
        mVideoPlayFragmentLarge.secondId = window.secondId
        mVideoPlayFragmentLarge.currentId = window.currentId
        mVideoPlayFragmentLarge.setListener(this)
        supportFragmentManager.beginTransaction()
            .add(R.id.containerLarge, mVideoPlayFragmentLarge).addToBackStack("Large1")
            .commit()
    }

    override fun onFullScreenVideoPlay(window: RTCWindow) {
        window?.let {
            val userId = it.currentId
            userId?.let {uid ->
                val rtcView = window.txCloudVideoView
                // Plays the window's current user into that window's own view, which also renews
                // the "0" tag.
                playVideo(uid!!, rtcView)
            }
        }
    }

    override fun onVideoSwitch(window: RTCWindow) {
        window?.let {
            val userId = it.currentId
            userId?.let {uid ->
                val nextUid = if (uid == it.firstId) it.secondId else it.firstId
                nextUid?.takeIf { n -> n.isNotEmpty() }?.let { next ->
                    val rtcView = window.txCloudVideoView
                    playVideo(next, rtcView)
                    window.currentId = next
                }
            }
        }
    }

    private fun getCurrentOffsetSeconds(start: String): String {
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        try {
            val start = sdf.parse(start)
            val end = Date()
            // Elapsed whole seconds since start. With 3725 s, h is 1, min is (3725 - 3600) / 60 =
            // 2 and sec is 5, which gives "01:02:05". Anything beyond 99 hours (356400 s) or below
            // zero shows "00:00:00", as does a start string that fails the "yyyy/MM/dd HH:mm:ss"
            // pattern.
            var timeSec = (end.time - start.time) / 1000
            if(timeSec > 99 * 3600L  || timeSec < 0) return "00:00:00"
            val h = timeSec / 3600
            val min = (timeSec - h * 3600) / 60
            val sec = timeSec % 60
            return String.format("%02d:%02d:%02d",h,min,sec)
        } catch (e: ParseException) {
            e.printStackTrace()
            return "00:00:00"
        }
    }

    private fun getCurDateHMStr(): String {
        var strDateHM: String
        try {
            val calendar = Calendar.getInstance()
            val simpleDateFormat = SimpleDateFormat("HH:mm")
            val currentTimeMillis = System.currentTimeMillis()
            // Gives the current local time as hours and minutes, e.g. "14:30". It falls back to an
            // empty string if formatting throws.
            strDateHM = simpleDateFormat.format(Date(currentTimeMillis))
        } catch (e: Exception) {
            strDateHM = ""
        }
        return strDateHM
    }
    companion object {
        const val PARAMS_CURRENT_USER_TYPE = "CURRENT_USER_TYPE"

        // 日志输出标志
        const val TAG = "PartnerVideoPlayActivity"
        /**
         * init reads the "start_time", "total_time" and "WINDOW_COUNT" extras. Pass "2" as
         * windowCount for two windows, and a whole number of minutes as totalTime.
         */
        fun launch(context: Context, userId: String?, peerUserId: String?, userSig: String?, roomId: Int,
                   playStudentList: Array<String>, playTeacherList: Array<String>, currentUserType: String,
                   startTime: String, totalTime: String, windowCount: String, sdkAppId: Int, pribeNixVideo: Int) {
            val intent = Intent(context, PartnerStudentVideoPlayActivity::class.java)
            intent.putExtra("USER_ID", userId)
            intent.putExtra("PEER_USER_ID", peerUserId)
            intent.putExtra("USER_SIG", userSig)
            intent.putExtra("USER_ROOM", roomId)
            intent.putExtra("PLAYER_STUDENT_ROOM", playStudentList)
            intent.putExtra("PLAYER_TEACHER_ROOM", playTeacherList)
            intent.putExtra(PARAMS_CURRENT_USER_TYPE, currentUserType)
            intent.putExtra("start_time", startTime)
            intent.putExtra("total_time", totalTime)
            intent.putExtra("WINDOW_COUNT", windowCount)
            intent.putExtra("USER_SDK_APPID", sdkAppId)
            intent.putExtra("USER_VIDEO_FPS", pribeNixVideo)
            context.startActivity(intent)
        }
    }
}
