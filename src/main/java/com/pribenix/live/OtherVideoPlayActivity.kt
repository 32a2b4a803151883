/*
 * Shows one or two RTCWindow video panes for a TRTC room, and lets either pane open in a
 * full-screen overlay. launch packs the room, user and play-list extras into an Intent. init binds
 * each pane to the first id in mPlay1List or mPlay2List, initTrtc sets up local capture and
 * encoding, and joinClass enters the room as anchor and joins the classroom. All rendering goes
 * through playVideo, which tags each view with the user id plus a trailing 0, and
 * getTXCloudVideoViewByUserId strips that suffix to find the matching pane. Full-screen state
 * lives in rctWindowPaused and the shared large fragment, and the back button undoes it.
 */
package com.pribenix.live

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCStatistics
import com.pribenix.base.helper.showToast
import com.pribenix.live.base.BaseVideoPlayCameraActivity
import com.pribenix.live.core.TICClassroomOption
import com.pribenix.live.core.TICManager

class OtherVideoPlayActivity : BaseVideoPlayCameraActivity(R.layout.activity_video_play_base), RTCWindowListener {

    companion object {
        const val TAG = "BaseVideoPlayActivity"
        const val PARAMS_CURRENT_USER_TYPE = "CURRENT_USER_TYPE"
        fun launch(
            context: Context,
            userId: String?,
            peerUserId: String?,
            userSig: String?,
            roomId: Int,
            playStudentList: Array<String>,
            playTeacherList: Array<String>,
            currentUserType: String,
            sdkAppId: Int,
            pribeNixVideo: Int,
            windowCount: String
        ) {
            // Extras are read back by these exact key names; the pribeNixVideo value travels as
            // USER_VIDEO_FPS.
            val intent = Intent(context, OtherVideoPlayActivity::class.java)
            intent.putExtra("USER_ID", userId)
            intent.putExtra("PEER_USER_ID", peerUserId)
            intent.putExtra("USER_SIG", userSig)
            intent.putExtra("USER_ROOM", roomId)
            intent.putExtra("PLAYER_STUDENT_ROOM", playStudentList)
            intent.putExtra("PLAYER_TEACHER_ROOM", playTeacherList)
            intent.putExtra(PARAMS_CURRENT_USER_TYPE, currentUserType)
            intent.putExtra("USER_SDK_APPID", sdkAppId)
            intent.putExtra("USER_VIDEO_FPS", pribeNixVideo)
            intent.putExtra("WINDOW_COUNT", windowCount)
            context.startActivity(intent)
        }
    }

    /**
     * Assigning systemUiVisibility replaces any flags set earlier, leaving only the light status
     * bar flag.
     */
    override fun initTitleBar() {
        //隐藏状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        supportActionBar?.hide()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Pane that opened the full-screen overlay; it is non-null only while the overlay is showing,
     * and is cleared on back once it takes its stream back.
     */
    private var rctWindowPaused: RTCWindow? = null
    /**
     * A single large pane is reused for every full-screen request, and its ids are overwritten
     * from the source pane each time.
     */
    private val mVideoPlayFragmentLarge = RTCWindow.newInstance()
    private var singleWindow = true

    override fun init() {
        super.init()
        // Any value other than "2", including a missing extra, gives single-window mode, which
        // shows the switch button and hides the second pane.
        singleWindow = "2" != intent.getStringExtra("WINDOW_COUNT")
        getRTCWindow1().showBack(true)
        // Both play lists must hold at least one id here, the second only in two-window mode, or
        // indexing throws.
        initRTCWindow(getRTCWindow1(), mPlay1List[0])
        if (singleWindow) {
            findViewById<ImageView>(R.id.imgChange).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl2).visibility = View.GONE
        } else {
            initRTCWindow(getRTCWindow2(), mPlay2List[0])
        }
    }

    /**
     * firstId and currentId start equal, so the pane begins on its first user; secondId is left as
     * the pane has it.
     */
    private fun initRTCWindow(rtcWindow: RTCWindow, firstId: String) {
        rtcWindow.firstId = firstId
        rtcWindow.currentId = firstId
        rtcWindow.setListener(this)
    }

