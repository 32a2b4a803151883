/*
 * Runs the startup and teardown of a live classroom video session for camera activities. init
 * keeps the screen on, copies intent extras into inherited fields, then checks permissions. Once
 * the permissions are granted, or after the permission callback, initResource runs the subclass's
 * initTrtc and then a TIC login. A successful login creates the classroom, and success or an
 * already-existing room leads to the subclass's joinClass. The activity registers itself for TIC
 * events, which are only logged here. It quits the classroom and stops capture when finishing, and
 * unregisters in onDestroy.
 */
package com.pribenix.live.base

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.pribenix.base.helper.showToast
import com.pribenix.live.PairUser
import com.pribenix.live.core.TICManager

/**
 * Subclasses supply initTrtc, joinClass and the view lookup. Fields such as mUserID, mRoomId and
 * mTicManager are assigned here but not declared, so they come from BaseCameraActivity.
 */
abstract class BaseVideoPlayCameraActivity(layoutResID: Int) : BaseCameraActivity(layoutResID),
    TICManager.TICEventListener {

    companion object {
        const val TAG = "BaseVideoPlayCamera"
    }

    protected var mEnableFrontCamera = false//是否打开前置摄像头，否则打开后置
    /**
     * The lazy value is taken once, on first access. If mTicManager is null at that moment,
     * mTrtcCloud stays null for the life of the activity, and every call guarded by it does
     * nothing.
     */
    protected val mTrtcCloud: TRTCCloud? by lazy {
        mTicManager?.trtcClound
    }

    /**
     * Intent data is read before the permission check so the ids exist when initResource runs. If
     * any permission is missing, setup waits for onRequestPermissionsResult instead.
     */
    override fun init() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initIntentData()
        if (checkCameraAndMicPermission()) {
            initResource()
        }
    }

    /**
     * The USER_ID and USER_SIG extras must be present, because the !! operators throw on null. The
     * event listener is registered as soon as login is issued, without waiting for login to
     * succeed.
     */
    private fun initResource() {
        initTrtc()
        login(mUserID!!, mUserSig!!)
        initListener()
    }


    /**
     * TIC登录
     */
    private fun login(userID: String, userSig: String) {
        Log.w(TAG, "login:4321" + userID)
        // Each step of login, then createClassroom, then joinClass runs only if the previous one
        // succeeded. A login error shows a toast and stops the chain.
        mTicManager?.login(userID, userSig, object : TICManager.TICCallback<Any> {
            override fun onSuccess(data: Any?) {
                createClassroom()
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                showToast("登录失败")
            }
        })
    }

    private fun createClassroom() {
        mTicManager?.createClassroom(mRoomId, 1, object : TICManager.TICCallback<Any> {
            override fun onSuccess(data: Any?) {
                joinClass()
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                // Error codes 10021 and 10025 both continue to joinClass. Any other error shows a
                // toast, and joinClass never runs.
                when (errCode) {
                    10021 -> {
                        //房间id已存在，直接加入
                        joinClass()
                    }
                    10025 -> {
                        //房间已经存在，直接进入
                        joinClass()
                    }
                    else -> {
                        showToast("创建课堂失败")
                    }
                }
            }
        })
    }

    private fun initIntentData() {
        mUserID = intent.getStringExtra("USER_ID")
        // Missing int extras default to 0. For example, with no USER_ROOM extra, mRoomId becomes 0
        // and 0 is passed to createClassroom.
        mSdkAppId = intent.getIntExtra("USER_SDK_APPID", 0)
        mVideoFps = intent.getIntExtra("USER_VIDEO_FPS", 0)
        mPeerUserId = intent.getStringExtra("PEER_USER_ID")
        mUserSig = intent.getStringExtra("USER_SIG")
        mRoomId = intent.getIntExtra("USER_ROOM", 0)
        mTeacherSpkId = intent.getStringExtra("TEACHER_SPK_ID")
        mStudentSpkId = intent.getStringExtra("STUDENT_SPK_ID")

        // A missing array extra becomes an empty mutable list rather than null.
        mPlay1List = (intent.getStringArrayExtra("PLAYER_STUDENT_ROOM")
            ?: arrayOf()).toMutableList()
        mPlay2List = (intent.getStringArrayExtra("PLAYER_TEACHER_ROOM")
            ?: arrayOf()).toMutableList()
        // students is assigned only when the extra exists, through an unchecked cast; otherwise it
        // keeps its previous value.
        if (intent.hasExtra("STUDENTS")) {
            students =
                intent.getSerializableExtra("STUDENTS") as ArrayList<PairUser>
        }
    }

    private fun initListener() {
        mTicManager?.addEventListener(this)
    }

    abstract fun initTrtc()
    abstract fun joinClass()


    /**
     * 启动/关闭本地视频
     */
    open fun startLocalVideo(enable: Boolean) {
        // The view found for mUserID is tagged with that userId and made visible in both branches,
        // including when the preview is being stopped. A null view is passed to startLocalPreview
        // as is.
        mTrtcCloud?.let {
            val localVideoView =
                getTXCloudVideoViewByUserId(mUserID)?.apply {
                    userId = mUserID
                    visibility = View.VISIBLE
                }
            if (enable) {
                it.startLocalPreview(mEnableFrontCamera, localVideoView)
            } else {
                it.stopLocalPreview()
            }
        }
    }

    /**
     * 启动/关闭本地视频
     */
    open fun startLocalVideo(enable: Boolean, degree: Int) {
        mTrtcCloud?.let {
            val localVideoView =
                getTXCloudVideoViewByUserId(mUserID)
            // The rotation is applied before either branch, so it is set whether the preview
            // starts or stops.
            it.setLocalViewRotation(degree)
            localVideoView?.apply {
                userId = mUserID
                visibility = View.VISIBLE
            }
            if (enable) {
                it.startLocalPreview(mEnableFrontCamera, localVideoView)
            } else {
                it.stopLocalPreview()
            }
        }
    }

    /**
     * 启动/关闭本地音频
     */
    protected fun enableAudioCapture(bEnable: Boolean) {
        mTrtcCloud?.let {
            if (bEnable) {
                it.startLocalAudio()
            } else {
                it.stopLocalAudio()
            }
        }
    }

    //权限配置
    /**
     * 检查并申请麦克风、摄像头和SD卡写入权限
     */
    protected open fun checkCameraAndMicPermission(): Boolean {
        // Below API 23 this returns false without requesting anything. The callback then never
        // fires, so initResource never runs.
        val version = Build.VERSION.SDK_INT
        if (version < 23) {
            showToast("版本低")
            return false
        }
        val permissionList = mutableListOf<String>()

        if (!checkPermissionAudioRecorder()) {
            permissionList.add(Manifest.permission.RECORD_AUDIO)

        }
        if (!checkPermissionCamera()) {
            permissionList.add(Manifest.permission.CAMERA)

        }
        if (!checkPermissionStorage()) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // With every permission already granted, init continues at once. Otherwise, request code 1
        // is used, which is the only code the callback handles.
        if (permissionList.size < 1) {
            return true
        }
        ActivityCompat.requestPermissions(this, permissionList.toTypedArray(), 1)
        return false
    }

    /**
     * 查询是否有麦克风权限
     */
    open fun checkPermissionAudioRecorder(): Boolean {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * 查询是否有摄像头权限
     */
    open fun checkPermissionCamera(): Boolean {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * 查询是否有SD卡写入权限
     */
    open fun checkPermissionStorage(): Boolean {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * 权限申请回调查询
     */
    @SuppressLint("MissingSuperCall")
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        // Only request code 1 is acted on. For any other code nothing happens, and super is not
        // called.
        when (requestCode) {
            1 -> {
                for (i in grantResults.indices) {
                    // A denied permission produces a toast only when
                    // shouldShowRequestPermissionRationale returns true for it. initResource then
                    // runs whatever each result was.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            showToast("${permissions[i]} 权限未申请")
                        }
                    }
                }
                initResource()
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onStop() {
        // Cleanup happens only when the activity is finishing, so a stop caused by going to the
        // background keeps the session. The classroom is quit before local capture stops.
        if (isFinishing) {
            mTicManager?.quitClassroom(false, null)
            unInitTrtc()
        }
        super.onStop()
    }

    override fun onDestroy() {
        // This removal pairs with addEventListener in initListener.
        mTicManager?.removeEventListener(this)
        super.onDestroy()
    }


    private fun unInitTrtc() {
        // enableAudioCapture checks mTrtcCloud again, and here it is already known to be non-null.
        mTrtcCloud?.let {
            it.stopLocalPreview()
            enableAudioCapture(false)
        }
    }

    /**
     * This and the TIC callbacks that follow only write a log line with TAG. Subclasses override
     * them to react.
     */
    override fun onTICUserVideoAvailable(userId: String?, available: Boolean) {
        Log.i(TAG, "onTICUserVideoAvailable:$userId|$available")
    }

    override fun onTICUserSubStreamAvailable(userId: String?, available: Boolean) {
        Log.i(TAG, "onTICUserSubStreamAvailable:$userId|$available")
    }

    override fun onTICUserAudioAvailable(userId: String?, available: Boolean) {
        Log.i(TAG, "onTICUserAudioAvailable:$userId|$available")
    }

    override fun onTICMemberJoin(userList: MutableList<String>?) {
        Log.i(TAG, "onTICMemberJoin:$userList")
    }

    override fun onTICMemberQuit(userList: MutableList<String>?) {
        Log.i(TAG, "onTICMemberQuit:$userList")
    }

    override fun onTICVideoDisconnect(errCode: Int, errMsg: String?) {
        Log.i(TAG, "onTICVideoDisconnect:$errCode,$errMsg")
    }

    override fun onTICClassroomDestroy() {
        Log.i(TAG, "onTICClassroomDestroy")
    }

    override fun onTICSendOfflineRecordInfo(code: Int, desc: String?) {
        Log.i(TAG, "onTICSendOfflineRecordInfo:$code,$desc")
    }

    override fun onRemoteUserEnterRoom(userId: String?) {
        Log.i(TAG, "onRemoteUserEnterRoom:$userId")
    }

    override fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {
        // Only the userId is logged; reason is not included.
        Log.i(TAG, "onRemoteUserLeaveRoom:$userId")
    }

    /**
     * Both startLocalVideo overloads call this with mUserID to find the local preview view. A null
     * result is allowed.
     */
    abstract fun getTXCloudVideoViewByUserId(userId: String?): TXCloudVideoView?
}
