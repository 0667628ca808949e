/*
 * Forwards error messages unchanged to Android's Log.e under the given tag.
 */
package com.galronix.app.gs.lib.routeplan.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
