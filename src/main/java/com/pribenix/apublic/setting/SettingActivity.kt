/*
 * Settings screen that loads app settings from the server to show a callable phone number and the
 * local version, and wires rows to the privacy page, account cancellation, logout and other
 * screens. Two lazily built view models use the same Retrofit service setup: one fetches settings,
 * the other sends the cancellation request. Logout happens locally by clearing the push alias,
 * push tags and cached user fields, then returning RESULT_OK to a caller that started the screen
 * for a result. The privacy row only works when the launcher passed a URL extra.
 */
package com.pribenix.apublic.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.jpush.android.api.JPushInterface

import com.pribenix.apublic.R
import com.pribenix.apublic.api.APPSettingRequestContent
import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.ViewModelFactory
import com.pribenix.apublic.api.login.LogOutRequestContent
import com.pribenix.apublic.api.login.LoginApiHelper
import com.pribenix.apublic.api.login.LoginViewModelFactory
import com.pribenix.apublic.check.CheckMainActivity
import com.pribenix.apublic.login.LoginViewModel
import com.pribenix.apublic.mine.FindSendActivity
import com.pribenix.apublic.organ.OrganSetActivity
import com.pribenix.apublic.webpage.WebPage
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.helper.showToast
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.base.utils.callPhone
import com.pribenix.base.utils.getAppVersionName
import com.pribenix.component.ZLLoading

class SettingActivity : BaseActivity(R.layout.activity_setting) {

    companion object {
        fun launch(from: Context) {
            from.startActivity(Intent(from, SettingActivity::class.java))
        }

        /**
         * Request code 8900 and the "privacy_url" extra are what the logout and privacy paths rely
         * on; a caller using launch instead passes no URL and receives no result.
         */
        fun launchForResult(from: Activity, url: String) {
            val intent = Intent(from, SettingActivity::class.java)
            intent.putExtra("privacy_url", url)
            from.startActivityForResult(intent, 8900)
        }
    }

    /**
     * Stays empty when no extra was given, which makes the privacy row show a toast instead of
     * opening a page.
     */
    private var privacyUrl = ""

    /**
     * Built on first use in init, so the Retrofit service is only created when the settings
     * request starts.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(
            this,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(SettingViewModel::class.java)
    }

    private val loginViewModel by lazy { // 退出得用
        ViewModelProviders.of(
            this,
            LoginViewModelFactory(LoginApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(LoginViewModel::class.java)
    }

    override fun initTitleBar() {
        val decorView: View = window.decorView
        val option: Int = SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // The assignment replaces every other visibility flag with just the light-status-bar flag,
        // so the status bar icons draw dark.
        decorView.systemUiVisibility = option
    }

    override fun init() {
        privacyUrl = intent.getStringExtra("privacy_url") ?: ""
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { onBackPressed() }
        findViewById<LinearLayout>(R.id.llPrivacy).setOnClickListener { goPrivacyWebPage() }
        val llLogout: LinearLayout = findViewById(R.id.llLogout)
        // Confirming sends the cancellation request for the cached user id; the dialog closes
        // right away while the observer keeps tracking the result.
        llLogout.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setMessage("账号注销？")
                .setPositiveButton("确定") { dialog, _ ->
                    loginViewModel.logout(LogOutRequestContent(UserCache.getUserId())).observe(this, Observer { result ->
                        result?.let {
                            // Observed against this activity's lifecycle, so updates stop once it
                            // is destroyed. Success only shows a toast and hides the spinner; the
                            // user stays on this screen and the cache is left as it was.
                            when (it.status) {
                                Status.SUCCESS -> {
                                    Toast.makeText(this, "注销成功", Toast.LENGTH_LONG).show()
                                    ZLLoading.hideDialog()
                                }
                                Status.ERROR -> {
                                    ZLLoading.hideDialog()
                                    Toast.makeText(this, "error", Toast.LENGTH_LONG).show()
                                }
                                // The spinner shown here is hidden again by both the success and
                                // error branches.
                                Status.LOADING -> {
                                    ZLLoading.showDialog(this, "", true)
                                }
                            }
                        }
                    })
                    dialog.dismiss()
                }.setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }
            builder.create()
            builder.show()
        }

        // The request uses the cached id, token and user type. No spinner is shown for it, and an
        // error only shows a toast, which leaves the phone and version views as the layout set
        // them.
        viewModel.getAPPSetting(APPSettingRequestContent(UserCache.getUserId(), UserCache.getToken(), UserCache.getUserType())).observe(this, Observer { result ->
            result?.let {
                when(it.status) {
                    Status.SUCCESS -> handleResponse(it.data)
                    Status.ERROR -> showToast(this, "获取失败")
                    Status.LOADING -> {}
                }
            }
        })

        findViewById<TextView>(R.id.tvLoginOut).setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setMessage("确定退出登录吗？")
                .setPositiveButton("确定") {dialog, _ ->
                    JPushInterface.deleteAlias(this, 1)
                    JPushInterface.cleanTags(this, 1)//清除全部tag
                    // Blanking these cached fields is what marks the user as signed out for any
                    // code that reads UserCache.
                    UserCache.setUserId("")
                    UserCache.setToken("")
                    UserCache.setUserName(this, "")
                    UserCache.setUseAvatar(this, "")
                    UserCache.setUsePhone(this, "")
                    UserCache.setOfficeName("")
                    UserCache.setOfficeId("")
                    dialog.dismiss()
                    // RESULT_OK reaches the caller only when the screen was opened through
                    // launchForResult with code 8900.
                    setResult(RESULT_OK)
                    finish()
                }.setNegativeButton("取消") {dialog, _ ->
                    dialog.dismiss()
                }
            builder.create()
            builder.show()
        }

        findViewById<LinearLayout>(R.id.organSwitch).setOnClickListener {
            OrganSetActivity.launch(this)
        }

        findViewById<LinearLayout>(R.id.llSetting).setOnClickListener {
            startActivity(Intent(this, FindSendActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.llTesting).setOnClickListener { CheckMainActivity.launch(this) }

    }

    /**
     * Null data leaves the screen unchanged. The version shown comes from the installed package,
     * not from app_version in the reply.
     */
    private fun handleResponse(data: SettingResponse?) {
        data?.let {
            findViewById<TextView>(R.id.tvVersion).text = getAppVersionName(this)
            val tvCall: TextView = findViewById(R.id.tvCall)
            val phone = it.data.app_phone
            tvCall.text = phone
            // The click handler captures this reply's phone, so a later reply rebinds the handler
            // with the new number.
            tvCall.setOnClickListener {
                callPhone(this, phone)
            }
        }
    }

    private fun goPrivacyWebPage() {
        // Example: when the screen is opened through launch(), privacyUrl is "" and the user only
        // sees a toast.
        if(privacyUrl.isEmpty()){
            Utils.showToast(this,"隐私协议失踪了")
            return
        }
        val intent = Intent(this, WebPage::class.java)
        intent.putExtra("title","隐私政策")
        intent.putExtra("url",privacyUrl)
        startActivity(intent)
    }

}
