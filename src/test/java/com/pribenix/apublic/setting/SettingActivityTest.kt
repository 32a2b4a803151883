/*
 * Robolectric tests check SettingActivity against a BackendServer signed in as "1001". Before each
 * test a user name and office id are put into UserCache. open() starts the page through
 * SettingActivity.launchForResult from a plain host activity, asserts request code 8900, and
 * builds the page from the captured Intent. The tests cover the service phone, the version,
 * dialing, the privacy WebPage, and deregistration confirmed through an AlertDialog.
 */
package com.pribenix.apublic.setting

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pribenix.apublic.PRIVACY_AGREEMENT_URL
import com.pribenix.apublic.R
import com.pribenix.apublic.webpage.WebPage
import com.pribenix.base.runUntil
import com.pribenix.base.startSignedIn
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.getAppVersionName
import com.pribenix.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The settings page and deregistration: SettingActivity as the Mine tab opens it, against the stand-in (log out: MainScreenTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer
    private lateinit var host: Activity

    @Before
    fun setUp() {
        server = startSignedIn("1001")
        UserCache.setUserName(app, "张小明")
        UserCache.setOfficeId("11")
    }

    @After
    fun tearDown() = server.stop()

    /** Opens the page the way MineFragment does (launchForResult, request 8900). */
    private fun open(): SettingActivity {
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SettingActivity.launchForResult(host, PRIVACY_AGREEMENT_URL)
        val started = shadowOf(host).nextStartedActivityForResult
        // Asserting the request code here makes a change to it fail every test that opens the
        // page.
        assertEquals(8900, started.requestCode)
        return Robolectric.buildActivity(SettingActivity::class.java, started.intent).setup().get()
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheServicePhoneAndVersionDialsAndOpensThePrivacyPage() {
        val page = open()
        val tvCall = page.findViewById<TextView>(R.id.tvCall)
        // The phone number arrives from the server, so the test polls for it.
        runUntil { tvCall.text.toString() == "400-800-1234" }
        assertEquals(getAppVersionName(app), page.findViewById<TextView>(R.id.tvVersion).text.toString())

        tvCall.performClick()
        val dial = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // ACTION_DIAL with a tel: URI only opens the dialer with the number; it places no call.
        assertEquals("tel:400-800-1234", dial.dataString)

        page.findViewById<android.view.View>(R.id.llPrivacy).performClick()
        val web = shadowOf(page).nextStartedActivity
        assertEquals(WebPage::class.java.name, web.component!!.className)
        assertEquals(PRIVACY_AGREEMENT_URL, web.getStringExtra("url"))
        val privacy = Robolectric.buildActivity(WebPage::class.java, web).setup().get()
        // The page is expected to load a URL built from server.baseUrl() plus "yinsi.html".
        assertEquals(server.baseUrl() + "yinsi.html", shadowOf(privacy.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun deregisteringCancelsTheAccountOnTheServerAndKeepsThePageOpen() {
        val page = open()
        page.findViewById<android.view.View>(R.id.llLogout).performClick()
        confirm()
        runUntil { ShadowToast.getTextOfLatestToast() == "注销成功" }

        // Deregistration removes user "1001" from the server.
        assertNull(server.state().user("1001"))
        // The cached user id is still "1001" after deregistration.
        assertEquals("1001", UserCache.getUserId())
        // The page stays open after deregistration.
        assertTrue(!page.isFinishing)
    }
}
