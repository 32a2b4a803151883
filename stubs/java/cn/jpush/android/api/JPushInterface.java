/*
 * Stand-in for the JPush client SDK, a push service that no registry here serves and that cannot reach its
 * cloud from here. init registers this install: it makes a registration id once and keeps it in the app's
 * preferences, so every later start reports the same id. No message is ever pushed.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    private static final String PREFERENCES = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    /** Registers this install, if it is not yet: from then on it has a registration id. */
    public static void init(Context context) {
        SharedPreferences preferences = preferences(context);
        if (preferences.getString(KEY_REGISTRATION_ID, "").isEmpty()) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            preferences.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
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
