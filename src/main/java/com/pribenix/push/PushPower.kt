/*
 * Defines the callbacks for push events: a received custom message and an opened notification,
 * each with a Context.
 */
package com.pribenix.push

import android.content.Context
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage

interface PushPower {
    fun onMessage(context: Context, customMessage: CustomMessage)
    fun onNotifyMessageOpened(context: Context, message: NotificationMessage)
}
