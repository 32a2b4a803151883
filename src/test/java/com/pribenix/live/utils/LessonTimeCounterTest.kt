/*
 * Feeds LessonTimeCounter a start time in yyyy/MM/dd HH:mm:ss form and a lesson length in seconds,
 * and collects every string it reports into times. The main looper stays paused, so the tests
 * count reports by moving its clock by hand.
 */
package com.pribenix.live.utils

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** The live lesson clock: time since the lesson began, capped at its length, every second until stopped. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LessonTimeCounterTest {
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private val times = mutableListOf<String?>()

    private fun startedAgo(seconds: Long) =
        SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(Date(System.currentTimeMillis() - seconds * 1000))

    /**
     * Converts HH:mm:ss to seconds, so "00:01:05" becomes 1*60 + 5 = 65.
     */
    private fun seconds(time: String?) = time!!.split(":").map { it.toLong() }.let { it[0] * 3600 + it[1] * 60 + it[2] }

    @Test
    fun reportsElapsedEachSecondUntilStopped() {
        val counter = LessonTimeCounter(startedAgo(65), 45 * 60) { times.add(it) }
        counter.start()
        looper.idle()
        assertEquals(1, times.size)
        // Allows 65 or 66 in case a second boundary passes before the first report.
        assertTrue(seconds(times[0]) in 65L..66L)
        looper.idleFor(Duration.ofSeconds(2))
        // Moving the clock 2 s gives two more reports, three in all.
        assertEquals(3, times.size)
        counter.stop()
        looper.idleFor(Duration.ofSeconds(5))
        // After stop, five more seconds bring no further reports.
        assertEquals(3, times.size)
    }

    @Test
    fun capsAtLessonLengthAndCountsFromStartWhenTimeIsUnreadable() {
        // Two hours is more than 45 min, so the report is capped at 00:45:00. The empty start time
        // reports 00:00:00, and the reports arrive in the order the counters were started.
        LessonTimeCounter(startedAgo(2 * 3600), 45 * 60) { times.add(it) }.start()
        LessonTimeCounter("", 45 * 60) { times.add(it) }.start()
        looper.idle()
        assertEquals(listOf("00:45:00", "00:00:00"), times)
    }
}
