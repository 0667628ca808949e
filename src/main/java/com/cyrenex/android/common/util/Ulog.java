/*
 * Thin static wrappers that pass a tag and message straight to android.util.Log at the matching
 * level, with no filtering or formatting added.
 */
package com.cyrenex.android.common.util;

import android.util.Log;

/**
 * Logging of the cyrenex libraries, written to logcat.
 */
public class Ulog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
