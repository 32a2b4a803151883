/*
 * Robolectric tests that drive the teacher's student screens against the BackendServer from
 * startAsTeacher, checking both what the screens show and what the server state holds afterwards.
 * Each test builds an activity from the intent that a launch helper or an earlier screen started,
 * waits with runUntil for the asynchronous loads to fill the lists, and then clicks through,
 * reading the next intent from the activity's shadow. setUp marks seat 805 before every test, and
 * the leave-list and make-up tests start from that state. The private helpers rows, all and
 * pickTomorrow wait for list rows, walk a view tree and set the date picker.
 */
package com.pribenix.apublic.study

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.pribenix.apublic.ChooseCourseActivity
import com.pribenix.apublic.R
import com.pribenix.apublic.WriteFileInfoActivity
import com.pribenix.apublic.teacher.startAsTeacher
import com.pribenix.base.bean.LessonDetails
import com.pribenix.base.file.WriteFileActivity
import com.pribenix.apublic.comment.CommentTeacherActivity
import com.pribenix.base.bean.StudyData
import com.google.gson.Gson
import com.pribenix.base.runUntil
import com.pribenix.server.BackendServer
import com.pribenix.base.resetPictureSelectorTimes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Runs a launch helper from an activity, as the program's callers do, and returns the intent it started. */
fun startedBy(launch: (Activity) -> Unit): Intent {
    // The host is a plain Activity taken through its lifecycle, so the launch helper has a real
    // context to start from and nothing else on screen.
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    launch(host)
    // nextStartedActivity takes the latest intent off the shadow's queue, so the result is what
    // this one launch started.
    return shadowOf(host).nextStartedActivity
}

