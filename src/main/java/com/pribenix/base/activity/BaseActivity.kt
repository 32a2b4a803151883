package com.pribenix.base.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.pribenix.base.record.DateUtils
import com.pribenix.base.record.FileDirMap
import com.pribenix.base.record.LocalMedia
import java.io.File

/**
 * Base of every screen: shows [layoutResID], then runs [initTitleBar] and [init].
 */
abstract class BaseActivity(private val layoutResID: Int) : AppCompatActivity() {

    private var videoBack: VideoBack? = null
    private var videoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResID)
        initTitleBar()
        init()
    }

    /**
     * Screens draw their own title bar, so the action bar is hidden and the status bar gets dark icons.
     */
    open fun initTitleBar() {
        supportActionBar?.hide()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    abstract fun init()

    /**
     * Records a video with the camera into the app's movie folder. [back] gets the file's path, or
     * dismiss() when nothing was recorded.
     */
    fun recordVideo(back: VideoBack) {
        val file = File(FileDirMap.getFileDirPath(this, 2), DateUtils.getCreateFileName("VID_") + ".mp4")
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.fileprovider", file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        videoBack = back
        videoPath = file.absolutePath
        startActivityForResult(intent, REQUEST_RECORD_VIDEO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_RECORD_VIDEO) return
        val back = videoBack ?: return
        val path = videoPath
        videoBack = null
        if (resultCode == Activity.RESULT_OK && path != null && File(path).length() > 0) {
            back.imageBack(LocalMedia.generateLocalMedia(this, path).realPath)
        } else {
            back.dismiss()
        }
    }

    interface VideoBack {
        fun imageBack(imgUrl: String?)
        fun dismiss()
    }

    companion object {
        private const val REQUEST_RECORD_VIDEO = 9301
    }
}
