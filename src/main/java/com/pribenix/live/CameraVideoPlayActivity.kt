/*
 * Publishes this device's camera to a TRTC room in live scene and joins the matching TIC
 * classroom, showing the local preview in one VideoPlayFragment. Local audio is muted both ways,
 * and the device's music stream (or ringer, before API 23) is silenced in init and restored in
 * onDestroy. mUserIsMute carries state between those two calls. A popup menu changes the encoder
 * resolution while streaming. mTrtcCloud, mTicManager, mVideoFps and the room and user fields are
 * not declared here, and the overridden hooks are inherited.
 */
package com.pribenix.live

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCStatistics
import com.pribenix.base.helper.showToast
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.live.base.BaseVideoPlayCameraActivity
import com.pribenix.live.core.TICClassroomOption
import com.pribenix.live.core.TICManager
import com.pribenix.live.qr.TerminalTVInfoViewModel
import java.util.ArrayList

class CameraVideoPlayActivity : BaseVideoPlayCameraActivity(R.layout.activity_video_camera_play) {
    companion object {
        const val TAG = "CameraVideoPlayActivity"

        /**
         * Puts the five values into the Intent under fixed keys and starts this activity. The last
         * argument is stored under USER_VIDEO_FPS, while initTrtc compares mVideoFps with 360, a
         * resolution height.
         */
        fun launch(context: Context, userId: String?, userSig: String?, roomId: Int, sdkAppId: Int, pribeNixVideo: Int) {
            val intent = Intent(context, CameraVideoPlayActivity::class.java)
            intent.putExtra("USER_ID", userId)
            intent.putExtra("USER_SIG", userSig)
            intent.putExtra("USER_ROOM", roomId)
            intent.putExtra("USER_SDK_APPID", sdkAppId)
            intent.putExtra("USER_VIDEO_FPS", pribeNixVideo)
            context.startActivity(intent)
        }
    }

    /**
     * Set only by silentSwitch(true). It records whether audio was already silent before this
     * screen touched it, so silentSwitch(false) does not unmute what the user had muted.
     */
    private var mUserIsMute = false

    /**
     * Built on first access only. The factory chain wraps a Retrofit ApiService for
     * ApiService.BASE_URL in ApiHelper and then in ViewModelFactory.
     */
    private val mInfoViewModel: TerminalTVInfoViewModel by lazy {
        ViewModelProviders.of(
            this,
            ViewModelFactory(
                ApiHelper(
                    RetrofitBuilder.getService(
                        ApiService::class.java,
                        ApiService.BASE_URL
                    )
                )
            )
        )
            .get(TerminalTVInfoViewModel::class.java)
    }

