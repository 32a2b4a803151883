package com.pribenix.apublic.zxing

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zbar.ZBarView
import com.pribenix.apublic.R
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.helper.showToast

/**
 * Scans a QR code with the camera and hands its text back to the caller as the "data" extra.
 */
class ScanActivity : BaseActivity(R.layout.activity_scan), QRCodeView.Delegate {

    companion object {
        fun launchForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, ScanActivity::class.java), requestCode)
        }
    }

    override fun init() {
        findViewById<ZBarView>(R.id.mZBarView).setDelegate(this)
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }
    }

    override fun onStart() {
        super.onStart()
        // The camera is held only while the screen is visible.
        findViewById<ZBarView>(R.id.mZBarView).startCamera()
        findViewById<ZBarView>(R.id.mZBarView).startSpotAndShowRect()
    }

    override fun onStop() {
        super.onStop()
        findViewById<ZBarView>(R.id.mZBarView).stopCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<ZBarView>(R.id.mZBarView).onDestroy()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // One code is enough: recognition stops before the result goes back.
        findViewById<ZBarView>(R.id.mZBarView).stopSpot()
        setResult(RESULT_OK, Intent().putExtra("data", result))
        finish()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        if (isDark) {
            showToast("环境过暗，请打开闪光灯")
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        showToast("打开相机出错")
    }
}
