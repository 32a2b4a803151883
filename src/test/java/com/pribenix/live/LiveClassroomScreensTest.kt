/*
 * Drives the live classroom through its screens against a BackendServer with 1001 signed in. Each
 * test opens a lesson screen from a bare host, presses enter, follows each started intent into the
 * next activity, and then checks the server's tables together with the TRTCCloud held by the
 * TICManager singleton. The teacher side is built by member(): a second TRTCCloud in the same
 * process, entered into the same room, which records what it hears as plain strings. Opened
 * screens and member clouds are collected so that tearDown can destroy the screens, quit the
 * classroom, exit each member from its room and stop the server, in that order.
 */
package com.pribenix.live

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.AppInitializer
import com.pribenix.base.runUntil
import com.pribenix.base.startSignedIn
import com.pribenix.base.storeLogin
import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonObject
import com.pribenix.apublic.course.CourseTodayActivity
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.apublic.study.StudentPartnerDetailActivity
import com.pribenix.apublic.study.StudyDetailActivity
import com.pribenix.apublic.study.StudyMainDetailActivity
import com.pribenix.live.core.TICClassroomOption
import com.pribenix.live.core.TICManager
import com.pribenix.live.pkt.CmdMsg
import com.pribenix.live.pkt.CmdPktHelper
import com.pribenix.server.BackendServer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * The live classroom through its screens against the backend stand-in. The teacher's app is
 * a second TRTCCloud of this process in the same room.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveClassroomScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer
    /**
     * Every controller open() builds is added here, so tearDown can destroy the ones a test left
     * alive.
     */
    private val screens = ArrayList<ActivityController<out Activity>>()
    /**
     * Member clouds in creation order: members[0] is the first member() of the test.
     */
    private val members = ArrayList<TRTCCloud>()
    /**
     * Read again on each use, so it follows TICManager after the login test has uninitialised and
     * restarted it.
     */
    private val trtc get() = TICManager.getInstance().trtcClound

    @Before
    fun setUp() {
        server = startSignedIn("1001")
        // What App.initTIC does when the app starts with a stored token
        AppInitializer.getInstance(app).initializeComponent(TICInitializer::class.java)
        // With these granted, the screens' permission checks pass without any dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        // Destroys the newest screens first, before the screens that started them, and skips any
        // screen a test has already destroyed.
        screens.reversed().filter { !it.get().isDestroyed }.forEach { it.destroy() }
        // Leaves any classroom the test entered before the member clouds exit their rooms.
        TICManager.getInstance().quitClassroom(false, null)
        members.forEach { it.exitRoom() }
        server.stop()
    }

    @Test
    fun aLoginStartsTheClassroomWhereCheckInMeetsTheTeacherAndTheCoursewareAndFinishingLeavesIt() {
        // A new process without a stored login: androidx.startup has started nothing, the login starts the classroom
        TICManager.getInstance().unInit()
        // Clears AppInitializer's static instance, so the process looks as if androidx.startup had
        // initialised nothing.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().also { screens.add(it) }.get()
        login.findViewById<TextView>(R.id.etPhone).text = "13800000001"
        login.findViewById<View>(R.id.btnSendCode).performClick()
        // tick moves the looper clock by 100 ms each round, so delayed work on the login screen
        // runs. The wait ends once the server has recorded a code for that phone.
        runUntil("the code", tick = 100) { server.smsCodeFor("13800000001") != null }
        login.findViewById<TextView>(R.id.etSmsCode).text = server.smsCodeFor("13800000001")
        login.findViewById<android.widget.CheckBox>(R.id.checkAgreement).isChecked = true
        login.findViewById<View>(R.id.btnLogin).performClick()
        // The login screen finishes once the login reply has been handled.
        runUntil("the login", tick = 100) { login.isFinishing }

        // The teacher, 2001, enters room 704 before the student does, so the student's entry is
        // heard as "enter 1001".
        val teacherHears = member("2001", 704)
        val detail = open<StudyMainDetailActivity>(host()) { StudyMainDetailActivity.launch(it, "804", "301", "1") }
        runUntil("the lesson", tick = 100) { text(detail, R.id.tvClassName).isNotEmpty() }
        detail.findViewById<View>(R.id.btnEnter).performClick()
        // With no start lambda, open() takes the intent that the enter button already started.
        val room = open<MainTeacherVideoPlayActivity>(detail)

        runUntil("the teacher", tick = 100) { text(room, R.id.tvStatus) == "老师在线" }
        // Checking in moves seat 804 to lesson_status 5 and writes a user log for the student
        // class screen.
        assertEquals("5", seat("804")["lesson_status"].asString)
        assertTrue(server.state().table("user_logs").any { it["log_address"].asString == "学生端上课界面" })
        assertTrue("enter 1001" in teacherHears)
        assertEquals("1001", trtc.userId)
        val files = room.findViewById<ListView>(R.id.lvFiles)
        // The two courseware files arrive through a reply, and the list is polled until they are
        // there.
        runUntil("the courseware", tick = 100) { files.count == 2 }
        assertEquals("车尔尼599", files.getItemAtPosition(0))
        room.findViewById<View>(R.id.tvType).performClick()
        // The quality label opens a popup whose first option selects the clear-video preference,
        // which shows both on the label and in the cloud's QoS parameter.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv1).performClick()
        assertEquals("清晰优先", text(room, R.id.tvType))
        assertEquals(TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR, trtc.networkQosParam.preference)

        room.findViewById<View>(R.id.tvFinish).performClick()
        // Runs the room through pause, stop and destroy the way the system would after the finish
        // button.
        screens.last().pause().stop().destroy()
        runUntil("the leave", tick = 100) { "leave 1001" in teacherHears }
        // A room id of 0 means the student's cloud has left the RTC room.
        assertEquals(0, trtc.roomId)
    }

    @Test
    fun aRefusedCheckInKeepsTheStudentOutAndShowsTheServersMessage() {
        // Lesson 707 keeps its seeded start time here, so the server refuses the check-in.
        val detail = open<StudentPartnerDetailActivity>(host()) { StudentPartnerDetailActivity.launch(it, "807", "302", "2") }
        runUntil("the lesson", tick = 100) { text(detail, R.id.tvClassName).isNotEmpty() }
        detail.findViewById<View>(R.id.btnEnter).performClick()
        // The toast carries the server's refusal message.
        runUntil("the answer", tick = 100) { ShadowToast.getTextOfLatestToast() == "课程开始前15分钟才能进入课堂" }
        // No room screen is started, and seat 807 stays at lesson_status 1.
        assertNull(shadowOf(detail).nextStartedActivity)
        assertEquals("1", seat("807")["lesson_status"].asString)
    }

    @Test
    fun aSingleWindowRoomStaysUpWhenTheTeachersVideoArrives() {
        // 张小红's lesson 708 has one window
        storeLogin(server, "1002")
        // After the switch to user 1002, lesson 708 is moved to start in the future and marked
        // online. For example, ago(-5) at 10:00:00 gives 10:04:57.
        server.state().find("lessons", "708").addProperty("lesson_start", ago(-5))
        server.state().find("lessons", "708").addProperty("lesson_online", "1")
        // The member is only there so the teacher's video reaches the room, so its heard list is
        // not kept.
        member("2001", 708)
        val detail = open<StudyMainDetailActivity>(host()) { StudyMainDetailActivity.launch(it, "808", "301", "1") }
        runUntil("the lesson", tick = 100) { text(detail, R.id.tvClassName).isNotEmpty() }
        detail.findViewById<View>(R.id.btnEnter).performClick()
        val room = open<MainTeacherVideoPlayActivity>(detail)
        runUntil("the teacher", tick = 100) { text(room, R.id.tvStatus) == "老师在线" }
        // the room handles the teacher's picture a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The room is still open after the teacher's picture has been handled.
        assertFalse(room.isFinishing)
    }

    @Test
    fun thePartnerRoomCountsFromLessonStartPassesCommandsAndLeavingLeavesTheRtcRoom() {
        // The lesson started 5 min 3 s ago, so the room's clock should read 00:05 followed by some
        // seconds.
        server.state().find("lessons", "707").addProperty("lesson_start", ago(5))
        // In this test members[0] is teacher 2002.
        val teacherHears = member("2002", 707)
        val detail = open<StudentPartnerDetailActivity>(host()) { StudentPartnerDetailActivity.launch(it, "807", "302", "2") }
        runUntil("the lesson", tick = 100) { text(detail, R.id.tvClassName).isNotEmpty() }
        detail.findViewById<View>(R.id.btnEnter).performClick()
        val room = open<PartnerStudentVideoPlayActivity>(detail)

        runUntil("the timer", tick = 100) { text(room, R.id.tvTime).startsWith("00:05:") }
        runUntil("the teacher", tick = 100) { text(room, R.id.tvStatus) == "老师在线" }
        room.findViewById<View>(R.id.fyRaiseHand).performClick()
        // The raised hand is expected to reach the teacher as command id 1, carrying
        // CmdPktHelper's packing of CmdMsg(1, "1001").
        runUntil("the raised hand", tick = 100) { teacherHears.contains("cmd 1001 1 " + CmdPktHelper.pack(CmdMsg(1, "1001"))) }
        // Command 4 without a user id mutes the student's microphone.
        members[0].sendCustomCmdMsg(4, CmdPktHelper.pack(CmdMsg(4)).toByteArray(), true, true)
        runUntil("everyone muted", tick = 100) { trtc.isLocalAudioMuted }
        // Command 4 naming 1001 unmutes it. Afterwards the teacher 2002 is audible and the other
        // student 1002 stays muted.
        members[0].sendCustomCmdMsg(4, CmdPktHelper.pack(CmdMsg(4, "1001")).toByteArray(), true, true)
        runUntil("the floor", tick = 100) { !trtc.isLocalAudioMuted }
        assertFalse(trtc.isRemoteAudioMuted("2002"))
        assertTrue(trtc.isRemoteAudioMuted("1002"))

        room.findViewById<View>(R.id.btnExit).performClick()
        screens.last().pause().stop().destroy()
        runUntil("the leave", tick = 100) { "leave 1001" in teacherHears }
        // The exit button plus the destroyed room take the student out of the RTC room, which the
        // teacher hears as "leave 1001".
        assertEquals(0, trtc.roomId)
    }

    @Test
    fun todaysLessonTakesTheCameraAccountIntoTheRoom() {
        // Lesson 704 starts 3 s ago, so it is listed among today's lessons.
        server.state().find("lessons", "704").addProperty("lesson_start", ago(0))
        val teacherHears = member("2001", 704)
        val today = open<CourseTodayActivity>(host()) { it.startActivity(Intent(it, CourseTodayActivity::class.java)) }
        val list = today.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the first row has been bound before clicking its enter button.
        runUntil("today's lessons", tick = 100) { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvEnter).performClick()
        open<CameraVideoPlayActivity>(today)

        // The camera screen enters as account "1001_2", and the teacher hears its video arrive.
        runUntil("the camera's picture", tick = 100) { "video 1001_2 true" in teacherHears }
        assertEquals("1001_2", trtc.userId)
        assertEquals(704, trtc.roomId)
    }

    @Test
    fun theLegacyDetailChecksInAndItsRoomLogsTheEntryAndTheExit() {
        val detail = open<StudyDetailActivity>(host()) { StudyDetailActivity.launch(it, "804", "301", false) }
        // The legacy screen fills tvVersion from its reply, so a non-empty value marks the load as
        // done.
        runUntil("the lesson", tick = 100) { text(detail, R.id.tvVersion).isNotEmpty() }
        detail.findViewById<View>(R.id.btnEnter).performClick()
        val room = open<VideoPlayActivity>(detail)
        // Entering the room writes a lesson log of type 1, and going back writes one of type 2.
        runUntil("the entry log", tick = 100) { lessonLog("1") }
        room.onBackPressed()
        runUntil("the exit log", tick = 100) { lessonLog("2") }
    }

    @Test
    fun aClassroomIsCreatedOnceAndOnlyAnExistingOneCanBeJoined() {
        val answers = ArrayList<String>()
        // The callback records "ok" or the error code, so the whole call sequence can be compared
        // at once.
        val callback = object : TICManager.TICCallback<Any?> {
            override fun onSuccess(data: Any?) { answers.add("ok") }
            override fun onError(module: String?, errCode: Int, errMsg: String?) { answers.add("$errCode") }
        }
        val tic = TICManager.getInstance()
        // The codes in the expected list follow call order. An empty sig gives 10002 and the real
        // sig gives ok. Joining 9901 before it exists gives 10015, and creating it gives ok. A
        // second create by the same user gives 10025. Once 1001 has logged in, its create gives
        // 10021 and its join of the existing room gives ok.
        tic.login("2001", "", callback)
        tic.login("2001", "sig", callback)
        tic.joinClassroom(TICClassroomOption().apply { classId = 9901 }, callback)
        tic.createClassroom(9901, 1, callback)
        tic.createClassroom(9901, 1, callback)
        tic.login("1001", "sig", callback)
        tic.createClassroom(9901, 1, callback)
        tic.joinClassroom(TICClassroomOption().apply { classId = 9901 }, callback)
        assertEquals(listOf("10002", "ok", "10015", "ok", "10025", "ok", "10021", "ok"), answers)
    }

    /** Another member's app in the room: what it hears of the others. */
    private fun member(userId: String, room: Int): MutableList<String> {
        // The listener formats each event as a string, and tests look for those strings in this
        // list.
        val heard = ArrayList<String>()
        val cloud = TRTCCloud(app)
        cloud.setListener(object : TRTCCloudListener() {
            override fun onRemoteUserEnterRoom(userId: String) { heard.add("enter $userId") }
            override fun onRemoteUserLeaveRoom(userId: String, reason: Int) { heard.add("leave $userId") }
            override fun onUserVideoAvailable(userId: String, available: Boolean) { heard.add("video $userId $available") }
            override fun onRecvCustomCmdMsg(userId: String, cmdID: Int, seq: Int, message: ByteArray) {
                heard.add("cmd $userId $cmdID ${String(message)}")
            }
        })
        // Enters in the live scene with only a user id and a room id set.
        cloud.enterRoom(TRTCCloudDef.TRTCParams().also { it.userId = userId; it.roomId = room }, TRTCCloudDef.TRTC_APP_SCENE_LIVE)
        // Starts a local preview into a fresh TXCloudVideoView, so this member sends video into
        // the room.
        cloud.startLocalPreview(true, TXCloudVideoView(app))
        members.add(cloud)
        return heard
    }

    /**
     * A bare activity that only records the intents started from it.
     */
    private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Runs [start] from [from] (or takes what [from] started already) and brings the screen up as the system would. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(from: Activity, start: (Activity) -> Unit = {}): T {
        start(from)
        // peek leaves the intent in place, so nextStartedActivity on the next line can still take
        // it.
        runUntil("a screen from ${from.javaClass.simpleName}", tick = 100) { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        // The activity class comes from the intent's component and is cast to T unchecked, so a
        // wrong T fails only where the result is used.
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
        screens.add(controller)
        return controller.get()
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()
    private fun seat(id: String): JsonObject = server.state().find("seats", id)
    private fun lessonLog(type: String) = server.state().table("lesson_logs").any { it["log_type"].asString == type }
    /**
     * Gives a start time the given number of minutes before now, less a further 3 s, in the
     * server's format. For example, ago(5) at 10:00:00 gives 09:54:57.
     */
    private fun ago(minutes: Long) = LocalDateTime.now().minusMinutes(minutes).minusSeconds(3)
        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
}
