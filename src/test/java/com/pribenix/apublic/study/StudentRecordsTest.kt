/*
 * Checks three study screens under Robolectric, each test with its own BackendServer signed in as
 * user 1001: the student file list, the class-hour query and the video player. The tall
 * w400dp-h1600dp window lets each list bind all of its rows, so the tests can count children and
 * read every row through shownTexts. Each screen is built from the intent its launcher records,
 * the same way the app opens it.
 */
package com.pribenix.apublic.study

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import com.pribenix.apublic.NewVideoActivity
import com.pribenix.apublic.R
import com.pribenix.apublic.lesson.LessonSearchActivity
import com.pribenix.base.runUntil
import com.pribenix.base.startSignedIn
import com.pribenix.base.utils.UserCache
import com.pribenix.server.BackendServer
import android.view.View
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

/** The student's file, the class-hour query and the video screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w400dp-h1600dp")
class StudentRecordsTest {
    private lateinit var server: BackendServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startSignedIn("1001")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun studentFileShowsCoursePlanAndEvaluatedLessons() {
        // As the home tile opens it: only the user id.
        StudentInfoActivity.launch(app, "", UserCache.getUserId(), "", "", "", "")
        // Launching from the application records the intent on the application's shadow, and the
        // screen is built from that intent.
        val screen = Robolectric.buildActivity(StudentInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The rows arrive from the server, so the wait covers up to 15 seconds until four are
        // bound. Row 0 is the header that is read next.
        runUntil(millis = 15_000) { list.childCount == 4 }
        val header = shownTexts(list.getChildAt(0))
        assertTrue(header, header.contains("李小明") && header.contains("钢琴一对一主课") && header.contains("本月完成音阶与简单练习曲"))
        assertTrue(shownTexts(list).contains("认识了中央C和五指位置，坐姿需要再注意。"))
        // When the screen is opened with only the user id, the update control stays hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvUpdate).visibility)
        screen.findViewById<View>(R.id.llMore).performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(StudentInfoDetailActivity::class.java.name, detail.component!!.className)
        // More passes the full plan text, while the header showed only its opening words, so the
        // header check above matches just a prefix of this string.
        assertEquals("本月完成音阶与简单练习曲，每天练琴30分钟。", detail.getStringExtra("data"))
    }

    @Test
    fun classHourQueryListsEachPaidCourse() {
        val screen = Robolectric.buildActivity(LessonSearchActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        runUntil(millis = 15_000) { list.childCount == 2 }
        val texts = shownTexts(list)
        // shownTexts puts each text on its own line, so "\n10\n2\n8\n" matches three adjacent
        // views. They read 10, 2, 8 for the main course and 20, 1, 19 for the partner course; in
        // both rows the third number is the first minus the second.
        assertTrue(texts, texts.contains("钢琴一对一主课") && texts.contains("\n10\n2\n8\n"))
        assertTrue(texts, texts.contains("钢琴陪练课") && texts.contains("\n20\n1\n19\n"))
    }

    @Test
    fun videoScreenPlaysTheEvaluationVideo() {
        // The URL is built on the server's own base, so the player's media item can be compared
        // with it exactly.
        val url = server.baseUrl() + "files/evaluate-801.mp4"
        // As the lesson detail opens it, from an activity.
        val host = Robolectric.buildActivity(StudentInfoDetailActivity::class.java).setup().get()
        NewVideoActivity.launch(host, url)
        val started = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(NewVideoActivity::class.java, started).setup().get()
        // The player already holds its media item after setup, so its URI can be read without
        // starting playback.
        val player = screen.findViewById<PlayerView>(R.id.player_view).player!!
        assertEquals(url, player.currentMediaItem!!.playbackProperties!!.uri.toString())
    }
}
