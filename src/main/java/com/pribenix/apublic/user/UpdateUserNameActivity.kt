/*
 * Lets the user change only the name. The update call is given all four fields, so the unchanged
 * ones are taken from UserCache. The result is reported back through handleDataLiveData rather
 * than through a return value.
 */
package com.pribenix.apublic.user

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.R
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.utils.UserCache
import kotlinx.android.synthetic.main.activity_update_user_name.*

/**
 * Edits the user's name: "保存" sends it with the cached avatar, phone and office through UserUpdate;
 * on "6" the name is cached and the caller gets RESULT_OK.
 */
class UpdateUserNameActivity : BaseActivity(R.layout.activity_update_user_name) {

    companion object {
        /**
         * The caller handles requestCode in onActivityResult. RESULT_OK arrives only after a
         * successful save, and backing out leaves the default canceled result.
         */
        fun launchForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, UpdateUserNameActivity::class.java), requestCode)
        }
    }

    // Created on first use through ViewModelProvider, so the same instance survives a
    // configuration change of this activity.
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    /**
     * The name sent last; cached only once the server has taken it.
     */
    private var userName = ""

    override fun init() {
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        bar.findViewById<TextView>(R.id.tvTitle).text = "修改姓名"
        bar.findViewById<TextView>(R.id.tvRight).text = "保存"
        bar.findViewById<TextView>(R.id.tvRight).setOnClickListener { save() }
        // The field starts with the cached name, so saving unchanged text still sends a request.
        etUserName.setText(UserCache.getUserName(this))

        // Only the value "6" is acted on here. Any other value on handleDataLiveData leaves the
        // screen open.
        mViewModel.handleDataLiveData.observe(this, Observer {
            when (it) {
                "6" -> {
                    // userName still holds the trimmed text from save, so the cache gets exactly
                    // what was sent.
                    UserCache.setUserName(this, userName)
                    setResult(RESULT_OK)
                    finish()
                }
            }
        })
    }

    private fun save() {
        // Trimmed so that surrounding spaces are not saved and a blank entry counts as empty. For
        // example, "  " becomes "" and is rejected.
        userName = etUserName.text.toString().trim()
        if (userName.isEmpty()) {
            ToastUtils.s(this, "请输入姓名")
            return
        }
        mViewModel.updateUserInfo(
            nickname = userName,
            head = UserCache.getUserAvatar(this),
            phoneNumber = UserCache.getUserPhone(this),
            officeId = UserCache.getOfficeId()
        )
    }
}
