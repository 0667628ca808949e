/*
 * Persists the device IMEI in a private SharedPreferences file named "protected". It obtains the
 * Context from AppConfig's application on every call, so that application must be available first.
 */
package com.galronix.app.crm.commlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galronix.app.crm.commlib.config.AppConfig;

/**
 * 保存到preferences中
 */

public class DbUtil {

    private final static String KEY_SP_PUBLIC_NAME = "userInfo";
    private final static String KEY_SP_PROTECTED_NAME = "protected";

    private final static String KEY_IMEI = "imei";

    private static Context getContext() {
        return AppConfig.getApplication();
    }

    private static SharedPreferences getPrtectedSharedPreferences() {
        return getContext().getSharedPreferences(KEY_SP_PROTECTED_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getSharedPreferences() {
        return getContext().getSharedPreferences(KEY_SP_PUBLIC_NAME, Context.MODE_PRIVATE);
    }

    public static void saveIMEI(String imei) {
        SharedPreferences.Editor edit = getPrtectedSharedPreferences().edit();
        edit.putString(KEY_IMEI, imei);
        // commit writes to disk synchronously on the calling thread before returning.
        edit.commit();
    }

    public static String getIMEI() {
        // Returns an empty string when no IMEI has been saved yet.
        return getPrtectedSharedPreferences().getString(KEY_IMEI, "");
    }

}
