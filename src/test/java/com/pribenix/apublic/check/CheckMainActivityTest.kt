/*
 * Sets the device state before the screen opens, runs the check with a tap on tvCheck, and then
 * reads each row's icon and frame by the resource each drawable was created from. Camera is
 * granted, audio recording is denied and the ringer is silenced. The video and network rows are
 * expected to pass, while the audio and microphone rows are expected to fail.
 */
package com.pribenix.apublic.check

import android.Manifest
import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pribenix.apublic.R
import com.pribenix.base.resetPictureSelectorTimes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Device check: each row passes or fails on the permission, ringer and network state it reads. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CheckMainActivityTest {
    @Test
    fun eachRowShowsWhatTheDeviceAllows() {
        val app: Application = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Recording is denied here and the ringer is silenced on the next line. The audio and
        // microphone rows are asserted as failed below.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode = AudioManager.RINGER_MODE_SILENT
        val page = Robolectric.buildActivity(CheckMainActivity::class.java).setup().get()
        resetPictureSelectorTimes()

        page.findViewById<TextView>(R.id.tvCheck).performClick()

        // createdFromResId is Robolectric's record of the resource a drawable was loaded from, so
        // rows are compared by resource id, not by pixels.
        fun icon(id: Int) = shadowOf(page.findViewById<ImageView>(id).drawable).createdFromResId
        fun frame(id: Int) = shadowOf(page.findViewById<LinearLayout>(id).background).createdFromResId
        assertEquals(R.mipmap.ic_check_success, icon(R.id.imgVideo))
        assertEquals(R.drawable.border_52c41a_8, frame(R.id.llVideo))
        assertEquals(R.mipmap.ic_check_fail, icon(R.id.imgAudio))
        assertEquals(R.mipmap.ic_check_fail, icon(R.id.imgMicro))
        assertEquals(R.drawable.border_e84335_8, frame(R.id.llMicro))
        assertEquals(R.mipmap.ic_check_success, icon(R.id.imgNet))
        // The toast shows that the check ran through to its end.
        assertEquals("检测完成", ShadowToast.getTextOfLatestToast())
    }
}
