/*
 * Starts the program from its launcher through StartHost against a BackendServer started for each
 * test and stopped after it. One test follows a first launch through the privacy window to the
 * login screen, and then a second launch. The other test stores 1001's login and shows how its
 * state picks the first screen: main, binding info or login. Within a test each new StartHost sees
 * the preferences and stored login that earlier starts left.
 */
package com.pribenix.student.splash

import android.view.View
import android.webkit.WebView
import com.pribenix.apublic.BindingInfoActivity
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.base.storeLogin
import com.pribenix.base.utils.PreferencesUtil
import com.pribenix.base.utils.UserCache
import com.pribenix.server.BackendServer
import com.pribenix.student.StartHost
import com.pribenix.student.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The program from its launcher, with the App application, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class SplashStartTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.startForTests()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun firstLaunchAsksForPrivacyThenCountsDownToTheLoginScreen() {
        val host = StartHost(app)
        host.start()
        val privacy = shadowOf(app).latestPopupWindow
        assertTrue(privacy.isShowing)
        val page = privacy.contentView.findViewById<WebView>(com.pribenix.component.R.id.wvPrivacy)
        // The privacy window loads yinsi.html from the server's base URL.
        assertEquals(server.baseUrl() + "yinsi.html", shadowOf(page).lastLoadedUrl)
        privacy.contentView.findViewById<View>(com.pribenix.component.R.id.tvAgree).performClick()
        assertFalse(privacy.isShowing)
        // readString falls back to "1", so reading "0" shows that agreeing stored the choice.
        assertEquals("0", PreferencesUtil.readString(app, "showPrivacy", "1"))
        // After the window closes, the start goes on, and settling follows it to the login screen.
        val login = host.settle()
        assertTrue(login is LoginActivity)
        // The login screen is told that MainActivity is where a login leads.
        assertEquals(MainActivity::class.java, login.intent.getSerializableExtra("logined_activity"))
        // A later launch shows no privacy window and counts down to the same screen
        assertTrue(StartHost(app).start() is LoginActivity)
        // The latest popup is still the first one, so the second start opened no new privacy
        // window.
        assertSame(privacy, shadowOf(app).latestPopupWindow)
    }

    @Test
    fun aStoredLoginDecidesTheFirstScreen() {
        // Marks privacy as already agreed, so each start goes straight on to its screen choice.
        PreferencesUtil.saveString(app, "showPrivacy", "0")
        storeLogin(server, "1001")
        assertEquals(MainActivity::class.java, StartHost(app).start().javaClass)
        // With user 1001's avatar blanked on the server, the start sends the user to
        // BindingInfoActivity instead of the main screen.
        server.state().user("1001").addProperty("user_avatar", "")
        assertEquals(BindingInfoActivity::class.java, StartHost(app).start().javaClass)
        // With the stored token replaced, the start ends on the login screen.
        UserCache.setToken("expired-token")
        val host = StartHost(app)
        assertEquals(LoginActivity::class.java, host.start().javaClass)
        // Back on the login screen does not lead back to the splash
        assertTrue(host.activities.first().isFinishing)
    }
}
