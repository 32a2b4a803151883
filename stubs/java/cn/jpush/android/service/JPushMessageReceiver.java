/*
 * Stand-in for the JPush client SDK, a push service that no registry here serves: the receiver an app
 * subclasses to hear from the push service. The service reaches it by broadcast (the app declares its
 * subclass in the manifest with the actions of JPushInterface); onReceive hands each broadcast to the
 * callback it stands for. The stand-in's own service sends only the registration (JPushInterface.init);
 * a message or an opened notification comes from whoever plays the push cloud.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            onMessage(context, new CustomMessage());
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            NotificationMessage message = new NotificationMessage();
            message.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            onNotifyMessageOpened(context, message);
        }
    }

    /** This install got its registration id from the push service. */
    public void onRegister(Context context, String registrationId) {
    }

    /** A custom (pass-through) message arrived; it shows nothing by itself. */
    public void onMessage(Context context, CustomMessage customMessage) {
    }

    /** The user opened a notification of this app. */
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
