/*
 * Splash screen that asks for privacy consent, runs a skippable three-second countdown, then
 * routes the user. init calls checkPrivacy, which either shows the consent popup or starts the
 * countdown. When the countdown finishes or the skip label is tapped, the view model fetches user
 * info. The loginInfoLiveData observer caches the result in UserCache and calls jump2MainPage,
 * which reads those cached values back to choose login, info binding or the main screen.
 */
package com.pribenix.student.splash

import android.content.Intent
import android.os.CountDownTimer
import android.os.Process
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cn.jpush.android.api.JPushInterface
import com.pribenix.apublic.BindingInfoActivity
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.utils.PreferencesUtil
import com.pribenix.base.utils.UserCache
import com.pribenix.component.privacywindow.PrivacyListener
import com.pribenix.component.privacywindow.PrivacyPopWindow
import com.pribenix.student.R
import com.pribenix.student.main.MainActivity
import kotlinx.android.synthetic.main.activity_splash.*

/**
 *
 * 闪屏页
 *
 */
class SplashActivity : BaseActivity(R.layout.activity_splash) {

    // Created lazily on first access and scoped to this activity through ViewModelProvider.
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this)[BViewModel::class.java]
    }

    private val countSeconds: Int = 3 // 秒
    // Assigned only in startCountDown, which runs on consent or when consent was already saved.
    private lateinit var downCounter: SplashDownCounter

    override fun initTitleBar() {
        supportActionBar?.hide()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun init() {
        checkPermissions()
        checkUpgrade()

        tvLoadingSkip.setOnClickListener {
            downCounter.cancel()
            mViewModel.getUserInfo()
        }

        checkPrivacy()

        // A non-null result is written to UserCache first because jump2MainPage decides from the
        // cache, not from the result. A null result opens login with no close button and
        // MainActivity as the page to open after login.
        mViewModel.loginInfoLiveData.observe(this) {
            if (it != null) {
                UserCache.setUserId(it.id)
                UserCache.setToken(it.token)
                UserCache.setUserName(this, it.user_name)
                UserCache.setUseAvatar(this, it.user_avatar)
                UserCache.setUsePhone(this, it.user_phone)
                UserCache.setOfficeName(it.office_name)
                UserCache.setOfficeId(it.office_id)
                jump2MainPage()
            } else {
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("logined_activity", MainActivity::class.java)
                intent.putExtra("show_close", false)
                startActivity(intent)
                finish()
            }
        }
    }

    private fun startCountDown() {
        tvLoadingSkip.text = "跳过 ${countSeconds}"
        // With countSeconds 3 this is 3000 ms, ticking every 1000 ms.
        downCounter = SplashDownCounter((countSeconds * 1000).toLong(), 1000)
        downCounter.start()
    }

    private fun checkPrivacy() {
        // The default "1" makes a first launch show the popup, and the result is asserted
        // non-null.
        val showPrivacy: String = PreferencesUtil.readString(this, "showPrivacy", "1")!!
        if ("1" == showPrivacy) {
            showPrivacy()
        } else {
            startCountDown()
        }
    }

    private fun showPrivacy() {
        PrivacyPopWindow.show(this, "隐私协议", "http://api.privacy-host.example/yinsi.html", object : PrivacyListener {
            override fun onAgreed() {
                // Saving "0" makes later launches skip the popup and start the countdown directly.
                PreferencesUtil.saveString(this@SplashActivity, "showPrivacy", "0")
                startCountDown()
                // The push SDK is initialised only after the user agrees.
                JPushInterface.init(this@SplashActivity)
            }

            override fun onReject() {
                // Rejecting ends the app process outright.
                Process.killProcess(Process.myPid())
            }
        })
    }

    private fun checkPermissions() {
    }

    private fun checkUpgrade() {

    }

    // An empty user id leads to login. A missing office id, avatar or name gives a null intent,
    // which opens BindingInfoActivity with MainActivity as its target. Otherwise MainActivity
    // opens, and the splash finishes on every path.
    private fun jump2MainPage() {
        val userId: String? = UserCache.getUserId()

        val intent: Intent? = if (userId.isNullOrEmpty()) {
            Intent(this@SplashActivity, LoginActivity::class.java)
                .apply {
                    putExtra("logined_activity", MainActivity::class.java)
                    putExtra("show_close", false)
                }
        } else if (UserCache.getOfficeId().isEmpty()
            || UserCache.getUserAvatar(this).isNullOrEmpty()
            || UserCache.getUserName(this).isNullOrEmpty()
        ) {
            null
        } else {
            Intent(this@SplashActivity, MainActivity::class.java)
        }

        if (null == intent) {
            BindingInfoActivity.launch(this, MainActivity::class.java)
            finish()
        } else {
            startActivity(intent)
            finish()
        }
    }

    inner class SplashDownCounter(
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            this.cancel()
            mViewModel.getUserInfo()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors, so 2400 ms remaining shows 2.
            val seconds: Long = millisUntilFinished / 1000
            tvLoadingSkip.text = "跳过 ${seconds}"
        }
    }
}
