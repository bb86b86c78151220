// Stand-in for EngageLab MTPush's core API (com.engagelab.privates.core.api, not served by Maven
// Central). There is no push server here: the registration id is one that MTPushPrivatesApi.init
// makes up for this install (kept in its own preferences); until then it answers "".
package com.engagelab.privates.core.api;

import android.content.Context;
import android.content.SharedPreferences;

public class MTCorePrivatesApi {
    static final String PREFS = "engagelab_standin";
    static final String KEY_REGISTRATION_ID = "registration_id";

    public static void configDebugMode(Context context, boolean enable) {
        prefs(context).edit().putBoolean("debug", enable).apply();
    }

    /** The Google (FCM) channel switch; the stand-in only keeps it. */
    public static void testConfigGoogle(Context context, boolean enable) {
        prefs(context).edit().putBoolean("google", enable).apply();
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    /** Makes up this install's registration id the first time push is initialised. */
    public static void makeRegistrationId(Context context) {
        if (getRegistrationId(context).isEmpty()) {
            prefs(context).edit().putString(KEY_REGISTRATION_ID, java.util.UUID.randomUUID().toString()).apply();
        }
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
