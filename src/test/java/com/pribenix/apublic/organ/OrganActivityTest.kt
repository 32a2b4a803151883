/*
 * Robolectric tests check OrganActivity, opened with id "1", and the pages it starts:
 * OrganDespActivity for the long description and OrganTeacherActivity for the paged teacher list.
 * The CoursesBackend rule supplies the data, and a test may add rows to it before calling open().
 * open() waits until a teacher name appears under tvName, so assertions run only once the lists
 * have loaded. Each click is checked through the next started Intent's component and extras.
 */
package com.pribenix.apublic.organ

import android.app.Application
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pribenix.apublic.R
import com.pribenix.apublic.course.CoursesBackend
import com.pribenix.base.runUntil
import com.pribenix.base.texts
import com.pribenix.apublic.teacher.TeacherDetailActivity
import com.pribenix.student.home.course.CourseListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The organisation page (OfficeDetails), its long description and its teachers (OfficeTeacherList). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OrganActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    @get:Rule val backend = CoursesBackend()

    private fun open(): OrganActivity {
        val intent = Intent(app, OrganActivity::class.java).putExtra("id", "1")
        val activity = Robolectric.buildActivity(OrganActivity::class.java, intent).setup().get()
        // tvName is used both by the organisation header and by the teacher rows, so finding a
        // teacher's name here means the teacher list has also been filled.
        runUntil("the organisation") { texts(activity.window.decorView, R.id.tvName).contains("王老师") }
        return activity
    }

    @Test
    fun showsTheOrganisationItsTeachersAndCoursesAndOpensThem() {
        val activity = open()
        val root = activity.window.decorView
        assertEquals("星河音乐培训中心", activity.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("专注少儿钢琴与小提琴教学十年", activity.findViewById<TextView>(R.id.tvOrganDes).text.toString())
        assertEquals(listOf("王老师", "陈老师"), texts(activity.findViewById(R.id.recyclerViewTeacher), R.id.tvName))
        assertEquals(listOf("钢琴一对一主课", "小提琴考级课"), texts(activity.findViewById(R.id.recyclerViewCourse), R.id.tvName))
        assertEquals(listOf("钢琴陪练课"), texts(activity.findViewById(R.id.recyclerViewPartnerCourse), R.id.tvName))

        // Child 1 is the second teacher, whose id "2002" must travel as teacher_id.
        activity.findViewById<RecyclerView>(R.id.recyclerViewTeacher).getChildAt(1).performClick()
        val teacher = shadowOf(activity).nextStartedActivity
        assertEquals(TeacherDetailActivity::class.java.name, teacher.component!!.className)
        assertEquals("2002", teacher.getStringExtra("teacher_id"))
        root.findViewById<View>(R.id.tvPLMore).performClick()
        val courses = shadowOf(activity).nextStartedActivity
        assertEquals(CourseListActivity::class.java.name, courses.component!!.className)
        // The "more" link under the partner courses opens CourseListActivity with lesson_type "2".
        assertEquals("2", courses.getStringExtra("lesson_type"))
        root.findViewById<View>(R.id.tvOrganMore).performClick()
        assertEquals(OrganMoreActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theDescriptionPageGetsTheOrganisationThroughAParcel() {
        val activity = open()
        activity.findViewById<View>(R.id.tvDesp).performClick()
        val started = shadowOf(activity).nextStartedActivity
        // The system parcels every Intent it starts; the organisation's courses must survive it.
        val parcel = Parcel.obtain()
        // Writing the Intent to a Parcel and reading it back repeats what the system does when
        // starting an activity.
        started.writeToParcel(parcel, 0)
        // The read position is set back to 0; otherwise createFromParcel would start reading at
        // the end of what was written.
        parcel.setDataPosition(0)
        val intent = Intent.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        val desp = Robolectric.buildActivity(OrganDespActivity::class.java, intent).setup().get()
        assertEquals("星河音乐培训中心", desp.findViewById<TextView>(R.id.tvValue).text.toString())
        // The description HTML is loaded with loadDataWithBaseURL, so it is read from the WebView
        // shadow rather than from a URL.
        val page = shadowOf(desp.findViewById<WebView>(R.id.wvPage)).lastLoadDataWithBaseURL.data
        // The page content is the failure message, so a mismatch prints the HTML.
        assertTrue(page, page.contains("暑期班火热报名中"))
    }

    @Test
    fun theTeachersPageListsThemAPageAtATimeAndOpensOne() {
        // Eleven copies of user "2002" are added, which gives 13 teachers (2 + 11); the last copy
        // is named "助教 11".
        backend.addCopies("users", "2002", 11, "29", "user_name", "助教")
        val activity = open()
        activity.findViewById<View>(R.id.tvMore).performClick()
        val teachers = Robolectric.buildActivity(OrganTeacherActivity::class.java, shadowOf(activity).nextStartedActivity)
            .setup().get()
        val list = teachers.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as OrganTeacherAdapter
        // The first page holds 10 teachers.
        runUntil("the first page") { adapter.data.size == 10 }
        // Scrolling to the end asks for the next page, which is appended.
        runUntil("all 13 teachers") { list.scrollToPosition(adapter.itemCount - 1); adapter.data.size == 13 }
        assertEquals("助教 11", adapter.data.last().user_name)
        list.scrollToPosition(0)
        // After scrolling back, idling binds the top rows before their texts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("王老师", "陈老师"), texts(list, R.id.tvName).take(2))
        assertEquals("考级、一对一", texts(list, R.id.tvDetail)[0])

        list.getChildAt(0).performClick()
        // Child 0 is the first teacher, so teacher_id "2001" is expected.
        assertEquals("2001", shadowOf(teachers).nextStartedActivity.getStringExtra("teacher_id"))
    }
}
