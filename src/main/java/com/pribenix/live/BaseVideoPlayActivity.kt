/*
 * Plays several two-person video windows plus a full-screen overlay for a TRTC live classroom.
 * init binds three RTCWindow fragments, found in container1 to container3, to pairs of user ids
 * and registers the activity as their listener. initTrtc sets up capture and encoding, and
 * joinClass enters both the TRTC room and the TIC classroom with the same room id. Incoming
 * streams are routed by getTXCloudVideoViewByUserId, which maps a user id to the window whose id
 * list holds it. Full screen copies a window's ids into one shared large RTCWindow pushed on the
 * back stack, and back pops it and rebinds the paused window's stream.
 */
package com.pribenix.live

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.WindowManager

import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudDef
import com.pribenix.base.helper.showToast
import com.pribenix.live.base.BaseVideoPlayCameraActivity
import com.pribenix.live.core.TICClassroomOption
import com.pribenix.live.core.TICManager

class BaseVideoPlayActivity : BaseVideoPlayCameraActivity(R.layout.activity_video_play_base),
    RTCWindowListener {
    companion object {
        const val TAG = "BaseVideoPlayActivity"

        const val PARAMS_CURRENT_USER_TYPE = "CURRENT_USER_TYPE"

        /**
         * The last extra is stored under PARAMS_CURRENT_USER_TYPE, the key that mCurrentUserType
         * reads back.
         */
        fun launch(
            context: Context,
            userId: String?,
            peerUserId: String?,
            userSig: String?,
            roomId: Int,
            playStudentList: Array<String>,
            playTeacherList: Array<String>,
            currentUserType: String
        ) {
            val intent = Intent(context, BaseVideoPlayActivity::class.java)
            intent.run {
                putExtra("USER_ID", userId)
                putExtra("PEER_USER_ID", peerUserId)
                putExtra("USER_SIG", userSig)
                putExtra("USER_ROOM", roomId)
                putExtra("PLAYER_STUDENT_ROOM", playStudentList)
                putExtra("PLAYER_TEACHER_ROOM", playTeacherList)
                putExtra(PARAMS_CURRENT_USER_TYPE, currentUserType)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The window that was sent to full screen; onFullScreen sets it and onBackPressed clears it
     * after rebinding its stream, so it is null while no overlay is shown.
     */
    private var rctWindowPaused: RTCWindow? = null
    /**
     * One large window is reused for every full-screen request, and onFullScreen overwrites its
     * ids each time.
     */
    private val mVideoPlayFragmentLarge = RTCWindow.newInstance()

    /**
     * Read once on first access; falls back to "1" when the extra is absent.
     */
    private val mCurrentUserType by lazy {
        intent.extras?.getString(PARAMS_CURRENT_USER_TYPE) ?: "1"
    }

    override fun initTitleBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        supportActionBar?.hide()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Each play list is indexed at 0 and 1, so both must hold at least two ids or init throws.
     * Window 3 pairs the own id with the peer id, and a null or empty own id becomes "".
     */
    override fun init() {
        super.init()
        getRTCWindow1().showBack(true)
        initRTCWindow(getRTCWindow1(), mPlay1List[0], mPlay1List[1])
        initRTCWindow(getRTCWindow2(), mPlay2List[0], mPlay2List[1])

        val userId = if (mUserID != null && !"".equals(mUserID)) {
            mUserID
        } else {
            ""
        }

        val peerId = mPeerUserId
        if (userId != null && peerId != null) {
            initRTCWindow(getRTCWindow3(), userId, peerId)
        }
    }

    /**
     * currentId starts at firstId, so a window shows its first user until onVideoSwitch.
     */
    private fun initRTCWindow(rtcWindow: RTCWindow, firstId: String, secondId: String) {
        rtcWindow.run {
            this.firstId = firstId
            this.secondId = secondId
            currentId = firstId
            setListener(this@BaseVideoPlayActivity)
        }
    }

    /**
     * Stops whatever preUserId was rendering (the local preview if it is the own id, otherwise
     * that remote view), then renders userId into the given view in fill mode. The view's userId
     * gets a trailing "0" ("alice" becomes "alice0"), which getTXCloudVideoViewByUserId strips and
     * onMemberEnter matches.
     */
    private fun playVideo(preUserId: String?, userId: String?, txCloudVideoView: TXCloudVideoView) {
        mTrtcCloud?.apply {
            if (preUserId == mUserID) {
                stopLocalPreview()
            } else {
                stopRemoteView(preUserId)
            }

            if (mUserID.equals(userId)) {
                setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL)
                startLocalPreview(true, txCloudVideoView)
                txCloudVideoView.userId = userId + 0
            } else {
                setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL)
                startRemoteView(userId, txCloudVideoView)
                txCloudVideoView.userId = userId + 0
            }
        }
    }

    override fun initTrtc() {
        // Encoder set to 640x360 landscape, 15 fps, bitrate 1200.
        mEnableFrontCamera = true

        mTrtcCloud?.run {
            enableAudioCapture(true)
            startLocalVideo(true, 0)
            val params = TRTCCloudDef.TRTCVideoEncParam().apply {
                videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360
                videoFps = 15
                videoBitrate = 1200
                videoResolutionMode =
                    TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE
            }
            setVideoEncoderParam(params)
        }
    }

    override fun joinClass() {

        // The TRTC room and the TIC classroom share mRoomId; enterRoom is called before
        // joinClassroom and neither waits for the other.
        val option = TICClassroomOption().apply {
            classId = mRoomId
        }

        val params = TRTCCloudDef.TRTCParams()
        params.role = TRTCCloudDef.TRTCRoleAnchor
        params.sdkAppId = 0 // SDKAppID placeholder
        params.userId = mUserID
        params.roomId = mRoomId
        params.userSig = mUserSig

        mTrtcCloud?.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE)

        mTicManager?.joinClassroom(option, object : TICManager.TICCallback<Any?> {
            override fun onSuccess(data: Any?) {
                showToast("进入课堂成功")
            }

            override fun onError(module: String?, errCode: Int, errMsg: String) {
                // Error code 10015 gets its own message, and every other code shares a generic
                // failure toast.
                if (errCode == 10015) {
                    showToast("课堂不存在")
                } else {
                    showToast("进入课堂失败")
                }
            }
        })
    }

    /**
     * Strips one trailing "0" before the lookup, so "alice0" from playVideo finds "alice". Ids in
     * neither play list, null included, fall through to window 3.
     */
    override fun getTXCloudVideoViewByUserId(userId: String?): TXCloudVideoView? {
        var userIdTemp = userId
        if (userIdTemp != null && userIdTemp.endsWith(0.toString(), true)) {
            userIdTemp = userIdTemp.substring(0, userIdTemp.length - 1)
        }
        return when {
            mPlay1List.contains(userIdTemp) -> {
                getRTCWindow1().txCloudVideoView
            }
            mPlay2List.contains(userIdTemp) -> {
                getRTCWindow2().txCloudVideoView
            }
            else -> {
                getRTCWindow3().txCloudVideoView
            }
        }
    }

    /**
     * Each of these getters casts without a null check, so its fragment must already be in its
     * container when called.
     */
    private fun getRTCWindow1(): RTCWindow {
        return supportFragmentManager.findFragmentById(R.id.container1) as RTCWindow
    }

    private fun getRTCWindow2(): RTCWindow {
        return supportFragmentManager.findFragmentById(R.id.container2) as RTCWindow
    }

    private fun getRTCWindow3(): RTCWindow {
        return supportFragmentManager.findFragmentById(R.id.container3) as RTCWindow
    }

    /**
     * Returns the view the entering user's stream should go to, or null to leave it unrendered.
     * The peer's tagged id (peer "bob", entering "bob0") gets window 3's view only while that
     * window currently shows the peer; any other id is routed by getTXCloudVideoViewByUserId.
     */
    override fun onMemberEnter(userId: String?): TXCloudVideoView? {
        Log.d("onMemberEnter ", "onMemberEnter me $userId peer $mPeerUserId")
        if (userId.isNullOrEmpty()) return null
        return if (userId == mPeerUserId + 0) {
            if (getRTCWindow3().currentId == mPeerUserId) getTXCloudVideoViewByUserId(userId) else null
        } else getTXCloudVideoViewByUserId(userId)

    }

    override fun onMemberLeave(userId: String?) {}

    override fun onNetworkQuality(
        localQuality: TRTCCloudDef.TRTCQuality?,
        remoteQuality: java.util.ArrayList<TRTCCloudDef.TRTCQuality>?
    ) {

    }

    /**
     * More than three fragments means the full-screen overlay sits above the three windows, and
     * super pops it off the back stack. The paused window then takes the large window's currentId,
     * because the user may have switched there, and restarts that stream on its own view. With
     * three or fewer fragments the activity finishes.
     */
    override fun onBackPressed() {
        val fragments = supportFragmentManager.fragments
        if (fragments.size > 3) {
            super.onBackPressed()
            rctWindowPaused?.let {
                it.currentId = mVideoPlayFragmentLarge.currentId
                val userId = it.currentId
                if (userId != null) {
                    playVideo(userId, userId, it.txCloudVideoView)
                }

                rctWindowPaused = null
            }
        } else {
            finish()
        }
    }

    override fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {

    }

    override fun onRemoteUserEnterRoom(userId: String?) {

    }

    override fun onBack() {
        onBackPressed()
    }

    /**
     * Adds the shared large window to containerLarge with a back-stack entry, so back removes it.
     */
    override fun onFullScreen(window: RTCWindow) {
        rctWindowPaused = window
        mVideoPlayFragmentLarge.apply {
            firstId = window.firstId
            secondId = window.secondId
            currentId = window.currentId
            setListener(this@BaseVideoPlayActivity)
        }
        supportFragmentManager
            .beginTransaction()
            .add(R.id.containerLarge, mVideoPlayFragmentLarge)
            .addToBackStack("Large1")
            .commit()
    }

    /**
     * Passing the same id as both arguments stops and restarts that stream, moving it onto this
     * window's view.
     */
    override fun onFullScreenVideoPlay(window: RTCWindow) {
        val userId = window.currentId
        if (userId != null) {
            playVideo(userId, userId, window.txCloudVideoView)
        }
    }

    /**
     * Chooses whichever id of the window's pair is not the one currently shown.
     */
    override fun onVideoSwitch(window: RTCWindow) {
        val preUserId = window.currentId
        if (preUserId != null) {
            val currentId =
                if (preUserId == window.firstId) {
                    window.secondId
                } else {
                    window.firstId
                }
            if (currentId != null) {
                playVideo(currentId, preUserId, window.txCloudVideoView)
            }
        }
    }
}