/** A teacher's student files, make-up lessons and the file-info screen after writing a file, as teacher 2001. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w400dp-h1600dp")
class TeacherStudentsTest {
    /**
     * The field is assigned fresh in setUp and stopped in tearDown, so every test begins from the
     * server's initial data.
     */
    private lateinit var server: BackendServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The returned server's state is what the find and first calls below read and change.
        server = startAsTeacher()
        // 李小明 (1001, order 501) has asked leave for lesson 705
        server.state().find("seats", "805").addProperty("lesson_status", "7")
    }

    /**
     * Stopping after each test keeps one test's writes, such as the seat status changed in setUp,
     * out of the next.
     */
    @After
    fun tearDown() = server.stop()

    private fun rows(list: RecyclerView, count: Int): RecyclerView {
        runUntil(millis = 15_000) { list.childCount == count }
        return list
    }

    @Test
    fun studentFileShowsEvaluatedLessonsAndOrdersToMakeUp() {
        // Going through startedBy means the test checks the extras that launch itself puts on the
        // intent.
        val started = startedBy { StudentNewInfoActivity.launch(it, "1001", "李小明") }
        val screen = Robolectric.buildActivity(StudentNewInfoActivity::class.java, started).setup().get()
        assertEquals("李小明", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        val tabs = screen.findViewById<TabLayout>(R.id.tlyCulum)
        assertEquals("学员档案", tabs.getTabAt(0)!!.text)
        assertEquals("加课补课", tabs.getTabAt(1)!!.text)
        // The tab pages are fragments under the ViewPager, so the test finds them by type in the
        // fragment manager rather than by view id.
        val record = screen.supportFragmentManager.fragments.first { it is StudentRecordFragment }
        // the two evaluated lessons with this teacher and one with another
        val lessons = rows(record.requireView().findViewById(R.id.recyclerView), 3)
        // The row texts include the teacher's written note on an evaluated lesson.
        assertTrue(shownTexts(lessons).contains("认识了中央C和五指位置，坐姿需要再注意。"))

        // Selecting page 1 brings up the 加课补课 tab, whose fragment lists the student's orders.
        screen.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val classes = screen.supportFragmentManager.fragments.first { it is StudentClassFragment }
        // orders 501 (paid) and 503 (unpaid) are with teacher 2001; 502 is another teacher's
        val orders = rows(classes.requireView().findViewById(R.id.recyclerView), 2)
        // The first order's hours: 10 in total and 2 attended, so 10 − 2 = 8 remain.
        assertTrue(shownTexts(orders.getChildAt(0)).contains("总课时：10，已上课时：2，剩余课时：8"))
        // On the first order row, tvHandle starts the make-up screen for lesson 705, which is the
        // lesson marked as asked-for-leave in setUp.
        orders.getChildAt(0).findViewById<View>(R.id.tvHandle).performClick()
        val makeup = shadowOf(screen).nextStartedActivity
        assertEquals(MakeupActivity::class.java.name, makeup.component!!.className)
        assertEquals("705", makeup.getStringExtra("lessonId"))
        // The make-up screen receives lessonType "1" together with the lesson id.
        assertEquals("1", makeup.getStringExtra("lessonType"))
    }

    @Test
    fun chosenCourseOpensTheStudentFileOfThatCourse() {
        // The chooser is opened for student 1001.
        val started = startedBy { ChooseCourseActivity.launch(it, "1001") }
        val screen = Robolectric.buildActivity(ChooseCourseActivity::class.java, started).setup().get()
        // the student's courses with this teacher (301, 303), not 302 with another
        val courses = rows(screen.findViewById(R.id.recyclerView), 2)
        assertTrue(shownTexts(courses).contains("钢琴一对一主课"))
        // The test does not rely on row order: it finds the row index by its course name before
        // clicking.
        val row = (0 until 2).first { shownTexts(courses.getChildAt(it)).contains("钢琴一对一主课") }
        courses.getChildAt(row).performClick()
        val file = shadowOf(screen).nextStartedActivity
        assertEquals(StudentInfoActivity::class.java.name, file.component!!.className)
        // Choosing the 钢琴一对一主课 row hands on productId 301 together with the student id from the
        // chooser.
        assertEquals("301", file.getStringExtra("productId"))
        assertEquals("1001", file.getStringExtra("studentId"))
    }

    @Test
    fun aPlanWrittenInTheFileOpenedFromALessonIsKept() {
        // The detail is opened for lesson 703, course 301 and type "1".
        val detail = Robolectric.buildActivity(StudyMainDetailActivity::class.java, startedBy { StudyMainDetailActivity.launch(it, "703", "301", "1") }).setup().get()
        val readWrite = detail.findViewById<View>(R.id.tvReadWrite)
        // tvReadWrite gets its click listener only after the detail has loaded, so a click before
        // then would do nothing.
        runUntil(millis = 15_000) { readWrite.hasOnClickListeners() }
        readWrite.performClick()
        // the file of 张小红 (1002), whose paid order with this teacher is 504
        val file = Robolectric.buildActivity(StudentInfoActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // The safe call is there because tvName can still be missing while the file screen is
        // loading.
        runUntil(millis = 15_000) { file.findViewById<TextView>(R.id.tvName)?.text == "张小红" }
        file.findViewById<View>(R.id.tvUpdate).performClick()
        // The edit dialog is an androidx AlertDialog with exactly one EditText; single() fails the
        // test if there is none or more than one.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        all(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText("每周两次音阶练习")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Once saved, the plan text shows in tvEvaluate.
        runUntil(millis = 15_000) { file.findViewById<TextView>(R.id.tvEvaluate).text == "每周两次音阶练习" }
        // The plan is stored on order 504, the paid order that links this student to the teacher.
        assertEquals("每周两次音阶练习", server.state().find("orders", "504")["student_plan"].asString)
    }

    /** Opens the time picker, moves it one day on and confirms. */
    private fun pickTomorrow(screen: MakeupActivity) {
        // llTime opens a DialogFragment tagged "month_day_hour_minute". Fragment transactions run
        // asynchronously, so the test waits until it is added.
        screen.findViewById<View>(R.id.llTime).performClick()
        runUntil(millis = 15_000) { screen.supportFragmentManager.findFragmentByTag("month_day_hour_minute") != null }
        val root = (screen.supportFragmentManager.findFragmentByTag("month_day_hour_minute") as DialogFragment).requireView()
        val wheels = all(root).filterIsInstance<NumberPicker>()
        // The first two NumberPicker wheels, in tree order, are taken as month and then day.
        val (month, day) = wheels[0] to wheels[1]
        // Day 14 becomes 15. If the day is already at its maximum, it wraps to 1 and the month
        // moves on: month 12 becomes 12 % 12 + 1 = 1, and month 5 becomes 6.
        if (day.value < day.maxValue) day.value = day.value + 1 else { day.value = 1; month.value = month.value % 12 + 1 }
        // The confirm button is found by its text 确定.
        all(root).filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
    }

    /**
     * The walk is depth-first with each parent before its children, and the result includes the
     * root view itself.
     */
    private fun all(view: View): List<View> =
        listOf(view) + if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    @Test
    fun leaveListArrangesAMakeUpLesson() {
        // The test keeps the controller, not just the activity, so it can pause and resume the
        // list later.
        val leaveList = Robolectric.buildActivity(LessonLeaveActivity::class.java, startedBy { LessonLeaveActivity.launch(it) }).setup()
        val screen = leaveList.get()
        // Exactly one leave is expected: the seat marked in setUp.
        val leaves = rows(screen.findViewById(R.id.recyclerView), 1)
        assertTrue(shownTexts(leaves).contains("请假待审核"))
        leaves.getChildAt(0).findViewById<View>(R.id.btnMakeUp).performClick()
        val makeup = Robolectric.buildActivity(MakeupActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // A time must be picked here; the next test shows that sending without one is refused.
        pickTomorrow(makeup)
        assertTrue(makeup.findViewById<TextView>(R.id.tvClassTime).text.isNotEmpty())
        makeup.findViewById<EditText>(R.id.etText).setText("补上周请假的课")
        makeup.findViewById<View>(R.id.tvSend).performClick()
        // A successful send finishes the make-up screen.
        runUntil(millis = 15_000) { makeup.isFinishing }
        assertEquals("成功", ShadowToast.getTextOfLatestToast())
        // The added lesson is found by its makeup_of field pointing to lesson 705.
        val added = server.state().first("lessons") { it.has("makeup_of") && it.get("makeup_of").asString == "705" }
        assertEquals("补上周请假的课", added.get("makeup_remarks").asString)
        // The seat's lesson_status changes from "7" to "10" once the make-up lesson is arranged.
        assertEquals("10", server.state().find("seats", "805").get("lesson_status").asString)
        // back on the leave list, which reloads on resume: nobody is left to make up
        leaveList.pause().resume()
        // Waiting for 0 rows shows that the reloaded list no longer holds the leave.
        rows(leaves, 0)
    }

    @Test
    fun makeUpNeedsRemarksAndAFutureTime() {
        // Here the make-up screen is opened directly for lesson 705, type "1", without going
        // through the leave list.
        val started = startedBy { MakeupActivity.launch(it, "705", "1") }
        val screen = Robolectric.buildActivity(MakeupActivity::class.java, started).setup().get()
        // With empty remarks the toast is read right away, without runUntil, so the check happens
        // before any request.
        screen.findViewById<View>(R.id.tvSend).performClick()
        assertEquals("请输入修改备注", ShadowToast.getTextOfLatestToast())
        // no time picked: the stand-in refuses, nothing is added and the screen stays
        resetPictureSelectorTimes()
        screen.findViewById<EditText>(R.id.etText).setText("补课")
        screen.findViewById<View>(R.id.tvSend).performClick()
        // This refusal arrives asynchronously, so the test waits for that toast text.
        runUntil(millis = 15_000) { ShadowToast.getTextOfLatestToast() == "请选择今后的补课时间" }
        assertFalse(screen.isFinishing)
        // The seat keeps status "7", so nothing was arranged.
        assertEquals("7", server.state().find("seats", "805").get("lesson_status").asString)
    }

    @Test
    fun rosterOfALessonOpensEachStudentsFileAndRating() {
        // the teacher's lesson 705 as the lesson list hands it on
        val lesson = Gson().fromJson("""{"id":"805","lesson_id":"705","lesson_type":"1","student_list":[{"student_id":"1001",
            "student_img_url":"","student_name":"李小明","user_phone":"13800000001"}]}""", StudyData::class.java)
        // The lesson is handed over under the extra key "data".
        val intent = Intent(app, StudentListActivity::class.java).putExtra("data", lesson)
        val screen = Robolectric.buildActivity(StudentListActivity::class.java, intent).setup().get()
        val students = rows(screen.findViewById(R.id.recyclerView), 1)
        // The row holds exactly three texts, each followed by a newline: the name, 查看 and 评价.
        assertEquals("李小明\n查看\n评价\n", shownTexts(students))
        students.getChildAt(0).findViewById<View>(R.id.tvWatch).performClick()
        val file = shadowOf(screen).nextStartedActivity
        assertEquals(StudentInfoActivity::class.java.name, file.component!!.className)
        // Opened from the roster, the file gets lessonId 705, where the course chooser passes
        // productId.
        assertEquals("705", file.getStringExtra("lessonId"))
        assertEquals("1001", file.getStringExtra("studentId"))
        val fileScreen = Robolectric.buildActivity(StudentInfoActivity::class.java, file).setup().get()
        runUntil(millis = 15_000) { fileScreen.findViewById<TextView>(R.id.tvName)?.text == "李小明" }
        // The file resolves the lesson to its course, 钢琴一对一主课.
        assertEquals("钢琴一对一主课", fileScreen.findViewById<TextView>(R.id.tvClassName).text.toString())
        students.getChildAt(0).findViewById<View>(R.id.tvEvaluate).performClick()
        val rating = shadowOf(screen).nextStartedActivity
        // The rating screen receives the student id from the row.
        assertEquals("1001", rating.getStringExtra("studentId"))
        val ratingScreen = Robolectric.buildActivity(CommentTeacherActivity::class.java, rating).setup().get()
        assertEquals("学员评分", ratingScreen.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun writingTheFileClosesTheFileInfoScreen() {
        // seat 802 (李小明 in lesson 702) as the lesson detail hands it on
        val seat = Gson().fromJson("""{"user_id":"1001","user_name":"李小明","user_img_url":"","evaluate_content":"",
            "evaluate_imgs":[],"evaluate_videos":[],"clock_img_url":"","archives_show":"1"}""", LessonDetails::class.java)
        // The seat id 802 goes to launch along with the seat data.
        val started = startedBy { WriteFileInfoActivity.launch(it, seat, "802", "0", "2") }
        val info = Robolectric.buildActivity(WriteFileInfoActivity::class.java, started).setup().get()
        // tvWrite starts WriteFileActivity from the info screen.
        info.findViewById<View>(R.id.tvWrite).performClick()
        val write = Robolectric.buildActivity(WriteFileActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        // A user writes once the stored file is shown (its reply fills the text field)
        runUntil(millis = 15_000) { write.findViewById<TextView>(R.id.tvName).text == "李小明" }
        write.findViewById<EditText>(R.id.etText).setText("音阶连贯了，左手还要加强")
        write.findViewById<View>(R.id.tvSend).performClick()
        // Sending on the write screen also finishes the info screen behind it, which is what this
        // test waits for.
        runUntil(millis = 15_000) { info.isFinishing }
        // The written text is stored as evaluate_content on seat 802.
        assertEquals("音阶连贯了，左手还要加强", server.state().find("seats", "802").get("evaluate_content").asString)
    }
}
