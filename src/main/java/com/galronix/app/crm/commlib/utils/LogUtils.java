package com.galronix.app.crm.commlib.utils;

import com.tencent.mars.xlog.Log;

/**
 * Logs through xlog, so the lines also reach the log files. The message is passed as an
 * argument, never as the format, so a '%' in it is printed as is.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, "%s", msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "%s", msg);
    }
}
