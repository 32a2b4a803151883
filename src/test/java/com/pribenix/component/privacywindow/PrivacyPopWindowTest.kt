package com.pribenix.component.privacywindow

import android.app.Application
import android.os.Looper
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pribenix.component.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The splash screen's consent gate: only 同意 or 不同意 closes it, each telling the listener once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyPopWindowTest {
    private val answers = mutableListOf<String>()

    private fun showAndPress(buttonId: Int): PopupWindow {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        PrivacyPopWindow.show(activity, "隐私协议", "http://127.0.0.1/yinsi.html", object : PrivacyListener {
            override fun onAgreed() { answers.add("agreed") }
            override fun onReject() { answers.add("rejected") }
        })
        shadowOf(Looper.getMainLooper()).idle()
        val popup = shadowOf(activity.application).latestPopupWindow
        assertTrue(popup.isShowing)
        assertEquals("隐私协议", popup.contentView.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertTrue(answers.isEmpty())
        popup.contentView.findViewById<TextView>(buttonId).performClick()
        return popup
    }

    @Test
    fun agreeClosesAndReportsAgreed() {
        val popup = showAndPress(R.id.tvAgree)
        assertFalse(popup.isShowing)
        assertEquals(listOf("agreed"), answers)
    }

    @Test
    fun rejectClosesAndReportsRejected() {
        val popup = showAndPress(R.id.tvReject)
        assertFalse(popup.isShowing)
        assertEquals(listOf("rejected"), answers)
    }
}
