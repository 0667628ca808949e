package com.galronix.app.crm.commlib.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the update flow keeps across screens and restarts, in a private preferences file of
 * their own.
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "update";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * false when the key was never written.
     */
    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * -1 when the key was never written; DownloadManager never hands out that id.
     */
    public static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, -1);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }
}
