package com.pribenix.live

import android.Manifest
import android.app.Activity
import android.app.Application
import android.widget.ListView
import android.widget.TextView
import androidx.startup.AppInitializer
import com.pribenix.base.BViewModel
import com.pribenix.base.runUntil
import com.pribenix.base.startSignedIn
import com.pribenix.live.core.TICManager
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The student's main room (S32) against the backend stand-in, opened with the lesson's details as
 * the lesson detail screen opens it. The teacher's app is a second TRTCCloud in the same room.
 * (App does not compile yet, so the plain Application runs and the test starts the classroom as
 * App.initTIC does.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveClassroomTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theMainRoomShowsTheTeacherAndTheCoursewareAndLeavingLeavesTheRtcRoom() {
        val server = startSignedIn("1001")
        AppInitializer.getInstance(app).initializeComponent(TICInitializer::class.java)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val teacherHears = ArrayList<String>()
        val teacher = TRTCCloud(app)
        teacher.setListener(object : TRTCCloudListener() {
            override fun onRemoteUserEnterRoom(userId: String) { teacherHears.add("enter $userId") }
            override fun onRemoteUserLeaveRoom(userId: String, reason: Int) { teacherHears.add("leave $userId") }
        })
        teacher.enterRoom(TRTCCloudDef.TRTCParams().also { it.userId = "2001"; it.roomId = 704 }, TRTCCloudDef.TRTC_APP_SCENE_LIVE)
        teacher.startLocalPreview(true, TXCloudVideoView(app))
        val details = BViewModel(app).also { it.getLessonDetails("1", "804") }
        runUntil("the lesson", tick = 100) { details.lessonDetailBean.value != null }
        val d = details.lessonDetailBean.value!!
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MainTeacherVideoPlayActivity.launch(host, d.student_user[0].user[0].user_id, d.student_user[0].user[0].user_sig,
            d.room_number.toInt(), d.id, arrayOf(d.student_user[0].user[1].user_id), arrayOf(d.teacher_user[1].user_id),
            "1", d.lesson_start, d.lesson_time, d.teacher_user[0].user_id, d.student_user[0].user[0].user_id,
            d.window_count, d.sdkappld.toInt(), d.yuntuvideo.toInt(), d)
        val controller = Robolectric.buildActivity(MainTeacherVideoPlayActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val room = controller.get()

        runUntil("the teacher", tick = 100) { room.findViewById<TextView>(R.id.tvStatus).text == "老师在线" }
        assertTrue("enter 1001" in teacherHears)
        val files = room.findViewById<ListView>(R.id.lvFiles)
        runUntil("the courseware", tick = 100) { files.count == 2 }
        assertEquals("车尔尼599", files.getItemAtPosition(0))

        room.findViewById<TextView>(R.id.tvFinish).performClick()
        controller.pause().stop().destroy()
        runUntil("the leave", tick = 100) { "leave 1001" in teacherHears }
        assertEquals(0, TICManager.getInstance().trtcClound.roomId)
        teacher.exitRoom()
        server.stop()
    }
}
