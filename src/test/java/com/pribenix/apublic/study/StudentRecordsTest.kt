package com.pribenix.apublic.study

import android.app.Application
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import com.pribenix.apublic.NewVideoActivity
import com.pribenix.apublic.R
import com.pribenix.apublic.comment.CommentAddlActivity
import com.pribenix.apublic.lesson.LessonSearchActivity
import com.pribenix.base.runUntil
import com.pribenix.base.startSignedIn
import com.pribenix.base.utils.UserCache
import com.pribenix.server.BackendServer
import android.content.Intent
import android.view.View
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
import org.robolectric.shadows.ShadowToast

/** The student's file (S23), the class-hour query (O03), rating a lesson (S34) and the video screen. */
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
        val screen = Robolectric.buildActivity(StudentInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        runUntil(millis = 15_000) { list.childCount == 4 }
        val header = shownTexts(list.getChildAt(0))
        assertTrue(header, header.contains("李小明") && header.contains("钢琴一对一主课") && header.contains("本月完成音阶与简单练习曲"))
        assertTrue(shownTexts(list).contains("认识了中央C和五指位置，坐姿需要再注意。"))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvUpdate).visibility)
        screen.findViewById<View>(R.id.llMore).performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(StudentInfoDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("本月完成音阶与简单练习曲，每天练琴30分钟。", detail.getStringExtra("data"))
    }

    @Test
    fun classHourQueryListsEachPaidCourse() {
        val screen = Robolectric.buildActivity(LessonSearchActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        runUntil(millis = 15_000) { list.childCount == 2 }
        val texts = shownTexts(list)
        assertTrue(texts, texts.contains("钢琴一对一主课") && texts.contains("\n10\n2\n8\n"))
        assertTrue(texts, texts.contains("钢琴陪练课") && texts.contains("\n20\n1\n19\n"))
    }

    private fun commentScreen(): CommentAddlActivity {
        // The extras the finished-lessons row puts for seat 802 (lesson 702 of course 301).
        val intent = Intent(app, CommentAddlActivity::class.java)
            .putExtra("product_id", "301").putExtra("order_id", "802").putExtra("lesson_id", "702")
        return Robolectric.buildActivity(CommentAddlActivity::class.java, intent).setup().get()
    }

    @Test
    fun ratingAFinishedLessonStoresTheCommentOnce() {
        val screen = commentScreen()
        screen.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        screen.findViewById<EditText>(R.id.etContent).setText("节奏讲得很细")
        screen.findViewById<TextView>(R.id.tvSubmit).performClick()
        runUntil(millis = 15_000) { screen.isFinishing }
        val stored = server.state().first("comments") { it.get("seat_id").asString == "802" }
        assertEquals("4", stored.get("coment_points").asString)
        assertEquals("节奏讲得很细", stored.get("comment_content").asString)

        // A second comment on the same lesson is refused and the screen stays.
        val again = commentScreen()
        again.findViewById<EditText>(R.id.etContent).setText("再评一次")
        again.findViewById<TextView>(R.id.tvSubmit).performClick()
        runUntil(millis = 15_000) { ShadowToast.getTextOfLatestToast() == "您已评价过该课节" }
        assertFalse(again.isFinishing)
    }

    @Test
    fun videoScreenPlaysTheEvaluationVideo() {
        val url = server.baseUrl() + "files/evaluate-801.mp4"
        // As the lesson detail opens it, from an activity.
        val host = Robolectric.buildActivity(StudentInfoDetailActivity::class.java).setup().get()
        NewVideoActivity.launch(host, url)
        val started = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(NewVideoActivity::class.java, started).setup().get()
        val player = screen.findViewById<PlayerView>(R.id.player_view).player!!
        assertEquals(url, player.currentMediaItem!!.playbackProperties!!.uri.toString())
    }
}
