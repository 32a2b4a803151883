/*
 * Stand-in for the JPush client SDK, a push service that no registry here serves and that cannot reach its
 * cloud from here. init registers this install: it makes a registration id once and keeps it in the app's
 * preferences, so every later start reports the same id, and tells the app's receiver (onRegister) by the
 * registration broadcast. No message is ever pushed: the other actions are sent by whoever plays the cloud.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    /** The broadcasts the push service sends to the app's JPushMessageReceiver, and their extras. */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFERENCES = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    /**
     * Registers this install, if it is not yet: from then on it has a registration id, which the app's
     * receiver is told of at every init.
     */
    public static void init(Context context) {
        SharedPreferences preferences = preferences(context);
        if (preferences.getString(KEY_REGISTRATION_ID, "").isEmpty()) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            preferences.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).setPackage(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, preferences.getString(KEY_REGISTRATION_ID, "")));
    }

    /** The id init made for this install, or "" while it was never registered. */
    public static String getRegistrationID(Context context) {
        return preferences(context).getString(KEY_REGISTRATION_ID, "");
    }

    /** Removes the alias this install was known by; sequence only tells the calls apart. */
    public static void deleteAlias(Context context, int sequence) {
        preferences(context).edit().remove(KEY_ALIAS).apply();
    }

    /** Removes every tag of this install; sequence only tells the calls apart. */
    public static void cleanTags(Context context, int sequence) {
        preferences(context).edit().remove(KEY_TAGS).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
