/*
 * Checks CountDownTimerUtils on a TextView while Robolectric's main looper stays paused and its
 * clock is moved by hand. The timer gets 60000 ms in total and a 1000 ms tick. The tests read the
 * button's enabled state and text at the start, partway through, and after the end, and also after
 * a cancel followed by an explicit onFinish.
 */
package com.pribenix.apublic.utils.countdown

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The SMS-code button: locked and counting while the timer runs, usable again when it ends or is reset. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CountDownTimerUtilsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val button = TextView(activity).apply { text = "获取验证码" }
    /**
     * idle() runs only the tasks already due, while idleFor() moves the looper clock forward and
     * runs every tick that falls inside that span.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    @Test
    fun countsDownThenFreesTheButton() {
        CountDownTimerUtils(activity, button, 60000, 1000).start()
        looper.idle()
        assertFalse(button.isEnabled)
        // The first tick comes when the timer starts, with the full 60 s.
        assertEquals("60秒后重新获取", button.text.toString())
        looper.idleFor(Duration.ofSeconds(15))
        // After 15 s, 60 - 15 = 45 s remain.
        assertEquals("45秒后重新获取", button.text.toString())
        looper.idleFor(Duration.ofSeconds(46))
        // 15 + 46 = 61 s, which is past the 60 s total, so the finish has already restored the
        // button.
        assertTrue(button.isEnabled)
        assertEquals("获取验证码", button.text.toString())
    }

    @Test
    fun cancelAndFinishResetsAtOnce() {
        val counter = CountDownTimerUtils(activity, button, 60000, 1000)
        counter.start()
        looper.idleFor(Duration.ofSeconds(5))
        counter.cancel()
        // onFinish is called by hand after cancel. The 5 s that follow show that no leftover tick
        // rewrites the text.
        counter.onFinish()
        looper.idleFor(Duration.ofSeconds(5))
        assertTrue(button.isEnabled)
        assertEquals("获取验证码", button.text.toString())
    }
}
