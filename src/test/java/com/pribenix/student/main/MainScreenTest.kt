/*
 * Opens MainActivity signed in as student 1001 against a BackendServer and checks the update
 * dialog and its download, the push id registration, the unread badge, the home page's banners,
 * articles and tiles, the mine page, logout and reading a message. setUp starts the server, gives
 * each test a fresh EventBus and stores the office name and push id in UserCache before any
 * launch. Tests then change the server's state(), launch, and wait with runUntil for replies that
 * take real time. tearDown takes a launched activity through pause, stop and destroy before it
 * stops the server.
 */
package com.pribenix.student.main

import android.app.Application
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.apublic.setting.SettingActivity
import com.pribenix.apublic.webpage.WebPage
import com.pribenix.apublic.webpage.WebViewActivity
import com.pribenix.base.EventBusMessage
import com.pribenix.base.freshEventBus
import com.pribenix.base.runUntil
import com.pribenix.base.startSignedIn
import com.pribenix.base.utils.UserCache
import com.pribenix.server.BackendServer
import com.pribenix.student.R
import com.pribenix.student.home.CMSListActivity
import com.pribenix.student.home.HomeFragment
import com.pribenix.student.mine.MineFragment
import com.youth.banner.Banner
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The main screen as the logged-in seed student 1001 opens it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h800dp")
class MainScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer
    /**
     * Stays null when a test never launches, so tearDown then skips the activity; launch() sets
     * it, and the logout test also uses it for pause and resume.
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        server = startSignedIn("1001")
        freshEventBus()
        // The home page shows this name as its title, as homeShowsBannersAndArticlesAndOpensThem
        // checks.
        UserCache.setOfficeName("星河音乐培训中心")
        // The start is expected to register this id on the server as user 1001's registration_id.
        UserCache.setPushId(app, "reg-1001")
    }

    @After
    fun tearDown() {
        // The activity is destroyed before the server stops, so its teardown still finds the
        // server running.
        controller?.pause()?.stop()?.destroy()
        server.stop()
    }

    /** Lets [millis] of real time pass, moving the looper's clock on as [runUntil] does. */
    private fun idleFor(millis: Long) = (System.currentTimeMillis() + millis).let { end -> runUntil(tick = 20) { System.currentTimeMillis() >= end } }

    private fun launch(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).also { controller = it }.setup().get()

    /**
     * Takes the first fragment of type F; requireView() throws if that fragment has no view yet.
     */
    private inline fun <reified F : Fragment> MainActivity.page(): View =
        supportFragmentManager.fragments.first { it is F }.requireView()

    /**
     * getBadge returns null while no badge has been created for the mine tab, so the tests read
     * null as a hidden badge.
     */
    private fun MainActivity.badge() = findViewById<BottomNavigationView>(R.id.bottomNavigation).getBadge(R.id.menu_mine)

    /**
     * Returns null until that adapter position has been laid out, so the tests wait for a non-null
     * row before they tap it.
     */
    private fun View.row(list: Int, position: Int) =
        findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)?.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun updateDialogOffersTheNewerReleaseAndDownloadsIt() {
        launch()
        runUntil(tick = 20) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        val found = ArrayList<View>()
        // Both searches append to found, so a size of 2 means the title and the button were each
        // found once, and found[1] is the 升级 button.
        dialog.findViewsWithText(found, "发现新版本 V1.0.1", View.FIND_VIEWS_WITH_TEXT)
        dialog.findViewsWithText(found, "升级", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(2, found.size)
        found[1].performClick()
        val apk = File(app.filesDir, "乐学.apk")
        runUntil(tick = 20) { apk.exists() }
        // The downloaded file has to match the server's release file byte for byte.
        assertTrue(apk.readBytes().contentEquals(server.state().file("app-1.0.1.apk")))
    }

    @Test
    fun noUpdateDialogWhenTheServersVersionIsNotNewer() {
        server.state().find("releases", "2").addProperty("app_rank", "1")
        val activity = launch()
        // The badge shows that the start's replies have arrived; the 500 ms after it give a late
        // dialog time to appear before null is asserted.
        runUntil(tick = 20) { activity.badge() != null }
        idleFor(500)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun startRegistersThePushIdShowsTheBadgeAndLogsUsageOnBackground() {
        val activity = launch()
        runUntil(tick = 20) { activity.badge() != null && server.state().user("1001")["registration_id"].asString == "reg-1001" }
        assertNotNull(activity.badge())
        // After message 101 is posted, exactly one user_logs row is expected, written for user
        // 1001.
        EventBus.getDefault().post(EventBusMessage<Int>(101))
        runUntil(tick = 20) { server.state().table("user_logs").isNotEmpty() }
        val log = server.state().table("user_logs").single()
        assertEquals("1001", log["user_id"].asString)
        // device_px has to be two digit runs joined by an asterisk, such as "1080*1920".
        assertTrue(log["device_px"].asString.matches(Regex("\\d+\\*\\d+")))
    }

    @Test
    fun badgeHiddenAtZeroUnread() {
        // With every push marked read, the unread count is zero.
        server.state().table("pushes").forEach { it.addProperty("is_read", "1") }
        val activity = launch()
        // The update dialog still appears here, so it marks that the start's replies have arrived;
        // the wait after it gives a late badge time to show.
        runUntil(tick = 20) { ShadowDialog.getLatestDialog() != null }
        idleFor(500)
        assertNull(activity.badge())
    }

    @Test
    fun homeShowsBannersAndArticlesAndOpensThem() {
        val activity = launch()
        val home = activity.page<HomeFragment>()
        assertEquals("星河音乐培训中心", home.text(R.id.tvTitle))
        runUntil(tick = 20) { home.row(R.id.recyclerView, 2) != null }
        assertEquals(2, home.findViewById<Banner<*, *>>(R.id.banner).realCount)
        home.row(R.id.recyclerView, 1)!!.performClick()
        val article = shadowOf(activity).nextStartedActivity
        assertEquals(WebPage::class.java.name, article.component!!.className)
        assertEquals("暑期钢琴大师课开放报名", article.getStringExtra("title"))
        // Building WebPage from the article's own intent shows that its body is loaded as data and
        // not from a URL.
        val page = Robolectric.buildActivity(WebPage::class.java, article).setup().get()
        runUntil { shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL?.data == "<p>七月起每周六开设大师课，名额有限。</p>" }
        // Row 2 is a link article, so it opens WebViewActivity with a URL under the server's base
        // URL instead of WebPage.
        home.row(R.id.recyclerView, 2)!!.performClick()
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, link.component!!.className)
        assertEquals(server.baseUrl() + "pages/news.html", link.getStringExtra("url"))
        home.findViewById<View>(R.id.tvRecommendMore).performClick()
        assertEquals(CMSListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun quickStartTileOpensTheHelpPage() {
        val activity = launch()
        val home = activity.page<HomeFragment>()
        runUntil(tick = 20) { home.row(R.id.recyclerView, 1) != null }
        // Waiting for article row 1 ensures the home data has loaded before grid tile 6 is tapped.
        home.row(R.id.gridRecyclerView, 6)!!.performClick()
        val help = shadowOf(activity).nextStartedActivity
        assertEquals("快速入门", help.getStringExtra("title"))
        assertEquals(server.baseUrl() + "pages/help.html", help.getStringExtra("url"))
    }

    @Test
    fun mineShowsTheSummaryAndSettingsLogoutReturnsToLogin() {
        val activity = launch()
        activity.findViewById<View>(R.id.menu_mine).performClick()
        runUntil(tick = 20) { activity.page<MineFragment>().text(R.id.tvName) == "李小明" }
        val mine = activity.page<MineFragment>()
        assertEquals("13800000001", mine.text(R.id.tvPhone))
        assertEquals("未读消息：2", mine.text(R.id.tvMsgCount))
        server.state().user("1001").addProperty("user_name", "李晓明")
        // Pausing and resuming makes the page load again, which picks up the name that was just
        // changed on the server.
        controller!!.pause().resume()
        runUntil(tick = 20) { mine.text(R.id.tvName) == "李晓明" }
        mine.findViewById<View>(R.id.tvAboutUs).performClick()
        assertEquals(server.baseUrl() + "pages/aboutus.html", shadowOf(activity).nextStartedActivity.getStringExtra("url"))
        mine.findViewById<View>(R.id.tvSetting).performClick()
        // The settings screen is started for a result, and 8900 is the request code that the main
        // activity's result handling must match.
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SettingActivity::class.java.name, settings.intent.component!!.className)
        assertEquals(8900, settings.requestCode)
        // Logging out there blanks the stored login, and the main screen gives way to the login screen
        val setting = Robolectric.buildActivity(SettingActivity::class.java, settings.intent).setup().get()
        setting.findViewById<View>(R.id.tvLoginOut).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the main thread's queued work so that the logout's effects are in place before they
        // are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(setting.isFinishing)
        assertEquals(listOf("", "", "", ""), listOf(UserCache.getUserId(), UserCache.getToken(), UserCache.getUserName(app), UserCache.getOfficeId()))
        // Hands the settings screen's result code back to the main activity, which then starts the
        // login screen and finishes.
        shadowOf(activity).receiveResult(settings.intent, shadowOf(setting).resultCode, null)
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The default is true, so false means the extra was sent as false.
        assertEquals(false, login.getBooleanExtra("show_close", true))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun readingAMessageMarksItReadAndLowersTheCount() {
        val activity = launch()
        activity.findViewById<View>(R.id.menu_mine).performClick()
        // Waiting for row 2 means that at least three messages have been laid out.
        runUntil(tick = 20) { activity.page<MineFragment>().row(R.id.rvMessage, 2) != null }
        val mine = activity.page<MineFragment>()
        assertEquals("课程提醒", mine.row(R.id.rvMessage, 0)!!.text(R.id.tvTitle))
        mine.row(R.id.rvMessage, 0)!!.performClick()
        runUntil(tick = 20) { mine.text(R.id.tvMsgCount) == "未读消息：1" }
        assertEquals("未读消息：1", mine.text(R.id.tvMsgCount))
        // Push 81 is the first row's message, and reading it has to be saved on the server, not
        // only shown.
        assertEquals("1", server.state().find("pushes", "81")["is_read"].asString)
        assertEquals(Color.parseColor("#999999"), mine.row(R.id.rvMessage, 0)!!.findViewById<TextView>(R.id.tvTitle).currentTextColor)
        // One message is still unread, so the badge stays.
        assertNotNull(activity.badge())
    }
}
