/*
 * Exercises the student's lesson screens under Robolectric, each test against a BackendServer
 * signed in as student 1001: the study tab, the three timetable pages, the lesson and partner
 * details, cancelling, rating and the growth report. Rows are matched to seats by lesson day,
 * which is read from the server state through the seat and then its lesson. Several tests change
 * the server state mid-test and then pause and resume or switch tabs, so the screen reloads and
 * shows the change. The waits allow up to 15 seconds because every list arrives from the server
 * after setup.
 */
package com.pribenix.apublic.study

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.pribenix.apublic.curriculum.CalendarCulumFragment
import com.pribenix.base.runUntil
import com.pribenix.base.startSignedIn
import com.pribenix.base.viewWithText
import org.robolectric.android.controller.ActivityController
import com.haibin.calendarview.CalendarView
import com.pribenix.apublic.R
import com.pribenix.apublic.comment.CommentAddlActivity
import com.pribenix.apublic.curriculum.CurriculumListActivity
import com.pribenix.apublic.user.UserReportActivity
import com.pribenix.server.BackendServer
import com.previewlibrary.GPreviewActivity
import com.pribenix.apublic.NewVideoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/**
 * The Study tab, the timetable with its three pages, a lesson's detail, cancelling and
 * rating a lesson from the timetable, and the growth report, against the stand-in's seed: student
 * 1001 holds seats 801/802 (finished main lessons, 801 already rated), 806 (finished partner lesson), 804 (today),
 * 805, 807 (upcoming).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w400dp-h2400dp")
class StudyLessonsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startSignedIn("1001")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Follows the seat's lesson_id to its lesson and keeps the first ten characters of
     * lesson_start, the date part; a start such as "$today 23:59:00" gives "$today".
     */
    private fun lessonDay(seatId: String): String {
        val seat = server.state().find("seats", seatId)
        return server.state().find("lessons", seat.get("lesson_id").asString).get("lesson_start").asString.substring(0, 10)
    }

    /** The rows of a list, each as the texts it shows. */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { shownTexts(list.getChildAt(it)) }

    /**
     * single() fails unless exactly one bound row shows the seat's day, so this lookup expects no
     * two listed lessons to share a day.
     */
    private fun row(list: RecyclerView, seatId: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.single { shownTexts(it).contains(lessonDay(seatId)) }

    /** The timetable on [page]; the page's lesson list is the resumed fragment's (inside the calendar on page 1). */
    private class Timetable(val controller: ActivityController<CurriculumListActivity>, val page: View, val list: RecyclerView) {
        val screen get() = controller.get()
        /**
         * Looks the id up under the page view, where the buttons that switch between the page's
         * two lists live.
         */
        fun click(id: Int) = page.findViewById<View>(id).performClick()
    }

    private fun timetable(page: Int): Timetable {
        val controller = Robolectric.buildActivity(CurriculumListActivity::class.java).setup()
        // The page is chosen before the wait, so the fragment that ends up resumed is that page's
        // fragment.
        controller.get().findViewById<ViewPager>(R.id.viewPager).currentItem = page
        var list: Fragment? = null
        var shown: Fragment? = null
        runUntil(millis = 15_000) {
            // singleOrNull gives null while no fragment or several fragments are resumed, so the
            // wait continues until exactly one page is in front.
            shown = controller.get().supportFragmentManager.fragments.singleOrNull { it.isResumed }
            // On the calendar page the list sits in a child fragment, and the first child fragment
            // is taken as that list.
            list = if (shown is CalendarCulumFragment) shown!!.childFragmentManager.fragments.firstOrNull() else shown
            list?.view != null
        }
        // The page view comes from the resumed fragment, so its calendar and radio buttons can be
        // reached, while rvStudy comes from the list fragment.
        return Timetable(controller, shown!!.requireView(), list!!.requireView().findViewById(R.id.rvStudy))
    }

    @Test
    fun studyTabShowsTodaysLessonsAndReloadsOnResume() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The app theme is set before setup, because AppCompatActivity needs an AppCompat theme to
        // build its window.
        host.get().setTheme(R.style.AppTheme)
        host.setup()
        // commitNow attaches the fragment synchronously, so rvStudy can be looked up on the next
        // line.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, StudyFragment.newInstance()).commitNow()
        val list = host.get().findViewById<RecyclerView>(R.id.rvStudy)
        val today = LocalDate.now().toString()
        // Of the seeded seats only 804 is today, so the tab starts with a single row.
        runUntil(millis = 15_000) { list.childCount == 1 }
        assertTrue(rows(list)[0], rows(list)[0].contains("待上课 | $today") && rows(list)[0].contains("王老师"))

        // The lesson of seat 805 moves to today: the tab shows it when it comes back.
        server.state().find("lessons", "705").addProperty("lesson_start", "$today 23:59:00")
        // Pausing and resuming the host makes the tab load again, and the second row for today
        // appears only through that reload.
        host.pause().resume()
        runUntil(millis = 15_000) { list.childCount == 2 }
        list.getChildAt(0).performClick()
        val detail = shadowOf(host.get()).nextStartedActivity
        assertEquals(StudyMainDetailActivity::class.java.name, detail.component!!.className)
        // The detail is given the seat id 804, not the lesson id, under LESSON_ID.
        assertEquals("804", detail.getStringExtra(StudyMainDetailActivity.LESSON_ID))
    }

    @Test
    fun timetableListsUpcomingAndFinishedLessonsAndOnlyRatesTheUnrated() {
        val page = timetable(0)
        val list = page.list
        // The three upcoming seats 804, 805 and 807 fill the first list; every row offers
        // cancelling and none offers a rating.
        runUntil(millis = 15_000) { list.childCount == 3 }
        assertTrue(rows(list).all { it.contains("待上课") && it.contains("取消课程") && !it.contains("评价") })

        page.click(R.id.radioBtnStudy)
        // The wait checks the status as well as the count, because the rows of the previous list
        // also number three until the new reply is bound.
        runUntil(millis = 15_000) { list.childCount == 3 && rows(list).all { it.contains("已完成") } }
        // 801 and 806 are finished but offer no rating, while 802 is the one finished main lesson
        // that can still be rated.
        assertFalse("801 is rated already", shownTexts(row(list, "801")).contains("评价"))
        assertFalse("806 is a partner lesson", shownTexts(row(list, "806")).contains("评价"))
        assertTrue(shownTexts(row(list, "802")).contains("评价"))

        // Back on the upcoming lessons, the reused rows offer cancelling again and no rating
        page.click(R.id.radioBtnToStudy)
        runUntil(millis = 15_000) { list.childCount == 3 && rows(list).all { it.contains("待上课") } }
        assertTrue(rows(list).all { it.contains("取消课程") && !it.contains("评价") })
    }

    @Test
    fun calendarDayShowsOnlyThatDaysLessons() {
        val page = timetable(1)
        val list = page.list
        runUntil(millis = 15_000) { list.childCount == 1 }
        // The calendar page opens on today, so only seat 804's lesson shows.
        assertTrue(rows(list)[0].contains(LocalDate.now().toString()))

        val day = LocalDate.parse(lessonDay("805"))
        val calendar = page.page.findViewById<CalendarView>(R.id.calendarView)
        // When 805's day falls in another month than the current one, the calendar's forward arrow
        // is clicked once before the day is chosen.
        if (day.monthValue != LocalDate.now().monthValue) viewWithText(calendar, "›")!!.performClick()
        // Clicking the day number loads that day's lessons, and the wait below expects one row
        // dated with that day.
        viewWithText(calendar, day.dayOfMonth.toString())!!.performClick()
        runUntil(millis = 15_000) { list.childCount == 1 && rows(list)[0].contains(day.toString()) }
        assertTrue(rows(list)[0], rows(list)[0].contains("待上课") && rows(list)[0].contains("王老师"))
    }

    @Test
    fun onlineAndOfflinePagesSplitTheLessons() {
        val page = timetable(2)
        val list = page.list
        // This page first lists all six of the student's seats: 801, 802, 804, 805, 806 and 807.
        runUntil(millis = 15_000) { list.childCount == 6 }
        // Lesson 705 is set to "2" before the switch, so the other list, loaded on the click,
        // holds only seat 805's lesson.
        server.state().find("lessons", "705").addProperty("lesson_online", "2")
        page.click(R.id.radioBtnStudy)
        runUntil(millis = 15_000) { list.childCount == 1 }
        assertTrue(rows(list)[0].contains(lessonDay("805")))
    }

    @Test
    fun cancelledLessonLeavesTheUpcomingList() {
        val list = timetable(0).list
        runUntil(millis = 15_000) { list.childCount == 3 }
        val day = lessonDay("805")
        // Cancel first asks for confirmation in an AlertDialog, and its positive button sends the
        // cancel.
        row(list, "805").findViewById<View>(R.id.btnCancel).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        runUntil(millis = 15_000) { list.childCount == 2 }
        // Cancelling removes seat 805 from the server state altogether, and its day then leaves
        // the list.
        assertEquals(null, server.state().find("seats", "805"))
        assertFalse(rows(list).any { it.contains(day) })
    }

    @Test
    fun ratingFromTheTimetableStoresTheCommentOnceAndMarksTheLessonRated() {
        val page = timetable(0)
        // The pair is destructured so the same activity and list can be used after the pause and
        // resume below.
        val (screen, list) = page.screen to page.list
        runUntil(millis = 15_000) { list.childCount == 3 }
        page.click(R.id.radioBtnStudy)
        runUntil(millis = 15_000) { list.childCount == 3 && rows(list).all { it.contains("已完成") } }
        row(list, "802").findViewById<View>(R.id.btnComment).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(CommentAddlActivity::class.java.name, intent.component!!.className)
        val comment = Robolectric.buildActivity(CommentAddlActivity::class.java, intent).setup().get()
        // A rating of 4 is stored on the server as the string "4" under coment_points.
        comment.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        comment.findViewById<TextView>(R.id.etContent).text = "音阶清楚多了"
        comment.findViewById<View>(R.id.tvSubmit).performClick()
        runUntil(millis = 15_000) { comment.isFinishing }
        // The comment is found by its seat_id rather than by its own id.
        val stored = server.state().first("comments") { it.get("seat_id").asString == "802" }
        assertEquals("4", stored.get("coment_points").asString)
        assertEquals("音阶清楚多了", stored.get("comment_content").asString)

        // Pausing and resuming reloads the list, after which seat 802's row no longer offers a
        // rating.
        page.controller.pause().resume()
        runUntil(millis = 15_000) { !shownTexts(row(list, "802")).contains("评价") }
        // A second comment on the same lesson is refused and its screen stays.
        val again = Robolectric.buildActivity(CommentAddlActivity::class.java, intent).setup().get()
        again.findViewById<TextView>(R.id.etContent).text = "再评一次"
        again.findViewById<View>(R.id.tvSubmit).performClick()
        // The refusal comes as a toast from the server reply, and the comment screen does not
        // finish.
        runUntil(millis = 15_000) { ShadowToast.getTextOfLatestToast() == "您已评价过该课节" }
        assertFalse(again.isFinishing)
    }

    @Test
    fun lessonDetailShowsHoursEvaluationCommentAndMedia() {
        // A video entry is added to seat 801 before the timetable loads, so the detail's media
        // list includes a video.
        server.state().find("seats", "801").add("evaluate_videos", com.google.gson.JsonParser.parseString(
            """[{"video_img_url":"/files/evaluate-801.png","video_url":"/files/evaluate-801.mp4"}]"""))
        val page = timetable(0)
        val (screen, list) = page.screen to page.list
        runUntil(millis = 15_000) { list.childCount == 3 }
        page.click(R.id.radioBtnStudy)
        runUntil(millis = 15_000) { list.childCount == 3 && rows(list).all { it.contains("已完成") } }
        row(list, "801").performClick()
        val detail = Robolectric.buildActivity(StudyMainDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // tvLessonTotal reaching 10 shows the reply has been bound; 10 is also the main course's
        // hour total in the class-hour query.
        runUntil(millis = 15_000) { detail.findViewById<TextView>(R.id.tvLessonTotal).text == "10" }
        val texts = shownTexts(detail.window.decorView)
        assertTrue(texts, texts.contains("认识了中央C和五指位置，坐姿需要再注意。") && texts.contains("王老师讲得很清楚，孩子很喜欢。"))
        // For this finished lesson the enter button is hidden, while img14 shows.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btnEnter).visibility)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.img14).visibility)

        val media = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // Two media tiles are bound: the video first, then a second tile that opens the image
        // preview.
        runUntil(millis = 15_000) { media.childCount == 2 }
        // imgStart on the video tile opens the video screen, while a click on the second tile
        // opens GPreviewActivity.
        media.getChildAt(0).findViewById<View>(com.pribenix.base.R.id.imgStart).performClick()
        assertEquals(NewVideoActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        media.getChildAt(1).performClick()
        assertEquals(GPreviewActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun partnerLessonOpensThePartnerDetail() {
        val page = timetable(0)
        val (screen, list) = page.screen to page.list
        runUntil(millis = 15_000) { list.childCount == 3 }
        page.click(R.id.radioBtnStudy)
        runUntil(millis = 15_000) { list.childCount == 3 && rows(list).all { it.contains("已完成") } }
        row(list, "806").performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(StudentPartnerDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(StudentPartnerDetailActivity::class.java, intent).setup().get()
        // The partner detail shows 20, the partner course's hour total, and its class type label
        // says it is a partner lesson.
        runUntil(millis = 15_000) { detail.findViewById<TextView>(R.id.tvLessonTotal).text == "20" }
        assertEquals("陪练课", detail.findViewById<TextView>(R.id.tvClassType).text.toString())
    }

    @Test
    fun growthReportCountsFinishedLessonsAndOpensThem() {
        val screen = Robolectric.buildActivity(UserReportActivity::class.java).setup().get()
        // tv1 reaching 3 marks the load; the seed holds three finished seats, 801, 802 and 806.
        runUntil(millis = 15_000) { screen.findViewById<TextView>(R.id.tv1).text == "3" }
        assertEquals("李小明", screen.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("2", screen.findViewById<TextView>(R.id.tv2).text.toString())
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        runUntil(millis = 15_000) { list.childCount == 3 }
        list.getChildAt(0).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(StudentPartnerDetailActivity::class.java.name, intent.component!!.className)
        // The first report row is seat 806, the partner lesson, so it opens the partner detail
        // with LESSON_ID 806.
        assertEquals("806", intent.getStringExtra(StudentPartnerDetailActivity.LESSON_ID))
    }
}
