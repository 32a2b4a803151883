package com.pribenix.base.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.pribenix.base.R
import com.pribenix.base.record.FileDirMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** recordVideo, which the lesson file screen uses to add a video: the camera's file comes back, a cancel does not. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseActivityTest {
    class HostActivity : BaseActivity(R.layout.item_multi_choose) {
        override fun init() {}
    }

    private val results = mutableListOf<String?>()
    private val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    private fun record(): Intent {
        activity.recordVideo(object : BaseActivity.VideoBack {
            override fun imageBack(imgUrl: String?) { results.add(imgUrl) }
            override fun dismiss() { results.add("dismissed") }
        })
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, intent.action)
        return intent
    }

    @Test
    fun recordedVideoComesBackAsItsPathAndCancelDismisses() {
        shadowOf(activity).receiveResult(record(), Activity.RESULT_CANCELED, null)
        assertEquals(listOf<String?>("dismissed"), results)

        val intent = record()
        val output = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.pribenix.student.fileprovider", output.authority)
        // The camera writes into the movie folder that FileDirMap names (it keeps the first one it found).
        val file = File(FileDirMap.getFileDirPath(activity, 2), output.lastPathSegment!!)
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(16))
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
        assertEquals(listOf("dismissed", file.absolutePath), results)
    }
}