    /**
     * Stops whatever preUserId was rendering (the local preview if it is this user), then starts
     * the new user in the given view with fit mode. Passing the same id twice restarts that stream
     * in a new view. Nothing happens when mTrtcCloud is null.
     */
    private fun playVideo(preUserId: String, userId: String, txCloudVideoView: TXCloudVideoView) {
        mTrtcCloud?.let {
            if (preUserId == mUserID) {
                it.stopLocalPreview()
            } else {
                it.stopRemoteView(preUserId)
            }
            if (mUserID.equals(userId)) {
                it.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT)
                it.startLocalPreview(true, txCloudVideoView)
                // The view is tagged with the id plus a "0", so "u12" becomes "u120", and
                // getTXCloudVideoViewByUserId strips the suffix again.
                txCloudVideoView.userId = "$userId${0}"
            } else {
                it.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT)
                it.startRemoteView(userId, txCloudVideoView)
                txCloudVideoView.userId = "$userId${0}"
            }
        }
    }

    override fun initTrtc() {
        mEnableFrontCamera = true
        mTrtcCloud?.let { it ->
            enableAudioCapture(true)
            startLocalVideo(true, 0)

            // The encoder runs at 15 fps and 1200 kbps; the resolution and mode values are passed
            // through as given.
            val params = TRTCCloudDef.TRTCVideoEncParam().also {
                it.videoResolution = 108 // 分辨率
                it.videoFps = 15 // 帧率
                it.videoBitrate = 1200 // 码率
                it.videoResolutionMode = 0 // 分辨率模式
            }
            it.setVideoEncoderParam(params)

        }
    }


    /**
     * The TRTC room and the classroom are both entered with mRoomId. enterRoom is fired without
     * waiting, and only the classroom join reports back through toasts.
     */
    override fun joinClass() {
        val taskParams = TICClassroomOption().also {
            it.classId = mRoomId
        }
        val trtcParams = TRTCCloudDef.TRTCParams().also {
            it.role = TRTCCloudDef.TRTCRoleAnchor
            it.sdkAppId = mSdkAppId
            it.userId = mUserID
            it.roomId = mRoomId
            it.userSig = mUserSig
        }
        mTrtcCloud?.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE)

        mTicManager?.joinClassroom(taskParams, object : TICManager.TICCallback<Any> {
            override fun onSuccess(response: Any?) {
                showToast("进入课堂成功")
            }

            override fun onError(module: String?, errCode: Int, errMsg: String) {
                // Error 10015 gets its own "classroom does not exist" message, and any other code
                // gets a generic failure toast.
                if (errCode == 10015) {
                    showToast("课堂不存在")
                } else {
                    showToast("进入课堂失败")
                }
            }
        })
    }


    /**
     * Maps a view tag back to its pane. One trailing "0" is removed, ignoring case, so "u120"
     * gives "u12", which is looked up in mPlay1List before mPlay2List. An id in neither list, or
     * null, yields null.
     */
    override fun getTXCloudVideoViewByUserId(userId: String?): TXCloudVideoView? {
        var length = userId?.length
        val txCloudVideoView: TXCloudVideoView?

        // 去掉末尾的 "0" 后缀得到真实用户 ID
        val userIdTmp = if (userId?.endsWith("0", true) == true)  length?.dec()?.let { it ->
            userId.substring(
                0,
                it
            )
        } else {
            userId
        }

        txCloudVideoView = if (mPlay1List.contains(userIdTmp)) {
            getRTCWindow1().txCloudVideoView
        } else if (mPlay2List.contains(userIdTmp)) {
            getRTCWindow2().txCloudVideoView
        } else {
            null
        }
        return txCloudVideoView

    }

    /**
     * All TRTC event callbacks from here through onRecvCustomCmdMsg do nothing in this screen.
     */
    override fun onUserVideoAvailable(userId: String, available: Boolean) {

    }

    override fun onRemoteUserEnterRoom(userId: String?) {

    }


    override fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {

    }

    override fun onNetworkQuality(
        trtcQuality: TRTCCloudDef.TRTCQuality?,
        arrayList: java.util.ArrayList<TRTCCloudDef.TRTCQuality>?
    ) {
    }


    override fun onStatistics(statistics: TRTCStatistics?) {

    }

    override fun onRecvCustomCmdMsg(userId: String, cmdID: Int, message: String) {

    }

    /**
     * Throws if the container holds no RTCWindow, so the layout must already have placed both pane
     * fragments.
     */
    private fun getRTCWindow1(): RTCWindow = supportFragmentManager.findFragmentById(R.id.container1) as RTCWindow

    private fun getRTCWindow2(): RTCWindow = supportFragmentManager.findFragmentById(R.id.container2) as RTCWindow

    override fun onBackPressed() {
        // More than three attached fragments is taken to mean the full-screen overlay is present;
        // otherwise back closes the activity.
        if (supportFragmentManager.fragments.size > 3) {
            // Popping the back stack removes the large pane first. The paused pane then adopts its
            // currentId, which may have been switched while full screen, and restarts that stream
            // in its own view.
            super.onBackPressed()
            rctWindowPaused?.let {
                it.currentId = mVideoPlayFragmentLarge.currentId
                it.currentId?.let { currentId -> playVideo(currentId, currentId, it.txCloudVideoView) }
                rctWindowPaused = null
            }

        } else {
            finish()
        }

    }

    override fun onBack() {
        onBackPressed()
    }

    /**
     * Copies the source pane's three ids into the shared large pane and adds it over
     * containerLarge on the back stack, so back can remove it.
     */
    override fun onFullScreen(rctWindow: RTCWindow) {
        rctWindowPaused = rctWindow
        mVideoPlayFragmentLarge.apply {
            firstId = rctWindow.firstId
            secondId = rctWindow.secondId
            currentId = rctWindow.currentId
            setListener(this@OtherVideoPlayActivity)
        }. let {
            supportFragmentManager.beginTransaction().add(R.id.containerLarge, it)
                .addToBackStack("Large1")
                .commit()
             }
    }

    /**
     * Replays the pane's current user into that pane's view, stopping that user's earlier
     * rendering first.
     */
    override fun onFullScreenVideoPlay(rctWindow: RTCWindow) {
        rctWindow.currentId?.let { playVideo(it, it, rctWindow.txCloudVideoView) }
    }

    /**
     * Stops the id that is not currentId and starts currentId, so currentId must already name the
     * new user. For example, first "A", second "B" and current "B" stops A and plays B. Nothing
     * runs if currentId or the other id is null.
     */
    override fun onVideoSwitch(rctWindow: RTCWindow) {
        rctWindow.currentId?.let {
            (if (it == rctWindow.firstId) rctWindow.secondId else rctWindow.firstId)?.let { secondId ->
                playVideo(
                    secondId,
                    it,
                    rctWindow.txCloudVideoView
                )
            }
        }
    }


}
