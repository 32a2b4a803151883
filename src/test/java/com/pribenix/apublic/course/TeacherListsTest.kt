/*
 * Exercises two teacher-side list screens by building them directly under Robolectric, with a
 * BackendServer started as a teacher before each test and stopped after it. The course list test
 * waits for the adapter to fill, checks the ids in order, then clicks the second row and checks
 * the detail intent. The class screen test calls HomeCourseActivity's launch helper from a plain
 * host activity, then builds the screen from the intent the host started.
 */
package com.pribenix.apublic.course

import android.app.Activity
import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import com.pribenix.apublic.R
import com.pribenix.apublic.adapter.CourseListAdapter
import com.pribenix.apublic.study.getFutureDate
import com.pribenix.apublic.study.getToday
import com.pribenix.apublic.teacher.startAsTeacher
import com.pribenix.base.layOut
import com.pribenix.base.runUntil
import com.pribenix.base.texts
import com.pribenix.server.BackendServer
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The teacher's drill-down lists (no screen of the code opens them: their launch helper, or as registered). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TeacherListsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startAsTeacher()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun theTeachersOwnCoursesOpenTheirDetail() {
        val screen = Robolectric.buildActivity(TeacherCourseListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        runUntil { list.adapter!!.itemCount > 0 }
        assertEquals(listOf("301", "303", "305"), (list.adapter as CourseListAdapter).data.map { it.id })
        // findViewHolderForAdapterPosition returns null until the RecyclerView has measured and
        // laid out its rows, so layOut must come before the click on position 1.
        layOut(list)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("303", detail.getStringExtra("course_id"))
    }

    @Test
    fun theClassScreenShowsTheLessonsOfItsWindowAndStatus() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The window runs from 14 days ago to 2 days ahead, with getToday formatting each date.
        // The remaining arguments are passed as they stand.
        HomeCourseActivity.launch(host, getToday(getFutureDate(Date(), -14)), getToday(getFutureDate(Date(), 2)), "2", "1", "")
        val screen = Robolectric.buildActivity(HomeCourseActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvStudy)
        runUntil { list.adapter?.itemCount ?: 0 > 0 }
        // Lays out the list so every adapter position has a view holder. From each row's texts the
        // first one containing " | " is taken, and first throws if a row has none.
        layOut(list)
        // the finished main lessons 701, 702 and 703; the upcoming 704, 705 and 708 of the same window are not asked for
        val times = (0 until list.adapter!!.itemCount).map { texts(list.findViewHolderForAdapterPosition(it)!!.itemView).first { t -> " | " in t } }
        assertEquals(3, times.size)
        assertTrue(times.all { it.startsWith("已完成 | ") })
    }
}
