/*
 * Tests for TeacherDetailActivity, reached the way a user reaches it through the teacher link on a
 * course's detail, against the server of the CoursesBackend rule. open must run first, since it
 * sets activity. The tabs sit in the second row of the outer list, so scrollToTabs has to come
 * before any tab access. page reads the shown tab's inner list through MultiTypeAdapter.
 */
package com.pribenix.apublic.teacher

import android.app.Application
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pribenix.apublic.R
import com.pribenix.apublic.course.CourseDetailActivity
import com.pribenix.apublic.course.CoursesBackend
import com.pribenix.base.runUntil
import com.pribenix.base.texts
import com.pribenix.base.viewWithText
import com.pribenix.apublic.views.parecyclerview.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A teacher's page (TeacherDetails) with their courses (CourseList) and products (EProductList). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TeacherDetailActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * As a rule, the backend is set up around every test, and backend.server gives the state that
     * the assertions read.
     */
    @get:Rule val backend = CoursesBackend()
    private lateinit var activity: TeacherDetailActivity

    /** Opens the page the way the course detail's "讲师详情" does. */
    private fun open() {
        val course = Robolectric.buildActivity(CourseDetailActivity::class.java,
            Intent(app, CourseDetailActivity::class.java).putExtra("course_id", "301")).setup().get()
        // The teacher link is clicked only once the course has loaded its teacher name.
        runUntil("the course") { course.findViewById<TextView>(R.id.tvTeacherName).text.isNotEmpty() }
        course.findViewById<TextView>(R.id.tvTeacherDetail).performClick()
        activity = Robolectric.buildActivity(TeacherDetailActivity::class.java, shadowOf(course).nextStartedActivity)
            .setup().get()
        // The safe calls are there because the name view can still be missing while the page
        // loads.
        runUntil("the teacher") { activity.findViewById<TextView>(R.id.tvTeacherName)?.text?.isNotEmpty() == true }
    }

    /** The tabs come below the teacher's head, as the user scrolls down to them. */
    private fun scrollToTabs() {
        // Scrolling to position 1 gets the tabs row laid out, and the test then waits for its
        // TabLayout.
        activity.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(1)
        runUntil("the tabs") { activity.findViewById<TabLayout>(R.id.tabLayout) != null }
    }

    /** The shown tab's list (the teacher's courses or products). */
    private fun page() = (activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as MultiTypeAdapter)
        .getCurrentChildRecyclerView()!!

    @Test
    fun showsTheTeacherAndTheirCoursesAndACourseOpensItsDetail() {
        open()
        assertEquals("王老师", activity.findViewById<TextView>(R.id.tvTeacherName).text.toString())
        assertNotNull(viewWithText(activity.findViewById<ViewGroup>(R.id.tgvTeacher), "考级"))
        // The server's visit_count for teacher 2001 reads "36" after the page opens.
        assertEquals("36", backend.server.state().user("2001")["visit_count"].asString)
        scrollToTabs()
        runUntil("the main courses") { texts(page(), R.id.tv_course_name) == listOf("钢琴一对一主课", "小提琴考级课") }

        // The second course row opens the detail of course 303.
        page().getChildAt(1).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, next.component!!.className)
        assertEquals("303", next.getStringExtra("course_id"))
    }

    @Test
    fun theProductsTabPagesThroughTheTeachersProducts() {
        // Twelve copies of product "1" are added to the server's eproducts table before the page
        // opens.
        backend.addCopies("eproducts", "1", 12, "8", "eproduct_name", "练习本")
        open()
        scrollToTabs()
        // Tab index 2 is the products tab.
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        // The first page shows 10 products, so the remaining 5 of the 15 expected below must come
        // from a second page.
        runUntil("the first page") { page().adapter!!.itemCount == 10 }
        // Scrolling towards the end asks for the next page, which is appended.
        runUntil("all 15 products") { page().smoothScrollToPosition(page().adapter!!.itemCount - 1); page().adapter!!.itemCount == 15 }
    }
}
