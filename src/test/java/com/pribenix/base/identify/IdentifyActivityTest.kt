/*
 * Runs the face-enrolment flow of IdentifyActivity and CameraActivity with user 1001 signed in on
 * a BackendServer. The test waits for the no-face-data status, then opens the camera screen from
 * the enter button. It answers that screen's image-capture request by writing bytes to the file
 * the intent points at, and checks that the server stored an uploaded path for the user. Pausing
 * and resuming the identify screen then reloads the status, which should now show a face as
 * enrolled.
 */
package com.pribenix.base.identify

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import com.pribenix.base.R
import com.pribenix.base.record.FileDirMap
import com.pribenix.base.runUntil
import com.pribenix.base.startSignedIn
import com.pribenix.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** Face data: none enrolled, a photo taken with the device's camera is uploaded, then it shows as enrolled. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IdentifyActivityTest {
    /**
     * FileDirMap needs a Context to work out the directory where the captured photo is expected.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startSignedIn("1001")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun enrolsAFacePhotoTakenWithTheCamera() {
        // The controller is kept, not just the activity, because the later pause().resume() needs
        // it.
        val identify = Robolectric.buildActivity(IdentifyActivity::class.java).setup()
        val status = identify.get().findViewById<TextView>(R.id.status)
        // The status text comes from the server's reply, so it is polled for.
        runUntil { status.text.toString() == "无人脸数据" }

        identify.get().findViewById<TextView>(R.id.tvEnter).performClick()
        val camera = Robolectric.buildActivity(CameraActivity::class.java, shadowOf(identify.get()).nextStartedActivity).setup().get()
        camera.findViewById<TextView>(R.id.tvTake).performClick()
        // The camera screen hands capture to an external app for a result, and its recorded intent
        // is answered below.
        val capture = shadowOf(camera).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // the camera app writes its photo where it was asked to
        val uri = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writes a few bytes under directory 1 of FileDirMap, using the last segment of the output
        // URI as the file name, so the photo exists where the intent said it would.
        File(FileDirMap.getFileDirPath(app, 1), uri.lastPathSegment!!).writeBytes(byteArrayOf(-1, -40, -1, -32, 0, 16))
        // The data is null because the photo already sits in the output file.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null)
        runUntil { camera.isFinishing }
        // A path under /files/ shows that the server accepted the upload and recorded it on user
        // 1001.
        assertTrue(server.state().find("users", "1001")["identify_img"].asString.startsWith("/files/"))

        // Pausing and resuming makes the screen ask the server again, which picks up the new
        // enrolment.
        identify.pause().resume()
        runUntil { status.text.toString() == "已录入人脸数据" }
        assertEquals("重新录入", identify.get().findViewById<TextView>(R.id.tvEnter).text.toString())
    }
}
