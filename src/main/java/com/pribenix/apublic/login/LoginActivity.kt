/*
 * Runs a sign-in screen that uses a phone number and an SMS code. init wires the views, then loads
 * the agreement page URLs and a contact number through LiveData from two view models. Sending a
 * code and logging in both check the typed number, post a request and react to the LOADING,
 * SUCCESS and ERROR states of the observed resource. A successful login stores the user in
 * UserCache, starts the live classroom component, resets the form and registers the push ID
 * (skipped on tablets); goSuccessPage then picks the next screen from the "logined_activity" extra
 * and the cached profile. The "show_close" extra decides both whether the close icon shows and
 * whether Back needs a double press that kills the process.
 */
package com.pribenix.apublic.login

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.startup.AppInitializer
import cn.jpush.android.api.JPushInterface
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.BindingInfoActivity
import com.pribenix.apublic.R
import com.pribenix.apublic.api.APPSettingRequestContent
import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.ViewModelFactory
import com.pribenix.apublic.api.login.LoginApiHelper
import com.pribenix.apublic.api.login.LoginRequestContent
import com.pribenix.apublic.api.login.LoginViewModelFactory
import com.pribenix.apublic.api.login.PushContent
import com.pribenix.apublic.api.login.SmsRequestContent
import com.pribenix.apublic.api.login.WebHtmlUrlsRequestContent
import com.pribenix.apublic.setting.SettingViewModel
import com.pribenix.apublic.utils.countdown.CountDownTimerUtils
import com.pribenix.apublic.webpage.WebPage
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.UserInfoBean
import com.pribenix.base.helper.showToast
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.QuickUtils
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.component.ZLLoading
import com.pribenix.component.getStatusBarHeight
import com.pribenix.live.TICInitializer
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(R.layout.activity_login) {

    // Assigned in init, so getH5Url, getSmsCode, tryLogin and setPush may only run after init has
    // run.
    private lateinit var viewModel: LoginViewModel
    // Started only after an SMS request succeeds, and cancelled after a successful login.
    private lateinit var downCounter: CountDownTimerUtils // 倒计时工具
    // Stays null without the "logined_activity" extra, and then goSuccessPage just finishes this
    // screen.
    private var loginedActivityClazz: Class<*>? = null // 登录成功后跳转的 activity

    // Overwritten from UserCache in init; it is sent as the user type in LoginRequestContent.
    private var userType = "1" // 用户类型

    // Stays empty until getH5Url's request succeeds, and goRegisterWebPage shows a toast instead
    // of opening while it is empty.
    private var registerUrl = "" // 注册协议 url
    private var privacyUrl = "" // 隐私协议 url
    // When false, the close icon is hidden and onKeyDown takes over the Back key.
    private var showClose = true // 是否展示关闭按钮
    // Time of the Back press that last showed the exit toast; a second press within 2000 ms of it
    // ends the app.
    private var exitTime = 0L // 退出时间，按两次退出

    // Only SUCCESS changes state, so while loading or after an error both URLs stay empty and the
    // agreement links just show a toast.
    private fun getH5Url() {
        viewModel.getWebHtmlUrls(WebHtmlUrlsRequestContent())
            .observe(this@LoginActivity, Observer {
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            registerUrl = resource.data!!.data.html_url
                            privacyUrl = resource.data!!.data.privacy_policy_url
                        }
                        else -> {}
                    }
                }
            })
    }

    // Contact number for tvMobile, filled by the app-setting request in init; until that succeeds,
    // callPhone receives an empty string.
    private var phone = ""

    // Created on first access, in init, and scoped to this activity; it uses its own ApiHelper
    // built on the same base URL as the login view model.
    private val settingViewModel: SettingViewModel by lazy {
        ViewModelProviders.of(
            this,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(SettingViewModel::class.java)
    }


    // The assignment replaces every earlier systemUiVisibility flag with the light-status-bar flag
    // alone.
    override fun initTitleBar() {
        supportActionBar?.hide()
        val window = window
        val decorView = window.decorView
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 表示状态栏使用浅色背景，图标颜色设为深色
        val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
    }

    override fun init() {
        val guidelineStatusBar = findViewById<Guideline>(R.id.guidelineStatusBar)
        // Offsets the guideline by the status bar height so the layout starts below the status
        // bar.
        guidelineStatusBar.setGuidelineBegin(getStatusBarHeight(this))
        viewModel = ViewModelProviders.of(
            this,
            LoginViewModelFactory(LoginApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(LoginViewModel::class.java)

        // 获取手机号码的Observer
        settingViewModel.getAPPSetting(APPSettingRequestContent("", "", UserCache.getUserType())).observe(this, Observer {
            // The user type here is read from UserCache at call time, before userType is assigned
            // below; LOADING is ignored.
            it?.let { resource ->
                run {
                    when (resource.status) {
                        Status.SUCCESS -> {
                            phone = it.data!!.data.app_phone
                        }
                        Status.ERROR -> {
                            showToast(this@LoginActivity,"获取失败")
                        }
                        else -> {}
                    }
                }
            }
        })

        // 60000 ms in 1000 ms steps gives 60 ticks shown on btnSendCode.
        downCounter = CountDownTimerUtils(this, btnSendCode, 60000, 1000)
        userType = UserCache.getUserType()
        // The key is checked first, so a missing extra keeps the field's default of true.
        if (intent.hasExtra("show_close")) {
            showClose = intent.getBooleanExtra("show_close", true)
        }
        // A Class object is Serializable, so it travels as a serializable extra and is cast back
        // here.
        if (intent.hasExtra("logined_activity")) {
            loginedActivityClazz =
                intent.getSerializableExtra("logined_activity") as Class<*>?
        }
        btnSendCode.setOnClickListener {
            getSmsCode()
        }
        tvServiceAgreement.setOnClickListener {
            goRegisterWebPage()
        }
        tvPrivacyAgreement.setOnClickListener {
            goPrivacyWebPage()
        }
        // The URL request starts after the agreement links are bound, so a tap before its reply
        // shows the missing-agreement toast.
        getH5Url()
        btnLogin.setOnClickListener {
            tryLogin()
        }
        ivLoginClose.setOnClickListener {
            finish()
        }
        // INVISIBLE hides the icon but keeps its space in the layout.
        ivLoginClose.visibility = if (showClose) View.VISIBLE else View.INVISIBLE

        tvMobile.setOnClickListener {
            callPhone(phone)
        }
    }

    // WebPage receives the page title and the address as the "title" and "url" extras.
    private fun goRegisterWebPage() {
        if (registerUrl.isEmpty()) {
            Utils.showToast(this, "注册协议失踪了")
        } else {
            val intent = Intent(this, WebPage::class.java)
            intent.putExtra("title", "注册协议")
            intent.putExtra("url", registerUrl)
            startActivity(intent)
        }
    }

    private fun goPrivacyWebPage() {
        if (privacyUrl.isEmpty()) {
            Utils.showToast(this, "隐私协议失踪了")
        } else {
            val intent = Intent(this, WebPage::class.java)
            intent.putExtra("title", "隐私协议")
            intent.putExtra("url", privacyUrl)
            startActivity(intent)
        }
    }

    // 获取验证码
    private fun getSmsCode() {
        // The number must only be non-empty and start with "1"; its length is not checked, so "1"
        // alone passes and is sent.
        val phone = etPhone.text.toString()
        if (phone.isNotEmpty()) {
            if (phone.startsWith("1")) {
                // Each tap makes a new request and attaches a new observer to whatever LiveData
                // the call returns.
                viewModel.getSmsCode(SmsRequestContent(phone = phone))
                    .observe(this@LoginActivity, Observer {
                        it?.let { resource ->
                            run {
                                when (resource.status) {
                                    Status.SUCCESS -> {
                                        // The dialog is hidden before the countdown starts, so the
                                        // button begins counting once the request has gone
                                        // through.
                                        ZLLoading.hideDialog()
                                        downCounter.start()
                                    }
                                    Status.ERROR -> {
                                        ZLLoading.hideDialog()
                                        Toast.makeText(this, "获取验证码失败", Toast.LENGTH_LONG).show()
                                    }
                                    Status.LOADING -> {
                                        ZLLoading.showDialog(this, "", true)
                                    }
                                }
                            }
                        }
                    })
            } else {
                Utils.showToast(this, "请输入正确的手机号码")
            }
        } else {
            Utils.showToast(this, "请输入正确的手机号码")
        }
    }

    // 登录
    private fun tryLogin() {
        // Checks run in order: number present, number starts with "1", code present, agreement
        // ticked. The first one that fails shows a toast and stops.
        val phone = etPhone.text.toString()
        if (phone.isNotEmpty()) {
            if (phone.startsWith("1")) {
                val smsCode = etSmsCode.text.toString()
                if (smsCode.isEmpty()) {
                    Utils.showToast(this, "请输入验证码")
                    return
                }
                if (!checkAgreement.isChecked) {
                    Utils.showToast(this, "需要同意用户协议和隐私政策")
                    return
                }

                viewModel.login(
                    LoginRequestContent(
                        phone,
                        smsCode,
                        userType,
                        ""
                    )
                ).observe(this@LoginActivity, Observer {
                    it?.let { resource ->
                        run {
                            when (resource.status) {
                                Status.SUCCESS -> {
                                    ZLLoading.hideDialog()
                                    // A SUCCESS status still needs body code "0". A null body
                                    // makes the "?." compare false, so the "!!" below is reached
                                    // only when data is present.
                                    if (it.data?.code == "0") {
                                        onLoginSuccess(resource.data!!.data)
                                    } else {
                                        // Any other code shows the message returned in the
                                        // response body.
                                        ToastUtils.s(this, it.data?.msg)
                                    }
                                }
                                Status.ERROR -> {
                                    ZLLoading.hideDialog()
                                    Toast.makeText(this, "登录失败" + resource.message, Toast.LENGTH_LONG).show()
                                }
                                Status.LOADING -> {
                                    ZLLoading.showDialog(this, "", false)
                                }
                            }
                        }
                    }
                })
            } else {
                Utils.showToast(this, "请输入正确的手机号码")
            }
        } else {
            Utils.showToast(this, "请输入正确的手机号码")
        }
    }

    // The ID and token are cached first because setPush reads them back from UserCache to build
    // PushContent.
    private fun onLoginSuccess(user: UserInfoBean) {
        UserCache.setUserId(user.id)
        UserCache.setToken(user.token)
        UserCache.setUserName(this, user.user_name)
        UserCache.setUseAvatar(this, user.user_avatar)
        UserCache.setUsePhone(this, user.user_phone)
        UserCache.setOfficeName(user.office_name) // 用户所属企业的名称
        UserCache.setOfficeId(user.office_id) // 用户所属企业的Id
        UserCache.setRefreshStudies(this, "1")
        // The live classroom starts for this account now, as App starts it for a stored token.
        AppInitializer.getInstance(this).initializeComponent(TICInitializer::class.java)

        // The form is reset so that coming back to this screen shows empty fields and an unticked
        // agreement.
        etPhone.setText("")
        etSmsCode.setText("")
        checkAgreement.isChecked = false
        // 登录成功之后,倒计时取消
        downCounter.cancel()
        // 立即更新ui
        downCounter.onFinish()

        // Called last, because setPush and goSuccessPage decide where the user goes after login.
        setPush()
    }

    // On tablets, push registration is skipped. On phones the cached push ID is preferred, with
    // the JPush registration ID as fallback.
    private fun setPush() {
        //如果是平板，直接进入登录成功后的页面
        if (QuickUtils.isPad(this)) {
            goSuccessPage()
        } else {
            var regisiterId = UserCache.getPushId(this)
            if (regisiterId.isEmpty())
                regisiterId = JPushInterface.getRegistrationID(this@LoginActivity)
            // Navigation happens only inside this branch, which needs the user ID that
            // onLoginSuccess just cached from user.id.
            if (UserCache.getUserId().isNotEmpty()) {
                viewModel.setPushId(
                    PushContent(
                        UserCache.getUserType(),
                        UserCache.getUserId(),
                        UserCache.getToken(),
                        regisiterId
                    )
                ).observe(this@LoginActivity, Observer {
                    it?.let { resource ->
                        run {
                            when (resource.status) {
                                Status.SUCCESS -> {
                                    ZLLoading.hideDialog()
                                    goSuccessPage()
                                }
                                Status.ERROR -> {
                                    ZLLoading.hideDialog()
                                    // A failed push registration still moves on, so it never
                                    // blocks entry after a successful login.
                                    goSuccessPage()
                                }
                                Status.LOADING -> {
                                    ZLLoading.showDialog(this, "", true)
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * 登录成功之后到首页
     */
    private fun goSuccessPage() {
        // Opened by a login-gated button, with no screen to go on to, it returns to that button's screen.
        val nextActivity = loginedActivityClazz ?: return finish()
        // The profile counts as complete only when the office ID, avatar and name are all
        // non-empty; otherwise BindingInfoActivity opens and receives nextActivity.
        if (UserCache.getOfficeId().isNotEmpty() && !UserCache.getUserAvatar(this).isNullOrEmpty() && !UserCache.getUserName(
                this
            ).isNullOrEmpty()
        ) {
            startActivity(Intent(this, nextActivity))
        } else {
            //绑定企业
            BindingInfoActivity.launch(this, nextActivity)
        }
    }

    // While showClose is true, keys keep their default handling. Otherwise Back works as a double
    // press, volume keys pass through, and every other key is consumed by returning true.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (showClose) {
            return super.onKeyDown(keyCode, event)
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms shows the toast and sets exitTime to 10000; a press at
            // 11500 ms is 1500 ms later, which is not more than 2000, so exitApp runs.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Utils.showToast(this, "再按一次退出APP")
                exitTime = System.currentTimeMillis()
                return true
            }
            exitApp()
            return true
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return super.onKeyDown(keyCode, event)
        }
        return true
    }


    // Kills this app's own process by PID without finishing its activities first.
    fun exitApp() {
        try {
            val pid = android.os.Process.myPid() //获取PID
            android.os.Process.killProcess(pid)   //杀死应用进程
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 拨打电话
     * @param phoneNum 电话号码
     */
    fun callPhone(phoneNum: String) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // it needs no call permission.
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }


}
