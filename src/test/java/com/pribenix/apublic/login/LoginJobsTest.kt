/*
 * Runs the login and profile screens under Robolectric against a fresh BackendServer per test,
 * reading SMS codes, users and stored files back from the server's state. Setup resets the picture
 * selector and prepares Hawk and JPush before any screen opens. Helpers drive LoginActivity
 * through its synthetic view properties, build follow-up screens from started intents, pass picks
 * to the picture selector's static listener and return scanner results with receiveResult. The
 * tests cover requesting a code, login and its refusals, returning to the caller, agreement pages,
 * completing a first profile, and changing avatar and organisation.
 */
package com.pribenix.apublic.login

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.qrcode.zbar.ZBarView
import cn.jpush.android.api.JPushInterface
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.hawk.Hawk
import com.pribenix.apublic.BindingInfoActivity
import com.pribenix.apublic.R
import com.pribenix.apublic.organ.OrganSetActivity
import com.pribenix.apublic.user.UpdateUserNameActivity
import com.pribenix.apublic.user.UserInfoActivity
import com.pribenix.apublic.webpage.WebPage
import com.pribenix.apublic.zxing.ScanActivity
import com.pribenix.base.runUntil
import com.pribenix.base.utils.UserCache
import com.pribenix.component.TableIItemView
import com.pribenix.server.BackendServer
import com.pribenix.student.main.MainActivity
import com.pribenix.base.resetPictureSelectorTimes
import com.pribenix.base.storeLogin
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_update_user_name.*
import kotlinx.android.synthetic.main.activity_web_page.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Login and profile jobs through the real screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginJobsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer
    /**
     * The screen LoginActivity is told to go on to; tests compare its class name with the started
     * intent's component.
     */
    private val mainScreen = MainActivity::class.java

    @Before
    fun setUp() {
        // Resets the picture library's toast timing before each test, so a toast from an earlier
        // test cannot hold back one here.
        resetPictureSelectorTimes()
        server = BackendServer.startForTests()
        // Hawk must be built before any value is put, and the stored login that UserCache reads
        // goes through it.
        Hawk.init(app).build()
        Hawk.put("hawk_user_type", "1") // as App.onCreate
        JPushInterface.init(app) // as the privacy consent on the first start
    }

    @After
    fun tearDown() = server.stop()

    /** The picture library shows a toast at most every 1.5 s; each check here wants its own. */
    private fun latestToast(): String? = ShadowToast.getTextOfLatestToast().also { resetPictureSelectorTimes() }

    /** LoginActivity as SplashActivity opens it, naming the screen to go on to. */
    private fun openLogin(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java,
        Intent(app, LoginActivity::class.java).putExtra("logined_activity", mainScreen)
            .putExtra("show_close", false)).setup().get()

    /**
     * Types the phone number and taps send, then polls with a tick of 20 until the server holds a
     * code for that number and the countdown has disabled the button.
     */
    private fun LoginActivity.sendCode(phone: String) {
        etPhone.setText(phone)
        btnSendCode.performClick()
        runUntil(tick = 20) { server.smsCodeFor(phone) != null && !btnSendCode.isEnabled }
    }

    /** Logs in with the code the stand-in sent (asking for one first unless one waits). */
    private fun LoginActivity.logIn(phone: String): Intent {
        // Reuses a code already sent, so a test may call sendCode first. The code typed is the one
        // the server generated.
        if (server.smsCodeFor(phone) == null) sendCode(phone)
        etSmsCode.setText(server.smsCodeFor(phone))
        // Login is refused while the agreement box is unchecked, so it is ticked here.
        checkAgreement.isChecked = true
        btnLogin.performClick()
        var started: Intent? = null
        // Polls until the activity starts another screen and keeps that intent, because
        // nextStartedActivity removes it from the queue.
        runUntil(tick = 20) { shadowOf(this).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    /** Opens the screen [intent] names, as the host does for a started activity. */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup()

    /** Hands the gallery's pick of one image to the open picture selector. */
    private fun pickImage(): File {
        // Writes 64 known bytes so that the upload can later be compared byte for byte with the
        // file the server stored.
        val file = File(app.cacheDir, "pick.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // Sets both path and compressPath on the pick, which the listener receives as if the
        // gallery had returned this one image.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
            path = file.path; compressPath = file.path
        }))
        return file
    }

    /** Opens the scanner [caller] started, shows its camera [code] and hands the result back. */
    private fun scan(caller: Activity, code: String) {
        // The click that needs a scan starts ScanActivity for a result. The request is checked to
        // target it before the scanner is built from its intent.
        val request = shadowOf(caller).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, request.intent.component!!.className)
        val scanner = open(ScanActivity::class.java, request.intent).get()
        assertTrue(scanner.findViewById<ZBarView>(R.id.mZBarView).showCode(code))
        // Passes the scanner's result code and intent to the caller, as the system does after the
        // scanner finishes.
        shadowOf(caller).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    /**
     * Searches inside the bar container, so ids such as tvTitle and tvRight resolve to the bar's
     * views and not to views with the same id elsewhere on the screen.
     */
    private fun Activity.inBar(id: Int) = findViewById<View>(R.id.bar).findViewById<TextView>(id)

    private fun TableIItemView.label() = findViewById<TextView>(R.id.tvRight).text.toString()

    @Test
    fun smsCodeIsSentAndTheCountdownStarts() {
        val login = openLogin()
        login.etPhone.setText("23800000009")
        login.btnSendCode.performClick()
        // A number the screen's own check rejects gives this toast, and the null on the server
        // shows that no code was requested.
        assertEquals("请输入正确的手机号码", latestToast())
        assertNull(server.smsCodeFor("23800000009"))

        login.sendCode("13800000009")
        assertTrue(login.btnSendCode.text.endsWith("秒后重新获取"))
        // Codes the server issues have six characters.
        assertEquals(6, server.smsCodeFor("13800000009").length)
    }

    @Test
    fun loginCachesTheUserRegistersThePushIdAndOpensMain() {
        val login = openLogin()
        login.sendCode("13800000001")
        // A fixed wrong code: the first tap is refused for the unticked agreement, and the second
        // is refused by the server.
        login.etSmsCode.setText("000000")
        login.btnLogin.performClick()
        assertEquals("需要同意用户协议和隐私政策", latestToast())

        login.checkAgreement.isChecked = true
        login.btnLogin.performClick()
        runUntil(tick = 20) { latestToast() == "验证码错误或已失效" }
        // A failed login leaves the cached user id empty.
        assertEquals("", UserCache.getUserId())

        val opened = login.logIn("13800000001")
        assertEquals(mainScreen.name, opened.component!!.className)
        assertEquals("1001", UserCache.getUserId())
        assertEquals(server.state().user("1001").get("token").asString, UserCache.getToken())
        assertEquals("1", UserCache.getOfficeId())
        // After login the app sends JPush's registration id, and the server stores it on the user.
        assertEquals(JPushInterface.getRegistrationID(app), server.state().user("1001").get("registration_id").asString)
        // The agreement box is unticked again after a successful login.
        assertFalse(login.checkAgreement.isChecked)
    }

    @Test
    fun loginOpenedByAGatedButtonReturnsToIt() {
        // Opened without the logined_activity extra, the login screen finishes back to its caller
        // and starts no screen.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.sendCode("13800000002")
        login.etSmsCode.setText(server.smsCodeFor("13800000002"))
        login.checkAgreement.isChecked = true
        login.btnLogin.performClick()
        runUntil(tick = 20) { login.isFinishing }
        assertEquals("1002", UserCache.getUserId())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun agreementPagesAndTheServicePhone() {
        val login = openLogin()
        var page: Intent? = null
        // Repeats the click on every poll until a started intent appears, and keeps the first one.
        runUntil(tick = 20) { login.tvServiceAgreement.performClick(); shadowOf(login).nextStartedActivity?.also { page = it } != null }
        val web = open(WebPage::class.java, page!!).get()
        assertEquals("注册协议", web.inBar(R.id.tvTitle).text)
        // The agreement URL is the test server's base URL plus the student page path, so it
        // follows whichever server was started.
        assertEquals(server.baseUrl() + "pages/agreement_student.html", shadowOf(web.webView).lastLoadedUrl)
        login.tvPrivacyAgreement.performClick()
        assertEquals(server.baseUrl() + "pages/privacy_student.html", shadowOf(login).nextStartedActivity.getStringExtra("url"))

        var dial: Intent? = null
        // Repeats the click until the dial intent carries a number, meaning its data is more than
        // the bare "tel:".
        runUntil(tick = 20) { login.tvMobile.performClick(); shadowOf(login).nextStartedActivity.also { dial = it }.data.toString() != "tel:" }
        assertEquals(Intent.ACTION_DIAL, dial!!.action)
        assertEquals("tel:400-800-1234", dial!!.data.toString())
    }

    @Test
    fun firstLoginCompletesTheProfile() {
        // A phone number with no user yet: login goes on to BindingInfoActivity and not to the
        // main screen.
        val opened = openLogin().logIn("13800000077")
        assertEquals(BindingInfoActivity::class.java.name, opened.component!!.className)
        val bindingScreen = open(BindingInfoActivity::class.java, opened)
        val binding = bindingScreen.get()
        val user = server.state().user(UserCache.getUserId())

        binding.findViewById<View>(R.id.tivAvatar).performClick()
        val picked = pickImage()

        binding.findViewById<View>(R.id.tivUserName).performClick()
        val nameRequest = shadowOf(binding).nextStartedActivityForResult
        val nameScreen = open(UpdateUserNameActivity::class.java, nameRequest.intent).get()
        // A blank name is refused with a toast on the screen.
        nameScreen.etUserName.setText(" ")
        nameScreen.inBar(R.id.tvRight).performClick()
        assertEquals("请输入姓名", latestToast())
        nameScreen.etUserName.setText("陈新")
        nameScreen.inBar(R.id.tvRight).performClick()
        runUntil(tick = 20) { nameScreen.isFinishing }
        // The name screen returns no data. The binding screen refreshes when it resumes, hence
        // pause().resume() before the label is read.
        shadowOf(binding).receiveResult(nameRequest.intent, shadowOf(nameScreen).resultCode, null)
        bindingScreen.pause().resume()
        assertEquals("陈新", binding.findViewById<TableIItemView>(R.id.tivUserName).label())

        // Scanning needs the camera permission; granting it first lets the click go straight to
        // ScanActivity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        binding.findViewById<View>(R.id.tivOfficeCode).performClick()
        scan(binding, "XH1001")
        // The organisation name appears only after the server has resolved the scanned code.
        runUntil(tick = 20) { binding.findViewById<TableIItemView>(R.id.tivOfficeCode).label() == "星河音乐培训中心" }

        // The bar's right button submits the profile. The screen then finishes and starts the main
        // screen.
        binding.inBar(R.id.tvRight).performClick()
        runUntil(tick = 20) { binding.isFinishing }
        assertEquals(mainScreen.name, shadowOf(binding).nextStartedActivity.component!!.className)
        assertEquals("1", user.get("office_id").asString)
        assertEquals("陈新", user.get("user_name").asString)
        val avatar = user.get("user_avatar").asString
        // The avatar URL's last path segment names the stored file, whose bytes must equal the
        // picked image's.
        assertTrue(server.state().file(avatar.substringAfterLast("/")).contentEquals(picked.readBytes()))
        assertEquals("1", UserCache.getOfficeId())
        assertEquals("修改成功", latestToast())
    }

    @Test
    fun editAvatarAndOrganisation() {
        // Stores a signed-in session for user 1002 without going through LoginActivity.
        storeLogin(server, "1002")
        val screen = open(UserInfoActivity::class.java, Intent(app, UserInfoActivity::class.java)).get()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        screen.findViewById<View>(R.id.tivOfficeCode).performClick()
        scan(screen, "CX2002")
        runUntil(tick = 20) { UserCache.getOfficeId() == "2" }
        assertEquals("2", server.state().user("1002").get("office_id").asString)
        assertEquals("晨曦艺术学校", screen.findViewById<TableIItemView>(R.id.tivOfficeCode).label())

        val before = server.state().user("1002").get("user_avatar").asString
        screen.findViewById<View>(R.id.tivAvatar).performClick()
        pickImage()
        // Two waits: first for the server row to change, then for the cached avatar to end with
        // the new value, which may be kept with a prefix.
        runUntil(tick = 20) { server.state().user("1002").get("user_avatar").asString != before }
        runUntil(tick = 20) { UserCache.getUserAvatar(app).endsWith(server.state().user("1002").get("user_avatar").asString) }
    }

    @Test
    fun switchOrganisation() {
        storeLogin(server, "1001")
        val screen = open(OrganSetActivity::class.java, Intent(app, OrganSetActivity::class.java)).get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        runUntil(tick = 20) { list.childCount == 2 }
        // Finds a row by its organisation name, so the checks do not depend on row order.
        val rowOf = { name: String -> (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvOfficeName).text == name } }
        // The row of the current organisation shows the tvCurOffice marker.
        assertEquals(View.VISIBLE, rowOf("星河音乐培训中心").findViewById<View>(R.id.tvCurOffice).visibility)
        rowOf("晨曦艺术学校").findViewById<View>(R.id.tvSet).performClick()
        // Switching updates both the server row and the cached office id and name, which the
        // following assertions check.
        runUntil(tick = 20) { UserCache.getOfficeId() == "2" }
        assertEquals("2", server.state().user("1001").get("office_id").asString)
        assertEquals("晨曦艺术学校", UserCache.getOfficeName())
        assertEquals("操作成功", latestToast())
    }
}
