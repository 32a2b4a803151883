/*
 * Scans a QR code whose JSON becomes a Room, then uses its userId, userToken and roomId to log in
 * to TIC, create the classroom and open CameraVideoPlayActivity. The scanner view follows the
 * activity lifecycle: camera and recognition start in onStart, stop in onStop and are released in
 * onDestroy. Recognition is paused while a scan is handled and restarted when parsing or login
 * fails, so another code can be tried. mUserID, mUserSig and mRoomId are set from the scan and
 * carry through to the launched activity.
 */
package com.pribenix.live

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.core.content.ContextCompat

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zbar.ZBarView

import com.google.gson.Gson
import com.tencent.trtc.TRTCCloudDef
import com.pribenix.base.helper.showToast
import com.pribenix.live.base.BaseCameraActivity
import com.pribenix.live.core.TICManager

class ScanCameraActivity : BaseCameraActivity(R.layout.activity_scan),
    QRCodeView.Delegate {

    companion object {
        /**
         * The camera account and room come from the scanned code; userId and roomId tell which
         * account and room of the lesson the scan is for.
         */
        fun launch(context: Context, userId: String, roomId: Int) {
            val intent = Intent(context, ScanCameraActivity::class.java)
            intent.putExtra("USER_ID", userId)
            intent.putExtra("USER_ROOM", roomId)
            context.startActivity(intent)
        }
    }

    override fun initTitleBar() {
        // 设置状态栏样式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor =
                ContextCompat.getColor(this, android.R.color.white)
        }
    }

    override fun init() {
        findViewById<ZBarView>(R.id.mZBarView).setDelegate(this)
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()
        findViewById<ZBarView>(R.id.mZBarView).startCamera() // 打开后置摄像头开始预览，但是并未开始识别
        findViewById<ZBarView>(R.id.mZBarView).startSpotAndShowRect() // 显示扫描框，并延迟开始识别
    }

    /**
     * Vibrates for 200 ms as feedback that a code was read.
     */
    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    override fun onStop() {
        super.onStop()
        findViewById<ZBarView>(R.id.mZBarView).stopCamera() // 关闭摄像头预览，并且隐藏扫描框
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<ZBarView>(R.id.mZBarView).onDestroy() // 销毁二维码扫描控件
    }

    /**
     * When isDark is false nothing is shown.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        // 环境过暗时提示打开闪光灯
        if (isDark) {
            showToast("环境过暗，请打开闪光灯")
        }
    }

    override fun onScanQRCodeOpenCameraError() {

    }

    /**
     * A null result still vibrates but starts no login.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        vibrate()
        result?.let {
            handleQRResult(it)
        }
    }

    /**
     * Any exception, such as malformed JSON or a missing userId or userToken hitting !!, shows the
     * invalid-code toast and restarts recognition. Recognition stops once parsing succeeds, so no
     * second code fires while login and classroom creation run.
     */
    private fun handleQRResult(result: String) {
        try {
            val room = Gson().fromJson(result, Room::class.java)
            findViewById<ZBarView>(R.id.mZBarView).stopSpot()
            mUserID = room.userId
            mUserSig = room.userToken
            mRoomId = room.roomId

            login(mUserID!!, mUserSig!!)
        } catch (e: Exception) {
            showToast("二维码无效")
            findViewById<ZBarView>(R.id.mZBarView).startSpot()
        }

    }

    /**
     * Success chains into createClassroom; failure restarts recognition so another code can be
     * scanned.
     */
    private fun login(userID: String, userSig: String) {
        mTicManager?.login(userID, userSig, object : TICManager.TICCallback<Any?> {
            override fun onSuccess(data: Any?) {
                showToast("登录成功")
                createClassroom()
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                showToast("登录失败")
                findViewById<ZBarView>(R.id.mZBarView).startSpot()
            }
        })
    }

    override fun onNetworkQuality(
        localQuality: TRTCCloudDef.TRTCQuality?,
        remoteQuality: java.util.ArrayList<TRTCCloudDef.TRTCQuality>?
    ) {

    }

    /**
     * Codes 10021 and 10025 get their own toasts, saying the classroom already exists, yet still
     * go on to enterRoom. Any other error stops here and does not restart recognition.
     */
    private fun createClassroom() {
        mTicManager?.createClassroom(mRoomId, 0, object : TICManager.TICCallback<Any?> {
            override fun onSuccess(data: Any?) {
                showToast("创建课堂 成功, 房间号：$mRoomId")
                enterRoom()
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                when (errCode) {
                    10021 -> {
                        showToast("该课堂已被他人创建，请\"加入课堂\"")
                        enterRoom()
                    }
                    10025 -> {
                        showToast("该课堂已创建，请\"加入课堂\"")
                        enterRoom()
                    }
                    else -> {
                        showToast("创建课堂失败")
                    }
                }
            }
        })
    }

    /**
     * Also passes mSdkAppId and mVideoFps, which are not set by the scan.
     */
    fun enterRoom() {
        CameraVideoPlayActivity.launch(this, mUserID, mUserSig, mRoomId, mSdkAppId, mVideoFps)
    }

}
