package com.galronix.app.crm.commlib.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galronix.app.crm.commlib.config.AppConfig;
import com.galronix.app.util.AndroidUtil;

import java.util.UUID;

/**
 * The id this installation reports to the servers as its device id (the IMEI header). It is
 * read once from the device (AndroidUtil.getImei), or made up as a random UUID when the device
 * gives none, and then kept in a preferences file so it never changes. Needs
 * AppConfig.application.
 */
public class UniqueID {

    private static final String PREFERENCE_NAME = "unique_id";
    private static final String KEY_ID = "id";

    private static String id;

    public static synchronized String get() {
        if (id == null) {
            Application app = AppConfig.getApplication();
            SharedPreferences preferences = app.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            String stored = preferences.getString(KEY_ID, null);
            if (TextUtils.isEmpty(stored)) {
                stored = AndroidUtil.getImei(app);
                if (TextUtils.isEmpty(stored)) {
                    stored = UUID.randomUUID().toString();
                }
                preferences.edit().putString(KEY_ID, stored).apply();
            }
            id = stored;
        }
        return id;
    }
}
