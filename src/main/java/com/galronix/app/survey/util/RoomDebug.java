/*
 * Logs debug and error messages under the tag RoomDebug as alia|||message, optionally preceded by
 * a separator line; the two-argument forms always add it.
 */
package com.galronix.app.survey.util;

import com.tencent.mars.xlog.Log;

public class RoomDebug {

    public static void d(String alia, String message) {
        d(alia, message, true);
    }

    public static void d(String alia, String message, boolean show) {
        if (show) {
            Log.d("RoomDebug", "=======================================");
        }
        Log.d("RoomDebug", "" + alia + "|||" + message);
    }

    public static void e(String alia, String message) {
        e(alia, message, true);
    }

    public static void e(String alia, String message, boolean show) {
        if (show) {
            Log.e("RoomDebug", "=======================================");
        }
        Log.e("RoomDebug", "" + alia + "|||" + message);
    }
}
