/*
 * Plays a course video whose URL arrives in the "data" extra and saves a copy to the app's
 * external files directory with FileDownloader. init plays the saved file if it already exists,
 * otherwise the remote URL, and starts the download either way. The listener only logs, so a
 * finished download is used on a later open. initTitleBar hides the action bar and makes the
 * status bar translucent, and also the navigation bar when isHaveNavigationBar reports none.
 */
package com.pribenix.apublic.teacher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.dueeeke.videocontroller.StandardVideoController
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.pribenix.apublic.R
import com.pribenix.base.activity.BaseActivity
import com.pribenix.component.videoplayer.ZLVideoPlayer
import java.io.File

class TestVideoPlayActivity : BaseActivity(R.layout.activity_test_video) {


    override fun initTitleBar() {
        supportActionBar?.hide()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        transportStatus(this@TestVideoPlayActivity)

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
    private var videoPath = ""
    override fun init() {
        // The !! throws when the activity is started without the "data" extra; launch always
        // supplies it.
        videoPath = intent.getStringExtra("data")!!
        // Example: "/videos/lesson1.mp4" yields "lesson1.mp4"; with no slash, lastIndexOf gives -1
        // and the whole string is kept.
        val fileName = videoPath.substring(videoPath.lastIndexOf('/') + 1)
        val cachePath = "${getExternalFilesDir(null)}/$fileName"
        Log.w("-----1videoPath", videoPath)

        // The player reads the local file the download below writes to once it is complete,
        // and streams the remote video until then.
        findViewById<ZLVideoPlayer>(R.id.ivCourseVideo).setUrl(if (File(cachePath).exists()) cachePath else videoPath)

        val controller = StandardVideoController(this@TestVideoPlayActivity)
        controller.addDefaultControlComponent("", true)
        findViewById<ZLVideoPlayer>(R.id.ivCourseVideo).setVideoController(controller)
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            finish()
        }

        // setup must run before getImpl builds the task.
        FileDownloader.setup(this@TestVideoPlayActivity)
        FileDownloader.getImpl().create(videoPath)
            .setPath(cachePath, false)
            .setCallbackProgressTimes(300)
            .setMinIntervalUpdateSpeed(400)
            .setListener(object : FileDownloadSampleListener() {

                override fun warn(task: BaseDownloadTask?) {
                    Log.w("-----1", "warn:")
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    Log.w("-----1", "error:" + e?.message)
                }

                // The player is not switched to the saved file here.
                override fun completed(task: BaseDownloadTask?) {
                    super.completed(task);
                    Log.w("-----1", "completed:")
                }

            }).start();

    }

    companion object {
        fun launch(context: Context, videoPath: String) {
            val intent = Intent(context, TestVideoPlayActivity::class.java)
            intent.putExtra("data", videoPath)
            context.startActivity(intent)

        }
    }


    /**
     * Starts from the framework bool config_showNavigationBar, then lets the qemu.hw.mainkeys
     * system property override it: "1" means no bar and "0" means a bar. Any other value, or a
     * reflection failure, keeps the resource result.
     */
    private fun isHaveNavigationBar(context: Context): Boolean {
        val res: Resources = context.resources
        val resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android")
        var hasNavigationBar = resourceId > 0 && res.getBoolean(resourceId)
        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val m = systemPropertiesClass.getMethod("get", String::class.java)
            val navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
            if ("1" == navBarOverride) {
                hasNavigationBar = false
            } else if ("0" == navBarOverride) {
                hasNavigationBar = true
            }
        } catch (e: Exception) {
        }
        return hasNavigationBar
    }

    /**
     * 透明状态栏；没有导航栏时导航栏也设为透明
     */
    private fun transportStatus(context: Activity) {
        // Called from initTitleBar after the light status bar flag is set.
        context.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (!isHaveNavigationBar(context)) {
            context.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

}
