/*
 * Keeps one process-wide handle to the app's private preferences file. init must run before any
 * getSharePreference call, which throws otherwise.
 */
package com.galronix.app.crm.commlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences file, opened once by init.
 */
public class SharedPreferenceHelper {

    private static final String PREFERENCE_NAME = "shared_preference";

    private static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        // Uses the application context, so an Activity passed in is not held by the static field.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharePreference() {
        if (sharedPreferences == null) {
            throw new IllegalStateException("SharedPreferenceHelper.init has not been called");
        }
        return sharedPreferences;
    }
}
