/*
 * Drives the teacher's side of the study screens under Robolectric. Each test starts a
 * BackendServer through startAsTeacher and puts user type "0" into Hawk before any screen is
 * built. Tests act on timetable rows, the lesson detail, the portfolio writer and the partner
 * detail, then read the server state to check what the requests stored. Started intents, popups,
 * dialogs and toasts are read through Robolectric's shadows. Picked or recorded media are fed in
 * through the picture selector's static listener or through an activity result handed back by
 * hand.
 */
package com.pribenix.apublic.study

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jzxiang.pickerview.TimePickerDialog
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.hawk.Hawk
import com.pribenix.apublic.R
import com.pribenix.apublic.comment.CommentTeacherActivity
import com.pribenix.apublic.curriculum.CurriculumListActivity
import com.pribenix.apublic.teacher.startAsTeacher
import com.pribenix.base.file.WriteFileActivity
import com.pribenix.base.record.FileDirMap
import com.pribenix.base.runUntil
import com.pribenix.base.viewWithText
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The teacher's lesson jobs through the study screens, signed in as the seed's teacher 2001:
 * lessons 704/705 (upcoming, online, student 1001), 708 (upcoming, offline, student 1002), 701/703 (finished).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w400dp-h2400dp")
class TeacherLessonsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startAsTeacher()
        // Hawk's user type is set after the server starts and before any activity of the test is
        // built.
        Hawk.put("hawk_user_type", "0")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * These return live objects from the server state, so each read sees what requests have
     * changed, and addProperty on them changes what the server serves.
     */
    private fun lesson(id: String) = server.state().find("lessons", id)
    private fun seat(id: String) = server.state().find("seats", id)

    /** The timetable's list page ("待上课程", or "已上课程" when [finished]) with its rows shown. */
    private fun timetable(finished: Boolean = false): Pair<CurriculumListActivity, RecyclerView> {
        val screen = Robolectric.buildActivity(CurriculumListActivity::class.java).setup().get()
        var page: Fragment? = null
        // The wait continues until exactly one fragment is resumed and its view exists; that
        // fragment is the timetable's first page.
        runUntil(millis = 15_000) { page = screen.supportFragmentManager.fragments.singleOrNull { it.isResumed }; page?.view != null }
        val list = page!!.requireView().findViewById<RecyclerView>(R.id.rvStudy)
        // Each list of this teacher holds three rows, and the status must show in all three, so
        // rows still left from the other list are not counted.
        fun shows(status: String) = runUntil(millis = 15_000) { list.childCount == 3 && (0 until 3).all { shownTexts(list.getChildAt(it)).contains(status) } }
        // The first page's reply is awaited before the other tab is checked, as a user sees it before tapping
        shows("待上课")
        // The finished list is opened only after the upcoming list has loaded, and then it is
        // awaited the same way.
        if (finished) page!!.requireView().findViewById<View>(R.id.radioBtnStudy).performClick()
        if (finished) shows("已完成")
        return screen to list
    }

    /** The row of [lessonId], found by the lesson's day. */
    private fun row(list: RecyclerView, lessonId: String): View {
        // Takes the first ten characters of lesson_start as the day; single() below fails unless
        // exactly one bound row shows it.
        val day = lesson(lessonId)["lesson_start"].asString.substring(0, 10)
        return (0 until list.childCount).map { list.getChildAt(it) }.single { shownTexts(it).contains(day) }
    }

    /**
     * Presses the positive button of the latest dialog, and fails with a cast error if that dialog
     * is not an AlertDialog.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    /**
     * The reified T gives the activity class from the type argument, as in
     * open<LeaveReasonActivity>(intent).
     */
    private inline fun <reified T : android.app.Activity> open(intent: Intent): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    // Timetable rows (StudyListFragment)

    @Test
    fun endingAClassFromTheTimetableFinishesItsSeats() {
        val (_, list) = timetable()
        // Lesson 708 is the offline lesson of student 1002, whose seat is 808.
        row(list, "708").findViewById<View>(R.id.btnFinish).performClick()
        confirm()
        // Ending the class sets seat 808 to status "2" and removes the row from the upcoming list,
        // which leaves two rows.
        runUntil(millis = 15_000) { seat("808")["lesson_status"].asString == "2" && list.childCount == 2 }
        assertEquals("下课成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anOfflineLessonIsSwitchedOnline() {
        val (_, list) = timetable()
        val change = row(list, "708").findViewById<TextView>(R.id.tvToChange)
        // An offline lesson's row offers the switch to online.
        assertEquals("转线上", change.text.toString())
        change.performClick()
        confirm()
        // The first wait sees lesson_online change to "1" on the server. The second waits for the
        // list to reload, after which the same row offers the way back.
        runUntil(millis = 15_000) { lesson("708")["lesson_online"].asString == "1" }
        runUntil(millis = 15_000) { row(list, "708").findViewById<TextView>(R.id.tvToChange).text.toString() == "转线下" }
    }

    @Test
    fun leaveTakenForALessonPutsItsSeatOnLeave() {
        val (screen, list) = timetable()
        row(list, "705").findViewById<View>(R.id.tvLeave).performClick()
        val leave = open<LeaveReasonActivity>(shadowOf(screen).nextStartedActivity)
        leave.findViewById<View>(R.id.llRadio).performClick()
        // The reason is typed with spaces around it, and the stored leave_remarks has none, as the
        // last assert shows.
        leave.findViewById<EditText>(R.id.etText).setText("  老师外出演出  ")
        leave.findViewById<View>(R.id.btnEnsure).performClick()
        runUntil(millis = 15_000) { leave.isFinishing }
        // Taking leave sets seat 805 to status "7" and leave_auto to "0".
        assertEquals("7", seat("805")["lesson_status"].asString)
        assertEquals("0", seat("805")["leave_auto"].asString)
        assertEquals("老师外出演出", seat("805")["leave_remarks"].asString)
    }

    @Test
    fun aLessonIsRescheduledWithAReasonAndRemarks() {
        val (screen, list) = timetable()
        row(list, "705").findViewById<View>(R.id.tvChangeTime).performClick()
        val select = open<SelectTimeActivity>(shadowOf(screen).nextStartedActivity)
        select.findViewById<View>(R.id.tvSend).performClick()
        // Sending without a reason is refused with a toast, and the screen stays open.
        assertEquals("请选择修改原因", ShadowToast.getTextOfLatestToast())

        select.findViewById<View>(R.id.llSendScope).performClick()
        // The reasons open in a popup window, and the wait continues until its ListView holds all
        // four.
        runUntil(millis = 15_000) { shadowOf(app).latestPopupWindow?.contentView?.findViewById<ListView>(R.id.listView)?.count == 4 }
        // Item 1 becomes the shown category.
        shadowOf(shadowOf(app).latestPopupWindow!!.contentView.findViewById<ListView>(R.id.listView)).performItemClick(1)
        assertEquals("学生原因", select.findViewById<TextView>(R.id.tvCategory).text.toString())

        // The picker opens on the lesson's start; the hour wheel moves it to 20:00 the same day.
        select.findViewById<View>(R.id.llTime).performClick()
        // Idling the main looper commits the picker dialog fragment, so it can be found by its
        // tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val picker = select.supportFragmentManager.findFragmentByTag("month_day_hour_minute") as TimePickerDialog
        // pickers walks the dialog depth first in child order, so index 2 is the third
        // NumberPicker it finds.
        pickers(picker.requireView())[2].value = 20
        viewWithText(picker.requireView(), "确定")!!.performClick()
        select.findViewById<EditText>(R.id.etText).setText("学生要求晚一小时")
        select.findViewById<View>(R.id.tvSend).performClick()
        runUntil(millis = 15_000) { select.isFinishing }
        val day = lesson("705")["lesson_start"].asString.substring(0, 10)
        // Only the hour moves: the day is kept and the time becomes 20:00:00.
        assertEquals("$day 20:00:00", lesson("705")["lesson_start"].asString)
        // single() requires that the send wrote exactly one lesson update, stored with type "2"
        // and the typed remarks.
        val update = server.state().table("lesson_updates").single()
        assertEquals("2", update["update_type"].asString)
        assertEquals("学生要求晚一小时", update["update_remarks"].asString)
    }

    /**
     * Collects every NumberPicker under the view depth first, visiting children in index order.
     */
    private fun pickers(view: View): List<NumberPicker> = when (view) {
        is NumberPicker -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pickers(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun rateAStudentShowsTheScoresGivenAndSavesNewOnes() {
        val (screen, list) = timetable(finished = true)
        // The item is taken from the adapter's own data, so the rating screen gets what the row
        // holds for lesson 701.
        val item = (list.adapter as StudyListFragment.StudyAdapter).datas.single { it.lesson_id == "701" }
        // As the timetable row and the roster start it
        val rate = open<CommentTeacherActivity>(Intent(screen, CommentTeacherActivity::class.java).putExtra("data", item))
        val scores = rate.findViewById<RecyclerView>(R.id.recyclerView)
        // Six score rows are bound, and the first two show seat 801's earlier scores for fingering
        // and rhythm, 85 and 80.
        runUntil(millis = 15_000) { scores.childCount == 6 }
        assertTrue(shownTexts(scores).startsWith("指法\n85\n节奏\n80\n"))

        // Fills the five score fields with 90 to 94 in list order, so fingering gets 90 and
        // complete gets 94.
        listOf(R.id.etFingering, R.id.etRhythm, R.id.etMusic, R.id.etHigh, R.id.etComplete).forEachIndexed { i, id ->
            rate.findViewById<EditText>(id).setText("${90 + i}")
        }
        rate.findViewById<View>(R.id.tvSubmit).performClick()
        // Scores alone are refused, because the comment content is required.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast())
        rate.findViewById<EditText>(R.id.etContent).setText("左手进步明显")
        rate.findViewById<View>(R.id.tvSubmit).performClick()
        runUntil(millis = 15_000) { rate.isFinishing }
        // The scores and content are stored together as the teacher_comment object on seat 801.
        val comment = seat("801")["teacher_comment"].asJsonObject
        assertEquals("90", comment["fingering_points"].asString)
        assertEquals("94", comment["complete_points"].asString)
        assertEquals("左手进步明显", comment["comment_content"].asString)
    }

    // Lesson detail (StudyMainDetailActivity)

    @Test
    fun attendanceByPhotoClocksTheStudentIn() {
        // Seat 808 is set to status "5" before the detail loads, and in that state the hand
        // clock-in button becomes visible.
        seat("808").addProperty("lesson_status", "5")
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The detail is opened for lesson 708 with "301" and "1" as its further arguments, as the
        // later detail launches also do.
        StudyMainDetailActivity.launch(host, "708", "301", "1")
        val detail = open<StudyMainDetailActivity>(shadowOf(host).nextStartedActivity)
        val hand = detail.findViewById<View>(R.id.tvHand)
        runUntil(millis = 15_000) { hand.visibility == View.VISIBLE }
        hand.performClick()
        val clock = open<HandIdentifyActivity>(shadowOf(detail).nextStartedActivity)
        assertEquals("张小红", clock.findViewById<TextView>(R.id.tvName).text.toString())
        clock.findViewById<View>(R.id.tvEnter).performClick()
        // Clocking in without a photo is refused with a toast.
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast())

        val grid = clock.findViewById<RecyclerView>(R.id.recyclerView)
        // Clicking the first tile opens the picker, and the picked photo is then delivered by
        // calling the selector's static listener directly with a file written to the cache.
        grid.getChildAt(0).performClick()
        val photo = File(app.cacheDir, "clock.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { compressPath = photo.path }))
        // The grid grows from one item to two once the photo is added.
        runUntil(millis = 15_000) { grid.adapter!!.itemCount == 2 }
        clock.findViewById<EditText>(R.id.etText).setText("线下到课")
        clock.findViewById<View>(R.id.tvEnter).performClick()
        runUntil(millis = 15_000) { clock.isFinishing }
        // Clocking in stores the clock type and the typed remarks on seat 808.
        assertEquals("手动打卡", seat("808")["clock_type_name"].asString)
        assertEquals("线下到课", seat("808")["clock_remarks"].asString)

        // The detail hears message 7 and shows the clock-in
        runUntil(millis = 15_000) { detail.findViewById<TextView>(R.id.tvFaceMethod).text == "手动打卡" }
    }

    /** The portfolio of finished lesson 703's student 张小红, as its detail's 写档案 opens it. */
    private fun portfolio(): WriteFileActivity {
        // Lesson 703 is a finished lesson of student 张小红, and its detail shows the write button
        // once loaded.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        StudyMainDetailActivity.launch(host, "703", "301", "1")
        val detail = open<StudyMainDetailActivity>(shadowOf(host).nextStartedActivity)
        val write = detail.findViewById<View>(R.id.tvWrite)
        runUntil(millis = 15_000) { write.visibility == View.VISIBLE }
        write.performClick()
        // The write button starts WriteFileActivity, and the portfolio is built from that intent.
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(WriteFileActivity::class.java.name, intent.component!!.className)
        val file = open<WriteFileActivity>(intent)
        // The student's name appearing shows the portfolio has loaded.
        runUntil(millis = 15_000) { file.findViewById<TextView>(R.id.tvName).text == "张小红" }
        return file
    }

    @Test
    fun thePortfolioOfAFinishedLessonIsWrittenWithARecordedVideoAndSaved() {
        val file = portfolio()
        // Text made only of spaces is refused with the same toast as empty text.
        file.findViewById<EditText>(R.id.etText).setText("  ")
        file.findViewById<View>(R.id.tvSend).performClick()
        assertEquals("请填写本节课课堂学习内容、存在问题、课后任务、需要加强的地方等", ShadowToast.getTextOfLatestToast())

        // 拍摄视频 on the add tile: BaseActivity.recordVideo asks the camera for a video; a cancel adds nothing
        val grid = file.findViewById<RecyclerView>(R.id.recyclerView)
        fun record(): Intent {
            // The add tile is the last child of the grid, and item 0 of its popup is the video
            // recording choice.
            grid.getChildAt(grid.childCount - 1).performClick()
            shadowOf(shadowOf(app).latestPopupWindow!!.contentView.findViewById<ListView>(R.id.listView)).performItemClick(0)
            // The camera is started for a result, and its intent is returned so a result can be
            // handed back for it.
            return shadowOf(file).nextStartedActivityForResult.intent
        }
        shadowOf(file).receiveResult(record(), android.app.Activity.RESULT_CANCELED, null)
        // After a cancel the grid holds only the add tile.
        assertEquals(1, grid.adapter!!.itemCount)
        // the camera writes its video where it was asked to; it is compressed, uploaded and shown
        val camera = record()
        // The camera is told where to write through EXTRA_OUTPUT, and the test writes the file
        // itself under that Uri's last segment in FileDirMap's directory for 2.
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val video = File(FileDirMap.getFileDirPath(app, 2), output.lastPathSegment!!)
        // The bytes run from 0 to 999, each wrapped to a byte, so the stored copy can be compared
        // byte for byte.
        video.writeBytes(ByteArray(1000) { it.toByte() })
        shadowOf(file).receiveResult(camera, android.app.Activity.RESULT_OK, null)
        runUntil(millis = 15_000) { grid.adapter!!.itemCount == 2 }

        file.findViewById<EditText>(R.id.etText).setText("音阶连贯，课后每天练习十分钟")
        file.findViewById<View>(R.id.tvSend).performClick()
        runUntil(millis = 15_000) { file.isFinishing }
        assertEquals("音阶连贯，课后每天练习十分钟", seat("803")["evaluate_content"].asString)
        // The last segment of the stored URL names the file on the server, and its bytes must
        // equal the recorded video's.
        val stored = seat("803")["evaluate_video_url"].asString
        assertTrue(server.state().file(stored.substringAfterLast("/")).contentEquals(video.readBytes()))
    }

    @Test
    fun photosAndVideosPickedTogetherInThePortfolioKeepEachItsOwnFile() {
        val file = portfolio()
        val grid = file.findViewById<RecyclerView>(R.id.recyclerView)
        grid.getChildAt(grid.childCount - 1).performClick()
        val choices = shadowOf(app).latestPopupWindow!!.contentView.findViewById<ListView>(R.id.listView)
        // Item 2 of the add popup picks photos and videos together.
        shadowOf(choices).performItemClick(2)
        fun media(name: String, bytes: Int) = File(app.cacheDir, name).apply { writeBytes(ByteArray(bytes) { it.toByte() }) }
        val photos = listOf(media("a.png", 40), media("b.png", 50))
        val videos = listOf(media("a.mp4", 600), media("b.mp4", 700))
        // The photos come with compressPath and the videos with realPath, all handed over in one
        // result.
        PictureSelectionConfig.listener.onResult((photos.map { LocalMedia().apply { compressPath = it.path; mimeType = "image/png" } }
                + videos.map { LocalMedia().apply { realPath = it.path; mimeType = "video/mp4" } }).toMutableList())
        // Five items: the four media plus the add tile.
        runUntil(millis = 15_000) { grid.adapter!!.itemCount == 5 }

        val entries = (grid.adapter as com.pribenix.base.sheet.ImageNineAdapter).data
        // Photo entries keep their local paths, in pick order, as localImageUrl.
        assertEquals(photos.map { it.path }, entries.filter { it.img_url.isNotEmpty() && it.video_url.isEmpty() }.map { it.localImageUrl })
        // The uploads are compared as sets, so their order does not matter, but each video's bytes
        // must match one stored file.
        val uploaded = entries.filter { it.video_url.isNotEmpty() }.map { server.state().file(it.video_url.substringAfterLast("/")).toList() }
        assertEquals(videos.map { it.readBytes().toList() }.toSet(), uploaded.toSet())
        // No ProgressDialog is still showing once all the uploads are done.
        assertTrue(ShadowDialog.getShownDialogs().none { it is com.pribenix.base.widge.ProgressDialog && it.isShowing })
    }

    // Partner lesson detail (TeacherPartnerDetailActivity)

    @Test
    fun theTeacherEndsAnOfflinePartnerLessonFromItsDetail() {
        // Lesson 707 is given to this teacher and set to "2", which is when the end button shows
        // on the partner detail.
        lesson("707").addProperty("teacher_id", "2001")
        lesson("707").addProperty("lesson_online", "2")
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        TeacherPartnerDetailActivity.launch(host, "707", "302", "2")
        val detail = open<TeacherPartnerDetailActivity>(shadowOf(host).nextStartedActivity)
        // The pager's adapter reaching one page shows that the detail has loaded its student.
        runUntil(millis = 15_000) { detail.findViewById<ViewPager>(R.id.viewPager).adapter?.count == 1 }
        assertTrue(shownTexts(detail.window.decorView).contains("李小明"))
        val end = detail.findViewById<View>(R.id.btnCancel)
        assertEquals(View.VISIBLE, end.visibility)
        end.performClick()
        confirm()
        // Ending the lesson sets seat 807 to status "2", a toast confirms it, and then the end
        // button hides.
        runUntil(millis = 15_000) { seat("807")["lesson_status"].asString == "2" }
        runUntil(millis = 15_000) { ShadowToast.getTextOfLatestToast() == "下课成功" }
        runUntil(millis = 15_000) { end.visibility == View.GONE }
    }
}
