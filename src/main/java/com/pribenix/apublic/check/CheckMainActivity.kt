/*
 * Shows a device check screen that reports four results when the check button is tapped: camera
 * permission, ringer not silent, microphone permission and network connection. init sets up the
 * back button and title and hides the result icons. The click handler then reveals the icons and
 * sets each one, with its row border, to a pass or fail resource. The companion launch starts the
 * screen from any Context.
 */
package com.pribenix.apublic.check

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.R
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.utils.NetworkAvailableUtil
import kotlinx.android.synthetic.main.activity_check_main.*

class CheckMainActivity : BaseActivity(R.layout.activity_check_main) {


    override fun init() {
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        bar.findViewById<TextView>(R.id.tvTitle).text = "设备检测"

        // INVISIBLE rather than GONE, so each row keeps its layout space before the first check.
        imgVideo.visibility = View.INVISIBLE
        imgAudio.visibility = View.INVISIBLE
        imgMicro.visibility = View.INVISIBLE
        imgNet.visibility = View.INVISIBLE

        // Re-reads every check on each tap and overwrites the previous results.
        tvCheck.setOnClickListener {
            imgVideo.visibility = View.VISIBLE
            imgAudio.visibility = View.VISIBLE
            imgMicro.visibility = View.VISIBLE
            imgNet.visibility = View.VISIBLE

            //摄像头检测
            val cameraAccess = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            //判断摄像头是否已授权
            if (cameraAccess == PackageManager.PERMISSION_GRANTED) {
                // Pass pairs the success icon with the 52c41a border, and fail pairs the fail icon
                // with the e84335 border, as in every check below.
                imgVideo.setImageResource(R.mipmap.ic_check_success)
                llVideo.setBackgroundResource(R.drawable.border_52c41a_8)
            } else {
                imgVideo.setImageResource(R.mipmap.ic_check_fail)
                llVideo.setBackgroundResource(R.drawable.border_e84335_8)
            }

            //音频检测
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Only silent mode fails, so vibrate and normal both pass; the check reads ringer
            // mode, not media volume.
            if (audioManager.ringerMode != AudioManager.RINGER_MODE_SILENT) {
                imgAudio.setImageResource(R.mipmap.ic_check_success)
                llAudio.setBackgroundResource(R.drawable.border_52c41a_8)
            } else {
                imgAudio.setImageResource(R.mipmap.ic_check_fail)
                llAudio.setBackgroundResource(R.drawable.border_e84335_8)
            }

            //录音检测
            val microAccess = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            // Only checks whether RECORD_AUDIO is already granted; nothing is requested or
            // recorded here.
            if (microAccess == PackageManager.PERMISSION_GRANTED) {
                imgMicro.setImageResource(R.mipmap.ic_check_success)
                llMicro.setBackgroundResource(R.drawable.border_52c41a_8)
            } else {
                imgMicro.setImageResource(R.mipmap.ic_check_fail)
                llMicro.setBackgroundResource(R.drawable.border_e84335_8)
            }

            //网络状况
            val canUsedNetwork = NetworkAvailableUtil.isNetworkConnected(this)
            // Pass or fail rests solely on NetworkAvailableUtil.isNetworkConnected.
            if (canUsedNetwork) {
                imgNet.setImageResource(R.mipmap.ic_check_success)
                llNet.setBackgroundResource(R.drawable.border_52c41a_8)
            } else {
                imgNet.setImageResource(R.mipmap.ic_check_fail)
                llNet.setBackgroundResource(R.drawable.border_e84335_8)
            }

            // Shown after all four rows update, whatever the results.
            ToastUtils.s(this, "检测完成")
        }

    }


    companion object {

        /**
         * Uses a plain Intent with no extras, since init reads none.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, CheckMainActivity::class.java))
        }
    }

}
