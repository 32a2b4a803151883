package com.pribenix.push

import android.content.Context
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.pribenix.base.utils.UserCache

/**
 * Hears from JPush (declared in the manifest): keeps the registration id where the login and main
 * screens read it, and hands messages and opened notifications to the PushPower the app injected.
 */
class PushMessageReceiver : JPushMessageReceiver() {

    override fun onRegister(context: Context, registrationId: String?) {
        UserCache.setPushId(context, registrationId ?: "")
    }

    override fun onMessage(context: Context, customMessage: CustomMessage) {
        InitPush.pushPower?.onMessage(context, customMessage)
    }

    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        InitPush.pushPower?.onNotifyMessageOpened(context, message)
    }
}