    /**
     * The three fragment buttons are hidden only if the fragment's view already exists. The safe
     * calls skip this silently otherwise, but getVideoFragment1 itself throws if container1 holds
     * no VideoPlayFragment. uploadLog(3) matches the level the menu uses for 1280x720.
     */
    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tvBack)
            .setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvType).setOnClickListener { onPopupButtonClick(it) }
        getVideoFragment1().view?.findViewById<ImageView>(R.id.ivBack)?.visibility = View.GONE
        getVideoFragment1().view?.findViewById<ImageView>(R.id.ivChange)?.visibility = View.GONE
        getVideoFragment1().view?.findViewById<ImageView>(R.id.ivLarge)?.visibility = View.GONE
        uploadLog(3)
        silentSwitch(true)
    }


    /**
     * Restores audio after the base teardown, using the mUserIsMute value recorded in init.
     */
    override fun onDestroy() {
        super.onDestroy()

        silentSwitch(false)
    }

    /**
     * Any exception, such as a SecurityException from ringer changes under Do Not Disturb, is
     * swallowed, so muting can silently fail.
     */
    private fun silentSwitch(isMute: Boolean) {
        try {
            val mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // On API 23 and above, only STREAM_MUSIC's mute flag is used. For example, if music
            // was already muted at init, mUserIsMute becomes true and no adjust is made. On
            // destroy music is true but mUserIsMute is true, so it stays muted.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                val music = mAudioManager.isStreamMute(AudioManager.STREAM_MUSIC)
                if (isMute) {
                    mUserIsMute = music
                    if (!music) {
                        mAudioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_MUTE,
                            0
                        )
                    }
                } else {
                    // Unmutes only when the stream is muted now and was not muted before this
                    // screen muted it.
                    if (music && !mUserIsMute) {
                        mAudioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_UNMUTE,
                            0
                        )
                    }
                }
            } else {
                // Before API 23 the ringer mode stands in for the mute flag. Vibrate counts as
                // silent too, because any mode other than NORMAL sets ring.
                val ring = mAudioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL
                if (isMute) {
                    // 静音
                    mUserIsMute = ring
                    // A phone in vibrate mode is left unchanged, and on restore it is not forced
                    // back to NORMAL because mUserIsMute is true.
                    if (!ring) {
                        mAudioManager.ringerMode = AudioManager.RINGER_MODE_SILENT
                    }
                } else {
                    // 非静音
                    if (ring && !mUserIsMute) {
                        mAudioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
                    }
                }
                val currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Created once on the first click and anchored to the view passed that first time. Later
     * clicks reuse it and only call show.
     */
    private var popup: PopupMenu? = null
    private fun onPopupButtonClick(button: View) {
        if (popup == null) {
            popup = PopupMenu(this, button)
            menuInflater.inflate(R.menu.pop_menu, popup!!.menu)
            popup!!.setOnMenuItemClickListener { item ->
                val id = item.itemId
                // The three items differ only in resolution: 1280x720, 640x360 or 320x180. Frame
                // rate 15 and bitrate 1200 stay the same. Nothing is applied if mTrtcCloud is null,
                // but the label still changes.
                if (id == R.id.item1) {
                    // uploadLog gets 3, 2 or 1 for the high, middle and low resolution.
                    val mTrtcCloud = this.mTrtcCloud
                    mTrtcCloud?.apply {
                        var encParam = TRTCCloudDef.TRTCVideoEncParam()
                        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720
                        encParam.videoFps = 15
                        encParam.videoBitrate = 1200
                        setVideoEncoderParam(encParam)
                    }
                    findViewById<TextView>(R.id.tvType).text = "超清"
                    uploadLog(3)
                } else if (id == R.id.item2) {
                    val mTrtcCloud = this.mTrtcCloud
                    mTrtcCloud?.apply {
                        var encParam = TRTCCloudDef.TRTCVideoEncParam()
                        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360
                        encParam.videoFps = 15
                        encParam.videoBitrate = 1200
                        setVideoEncoderParam(encParam)
                    }
                    findViewById<TextView>(R.id.tvType).text = "高清"
                    uploadLog(2)

                } else if (id == R.id.item3) {
                    val mTrtcCloud = this.mTrtcCloud
                    mTrtcCloud?.apply {
                        var encParam = TRTCCloudDef.TRTCVideoEncParam()
                        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_180
                        encParam.videoFps = 15
                        encParam.videoBitrate = 1200
                        setVideoEncoderParam(encParam)
                    }
                    findViewById<TextView>(R.id.tvType).text = "标清"
                    uploadLog(1)
                }
                true
            }
        }
        // Runs on every click, whether the menu was just built or reused.
        popup!!.show()
    }

    override fun initTitleBar() {
        // Assigns the flag rather than OR-ing it, so any other system UI flags set earlier on the
        // decor view are cleared.
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * If mTrtcCloud is null, the whole block is skipped, including the tvType label. Muting local
     * audio and setting playout volume to 0 means nothing is sent or heard from the room.
     */
    override fun initTrtc() {
        val mTrtcCloud = this.mTrtcCloud
        mTrtcCloud?.apply {
            startLocalVideo(true)
            // 静音
            muteLocalAudio(true)
            setAudioPlayoutVolume(0)
            var encParam = TRTCCloudDef.TRTCVideoEncParam()
            // A mVideoFps value of exactly 360 selects 640x360 and labels it "高清". Any other
            // value selects 1280x720 with "超清". Frame rate and bitrate stay fixed at 15 and 1200.
            encParam.videoResolution =
                if (360 == mVideoFps) TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360 else TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720
            encParam.videoFps = 15
            encParam.videoBitrate = 1200
            setVideoEncoderParam(encParam)

            findViewById<TextView>(R.id.tvType).text =
                if (360 == mVideoFps) "高清" else "超清"
        }
    }

    override fun joinClass() {
        // The same mRoomId serves as both the TIC classId and the TRTC roomId.
        val classroomOption = TICClassroomOption()
        classroomOption.classId = mRoomId
        val param = TRTCCloudDef.TRTCParams()
        param.sdkAppId = mSdkAppId
        param.userId = mUserID
        param.roomId = mRoomId
        param.userSig = mUserSig
        var mTrtcCloud = this.mTrtcCloud
        // The TRTC room entry and the TIC classroom join are independent. If mTrtcCloud is null,
        // the classroom join still runs.
        mTrtcCloud?.enterRoom(param, TRTCCloudDef.TRTC_APP_SCENE_LIVE)
        mTicManager?.apply {
            joinClassroom(classroomOption, object : TICManager.TICCallback<Any> {
                override fun onSuccess(data: Any?) {
                }

                // Error code 10015 shows a "classroom does not exist" toast, and every other code
                // shows a generic join failure. Success does nothing.
                override fun onError(module: String?, errCode: Int, errMsg: String) {

                    if (errCode == 10015) showToast(
                        this@CameraVideoPlayActivity,
                        "课堂不存在"
                    ) else showToast(this@CameraVideoPlayActivity, "进入课堂失败")

                }
            })
        }
    }

    /**
     * Ignores userId and always returns the single fragment's view, so every user maps to the same
     * render target, or to null if the fragment has none.
     */
    override fun getTXCloudVideoViewByUserId(userId: String?): TXCloudVideoView? {
        return getTxCloudVideoView()
    }

    /**
     * These room callbacks are deliberately empty, so quality, remote video availability, custom
     * commands and statistics are ignored on this screen.
     */
    override fun onNetworkQuality(
        trtcQuality: TRTCCloudDef.TRTCQuality?,
        arrayList: ArrayList<TRTCCloudDef.TRTCQuality>?
    ) {

    }

    override fun onUserVideoAvailable(userId: String?, status: Boolean) {

    }

    override fun onRecvCustomCmdMsg(user: String?, cmd: Int, msg: String?) {

    }

    override fun onStatistics(statistics: TRTCStatistics?) {
    }

    /**
     * Looks the fragment up on every call instead of caching it. The unchecked cast throws if the
     * lookup finds nothing or a different fragment type.
     */
    private fun getVideoFragment1(): VideoPlayFragment {
        return (supportFragmentManager.findFragmentById(R.id.container1) as VideoPlayFragment)
    }

    /**
     * Passes through the fragment's nullable txCloudVideoView with no fallback.
     */
    private fun getTxCloudVideoView(): TXCloudVideoView? {
        return getVideoFragment1().txCloudVideoView
    }

    private fun uploadLog(type: Int) {
    }
}
