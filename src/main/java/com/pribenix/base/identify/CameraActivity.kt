/*
 * Runs one capture-and-upload round per tap: takePhoto creates an empty JPEG file and hands its
 * content URI to the camera app, onActivityResult shows and uploads the photo once the file has
 * bytes, and the observer registered in init ends the round. The lessonId read in init is the only
 * switch between enrolment and check-in, so the title, the toast texts and whether EventBus events
 * are posted all follow from whether it is empty.
 */
package com.pribenix.base.identify

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.pribenix.base.BViewModel
import com.pribenix.base.EventBusMessage
import com.pribenix.base.R
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.record.DateUtils
import com.pribenix.base.record.FileDirMap
import com.pribenix.base.utils.ImageUtils
import com.pribenix.base.utils.Utils
import com.pribenix.component.ZLLoading
import com.pribenix.component.imagepicker.ImageBase64Util
import kotlinx.android.synthetic.main.activity_camera.*
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * Takes a face photo with the device's camera and uploads it (ImageAdd, type "2"). Without a lesson it
 * enrols the user's face data; with a lesson, student and seat it checks that student in by face, then
 * the lesson screen reloads (event 7), or, when the check-in is refused, falls back to the hand check-in
 * (event 102).
 */
class CameraActivity : BaseActivity(R.layout.activity_camera) {

    companion object {
        /**
         * Matches the capture result in onActivityResult; results with other request codes are
         * ignored.
         */
        private const val REQUEST_TAKE_PHOTO = 9302

        /**
         * Empty defaults open enrolment; studentId and subId are only forwarded to the upload.
         */
        fun launch(context: Context, lessonId: String = "", studentId: String = "", subId: String = "") {
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtra("lessonId", lessonId)
            intent.putExtra("studentId", studentId)
            intent.putExtra("subId", subId)
            context.startActivity(intent)
        }
    }

    private val mViewModel by lazy { ViewModelProvider(this).get(BViewModel::class.java) }
    private var lessonId = ""
    private var photoPath = ""

    override fun init() {
        lessonId = intent.getStringExtra("lessonId") ?: ""
        bar.findViewById<TextView>(R.id.tvTitle).text = if (lessonId.isEmpty()) "人脸录入" else "人脸打卡"
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        tvTake.setOnClickListener { takePhoto() }
        // Fires after each upload and hides the dialog shown in onActivityResult. A refused
        // enrolment keeps the screen open so another photo can be taken, while a refused check-in
        // finishes the screen.
        mViewModel.emptyResponseData.observe(this) { res ->
            ZLLoading.hideDialog()
            if (res.code == "0") {
                Utils.showToast(this, if (lessonId.isEmpty()) "人脸录入成功" else "打卡成功")
                if (lessonId.isNotEmpty()) EventBus.getDefault().post(EventBusMessage(7, ""))
                finish()
            } else {
                Utils.showToast(this, res.msg)
                if (lessonId.isNotEmpty()) {
                    EventBus.getDefault().post(EventBusMessage(102, ""))
                    finish()
                }
            }
        }
    }

    private fun takePhoto() {
        // A new time-named file per tap, in the directory FileDirMap gives for 1; its path is kept
        // in photoPath because the result intent is not read for it.
        val file = File(FileDirMap.getFileDirPath(this, 1), DateUtils.getCreateFileName("IMG_") + ".jpg")
        photoPath = file.absolutePath
        // The camera app writes into the file through this FileProvider URI, so it needs the write
        // grant.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.fileprovider", file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture, a foreign request code or an empty or missing file ends here; while
        // photoPath is still "" the length is 0 too.
        if (requestCode != REQUEST_TAKE_PHOTO || resultCode != RESULT_OK || File(photoPath).length() == 0L) return
        ImageUtils.getInstance()!!.displayImage(imgFace, photoPath)
        ZLLoading.showDialog(this, "上传图片", true)
        mViewModel.addImage(ImageBase64Util.imageToBase64(photoPath), "2", lessonId,
            intent.getStringExtra("studentId") ?: "", intent.getStringExtra("subId") ?: "")
    }
}
