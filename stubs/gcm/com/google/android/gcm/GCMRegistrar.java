/*
 * Stand-in for the old GCM client library, which no registry serves. It keeps the
 * registration state in preferences; there is no push service here, so register() sends nothing
 * and an id arrives only through a REGISTRATION intent handed to GCMBaseIntentService.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String REGISTRATION_ID = "regId";
    private static final String ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** A real device check; every device here can take part. */
    public static void checkDevice(Context context) {
    }

    /** The delivered registration id, "" until one was delivered. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(REGISTRATION_ID, "");
    }

    /** Asks the push service for an id; there is none here, so nothing is sent. */
    public static void register(Context context, String... senderIds) {
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(ON_SERVER, flag).apply();
    }

    public static void onDestroy(Context context) {
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(REGISTRATION_ID, regId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
