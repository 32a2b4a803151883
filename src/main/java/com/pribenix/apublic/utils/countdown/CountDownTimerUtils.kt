package com.pribenix.apublic.utils.countdown

import android.app.Activity
import android.os.CountDownTimer
import android.widget.TextView

/**
 * Counts down on [button] ("59秒后重新获取" ...) and keeps it disabled while counting; when the time
 * is up, or [onFinish] is called directly, the button reads "获取验证码" again and can be pressed.
 */
class CountDownTimerUtils(
    private val activity: Activity,
    private val button: TextView,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        if (activity.isFinishing) return
        button.isEnabled = false
        button.text = "${(millisUntilFinished + 999) / 1000}秒后重新获取"
    }

    override fun onFinish() {
        button.isEnabled = true
        button.text = "获取验证码"
    }
}
