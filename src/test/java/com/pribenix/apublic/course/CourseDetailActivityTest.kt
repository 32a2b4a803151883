/*
 * Drives CourseDetailActivity under Robolectric against the BackendServer that the CoursesBackend
 * rule starts and signs in for each test, and open() returns a course's screen only once its name
 * is on screen. One test reads the header, tags, coupons and description page, checks the visit
 * count kept on the server, then selects the second tab and waits for the comment rows. Another
 * clicks the organisation link and inspects the started intent. The third edits a course row on
 * the server before opening it, so that the player takes the image's place.
 */
package com.pribenix.apublic.course

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.pribenix.apublic.R
import com.pribenix.base.runUntil
import com.pribenix.base.texts
import com.pribenix.apublic.organ.OrganActivity
import com.pribenix.component.videoplayer.ZLVideoPlayer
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

/** A course's detail (ProductDetails) with its description and comments (CommentList) tabs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CourseDetailActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    @get:Rule val backend = CoursesBackend()

    /**
     * Builds the activity with the course_id extra and runs it through setup (create, start,
     * resume). The course arrives asynchronously, so it blocks in runUntil until tvCourseName has
     * text, and every assertion after it can read a filled screen.
     */
    private fun open(courseId: String): CourseDetailActivity {
        val intent = Intent(app, CourseDetailActivity::class.java).putExtra("course_id", courseId)
        val activity = Robolectric.buildActivity(CourseDetailActivity::class.java, intent).setup().get()
        runUntil("the course") { activity.findViewById<TextView>(R.id.tvCourseName).text.isNotEmpty() }
        return activity
    }

    private fun text(activity: CourseDetailActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheCourseItsTagsCouponsDescriptionAndComments() {
        val activity = open("301")
        assertEquals("钢琴一对一主课", text(activity, R.id.tvCourseName))
        assertEquals("200.00", text(activity, R.id.tvPrice))
        assertEquals("王老师", text(activity, R.id.tvTeacherName))
        val tags = activity.findViewById<ViewGroup>(R.id.flowlayout)
        assertEquals(listOf("一对一", "零基础"), (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() })
        assertEquals(listOf("新人券"), texts(activity.findViewById(R.id.llCouponDetail), R.id.tvLeft))
        assertEquals("129", backend.server.state().find("courses", "301")["visit_count"].asString)
        // The description goes into the WebView through loadDataWithBaseURL. The shadow keeps the
        // last data passed, so the check is a substring match on the HTML and not on rendered
        // text.
        val page = shadowOf(activity.findViewById<WebView>(R.id.wvPage)).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("从识谱到双手配合"))

        // Tab index 1 is the comments page. Its rows appear only after this selection, hence the
        // wait for two tvContent views inside the pager.
        activity.findViewById<TabLayout>(R.id.tlyCourse).getTabAt(1)!!.select()
        runUntil("the comments") { texts(activity.findViewById(R.id.viewPager), R.id.tvContent).size == 2 }
        assertEquals("评价(2)", text(activity, R.id.tvCommentCount))
        assertEquals(listOf("张小红", "李小明"), texts(activity.findViewById(R.id.viewPager), R.id.tvName))
    }

    @Test
    fun theOrganisationLinkOpensItsPage() {
        // The teacher link is the way TeacherDetailActivityTest opens the teacher's page.
        val activity = open("301")
        activity.findViewById<View>(R.id.tvOrgan).performClick()
        val organ = shadowOf(activity).nextStartedActivity
        assertEquals(OrganActivity::class.java.name, organ.component!!.className)
        assertEquals("1", organ.getStringExtra("id"))
    }

    @Test
    fun aCourseWithAVideoShowsThePlayerInPlaceOfTheImage() {
        // Changes the shared server state before open(), so the response for course 302 already
        // carries a video path. The player's url is checked with endsWith, so only the path's end
        // is fixed.
        backend.server.state().find("courses", "302").addProperty("product_video_url", "/files/course-302.mp4")
        val activity = open("302")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivCourseVideo).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ivCourseInfo).visibility)
        assertTrue(activity.findViewById<ZLVideoPlayer>(R.id.ivCourseVideo).url.endsWith("/files/course-302.mp4"))
    }
}
