package com.pribenix.student

import android.content.Context
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import com.google.gson.Gson
import com.pribenix.base.EventBusMessage
import com.pribenix.push.PushBean
import com.pribenix.push.PushPower
import com.pribenix.student.main.MainActivity
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * What the app does with what JPush hands over. An opened notification carries its push_type and the
 * PushBean fields in its extras: while MainActivity runs it gets them as EventBusMessage(push_type,
 * PushBean) and opens the screen for them; otherwise MainActivity is started on the Mine tab.
 */
object StudentPushPower : PushPower {

    /** Custom messages carry nothing this app shows. */
    override fun onMessage(context: Context, customMessage: CustomMessage) {
    }

    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        val extras = message.notificationExtras ?: return
        val type = JSONObject(extras).optString("push_type").toIntOrNull() ?: return
        if (EventBus.getDefault().hasSubscriberForEvent(EventBusMessage::class.java)) {
            EventBus.getDefault().post(EventBusMessage(type, Gson().fromJson(extras, PushBean::class.java)))
        } else {
            MainActivity.launch(MainActivity.EXTRA_FROM_JPUSH, context)
        }
    }
}
