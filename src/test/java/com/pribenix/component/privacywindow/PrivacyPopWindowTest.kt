/*
 * Shows PrivacyPopWindow over a bare activity and records every listener call in a list, so both
 * the order and the number of answers can be compared as a whole. Pressing reject has to close the
 * popup and report a single rejection.
 */
package com.pribenix.component.privacywindow

import android.app.Application
import android.os.Looper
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

/** The splash screen's consent gate (its agree path is SplashStartTest's): 不同意 closes it, telling the listener once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyPopWindowTest {
    @Test
    fun rejectClosesAndReportsRejected() {
        val answers = mutableListOf<String>()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Each callback appends its own word, so a second call or a wrong call would show up in
        // the final list.
        PrivacyPopWindow.show(activity, "隐私协议", "http://127.0.0.1/yinsi.html", object : PrivacyListener {
            override fun onAgreed() { answers.add("agreed") }
            override fun onReject() { answers.add("rejected") }
        })
        // Runs whatever show() posted to the main looper before the popup is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // The application shadow keeps track of the most recently shown PopupWindow.
        val popup = shadowOf(activity.application).latestPopupWindow
        assertTrue(popup.isShowing)
        assertEquals("隐私协议", popup.contentView.findViewById<TextView>(R.id.tvTitle).text.toString())
        // Showing the popup alone reports nothing.
        assertTrue(answers.isEmpty())
        popup.contentView.findViewById<TextView>(R.id.tvReject).performClick()
        assertFalse(popup.isShowing)
        // The list holds exactly one rejection and no agreement.
        assertEquals(listOf("rejected"), answers)
    }
}
