/*
 * Drives the teacher's class-hour screens under Robolectric against a BackendServer that
 * startAsTeacher starts for teacher 2001. The first test taps the availability grid of the
 * ClassHourFragment whose lessonType is "1". It checks the time_closed rows it writes through
 * closed(), then recreates the activity. The second test fills ClassHourAddActivity and checks the
 * class_hours row it saves. runUntil gets 15_000 ms wherever the screen must wait for a server
 * reply.
 */
package com.pribenix.apublic.classhour

import android.app.Application
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.SegmentTabLayout
import com.pribenix.apublic.R
import com.pribenix.apublic.teacher.startAsTeacher
import com.pribenix.base.layOut
import com.pribenix.base.runUntil
import com.pribenix.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The teacher's weekly availability grid and a new class-hour plan, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClassHourScreensTest {
    /**
     * Started in setUp and stopped in tearDown for each test, so stored rows never carry over.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startAsTeacher()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * True when the server holds a closing row for teacher 2001 and lesson type "1" with the given
     * type, week and txt. A single slot is type "time" with its clock time as txt; a whole day is
     * type "week" with the weekday number.
     */
    private fun closed(type: String, week: String, txt: String) = server.state().table("time_closed").any {
        it["teacher_id"].asString == "2001" && it["lesson_type"].asString == "1" && it["type"].asString == type
                && it["week"].asString == week && it["txt"].asString == txt
    }

    @Test
    fun tapsCloseASlotAndAWholeDay() {
        val controller = Robolectric.buildActivity(ClassHourManagerActivity::class.java).setup()
        val page = controller.get()
        // The manager's fragments are filtered to the ClassHourFragment whose lessonType is "1".
        val main = page.supportFragmentManager.fragments.filterIsInstance<ClassHourFragment>().first { it.lessonType == "1" }
        val grid = main.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The first seven items are the weekday headers, so a count above 7 means slot rows have
        // arrived.
        runUntil(millis = 15_000) { (grid.adapter?.itemCount ?: 0) > 7 }
        layOut(grid)

        // the first row under the weekdays is Monday 08:00, open: a tap closes it
        val monday8 = grid.getChildAt(7)
        // Child 7 is the first slot, under Monday; its visible flag marks it as open.
        assertEquals("08:00", monday8.findViewById<TextView>(R.id.tv_time).text)
        assertEquals(View.VISIBLE, monday8.findViewById<View>(R.id.iv_select_flag).visibility)
        monday8.performClick()
        // Waits until the server stores the closed slot and the fragment's list shows status "2"
        // for it.
        runUntil(millis = 15_000) { closed("time", "1", "08:00") && main.list[7].status == "2" }
        layOut(grid)
        // After the redraw, the closed slot hides its flag.
        assertEquals(View.GONE, grid.getChildAt(7).findViewById<View>(R.id.iv_select_flag).visibility)

        // Sunday's 全关 closes the whole day and the grid is fetched again
        val sunday = grid.getChildAt(6)
        // Child 6 is the last header, Sunday.
        assertEquals("周日", sunday.findViewById<TextView>(R.id.tv_weekday).text)
        val tabs = sunday.findViewById<SegmentTabLayout>(R.id.tl_1).getChildAt(0) as ViewGroup
        // Tab 1 of the header's SegmentTabLayout is 全关, which closes the whole day.
        tabs.getChildAt(1).performClick()
        runUntil(millis = 15_000) { closed("week", "7", "") && main.list[6].status == "2" }
        layOut(grid)
        assertEquals("未放课", grid.getChildAt(6).findViewById<TextView>(R.id.tv_date).text)
        // Child 13 is Sunday's cell in the first slot row (7 headers plus 6), so the closed day
        // hides its flags too.
        assertEquals(View.GONE, grid.getChildAt(13).findViewById<View>(R.id.iv_select_flag).visibility)

        // recreated, as after a rotation: the main tab the system restores shows the closed day
        val restored = controller.recreate().get().supportFragmentManager.fragments
            .filterIsInstance<ClassHourFragment>().first { it.lessonType == "1" }
        // The fragment the system restores must fetch the grid again and show Sunday closed; the
        // old fragment reference is not used.
        runUntil(millis = 15_000) { restored.list.size > 7 && restored.list[6].status == "2" }
    }

    @Test
    fun addsAClassHourPlan() {
        val manager = Robolectric.buildActivity(ClassHourManagerActivity::class.java).setup().get()
        manager.findViewById<View>(R.id.ivUploadCourse).performClick()
        val page = Robolectric.buildActivity(ClassHourAddActivity::class.java, shadowOf(manager).nextStartedActivity).setup().get()
        val slots = page.findViewById<RecyclerView>(R.id.recyclerView)
        // 13 items: the header at position 0, followed by twelve time slots.
        runUntil(millis = 15_000) { slots.adapter!!.itemCount == 13 }
        layOut(slots)
        val head = slots.getChildAt(0)

        // without a type nothing is sent
        page.findViewById<View>(R.id.ivSave).performClick()
        // Saving without a type only shows this toast and sends nothing.
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast())

        // Picks the ladder type, then weekdays 1 and 3. The saved row later carries lesson_type
        // "2" and weeks 1 and 3.
        for (id in listOf(R.id.tvTypeLadder, R.id.tvWeek1, R.id.tvWeek3)) head.findViewById<View>(id).performClick()
        head.findViewById<View>(R.id.llTime).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from 0, so month 0 is January. The label shows month and
        // day without padding, while the stored effective_date is zero-padded.
        picker.updateDate(2027, 0, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil(millis = 15_000) { head.findViewById<TextView>(R.id.tvTime).text == "2027-1-5" }
        for (time in listOf("19:00", "20:00")) {
            // Lays out again before each search, since the previous click may rebind the rows.
            layOut(slots)
            (1 until slots.childCount).map { slots.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvText).text == time }.performClick()
        }
        page.findViewById<View>(R.id.ivSave).performClick()
        runUntil(millis = 15_000) { page.isFinishing }

        assertEquals("成功", ShadowToast.getTextOfLatestToast())
        // The new plan is taken as the last row of class_hours.
        val plan = server.state().table("class_hours").last()
        assertEquals("2001", plan["teacher_id"].asString)
        assertEquals("2", plan["lesson_type"].asString)
        assertEquals("2027-01-05", plan["effective_date"].asString)
        assertEquals(listOf("1", "3"), plan["weeks"].asJsonArray.map { it.asString })
        assertEquals(listOf("19:00", "20:00"), plan["times"].asJsonArray.map { it.asString })
    }
}
