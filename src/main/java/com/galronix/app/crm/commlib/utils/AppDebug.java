/*
 * Thin wrappers over the xlog Log that write every entry under the tag "AppDebug", joining the
 * caller's label and message with "|||".
 */
package com.galronix.app.crm.commlib.utils;

import com.tencent.mars.xlog.Log;

public class AppDebug {

    public static void d(String alia, String message) {
        d(alia, message, true);
    }

    /**
     * When isDivide is false the debug entry is dropped entirely, whereas in e the same flag only
     * controls an extra separator line.
     */
    public static void d(String alia, String message, boolean isDivide) {
        if(isDivide) {
            Log.d("AppDebug", alia + "|||" + message);
        }
    }

    public static void e(String alia, String message) {
        e(alia, message, true);
    }

    public static void e(String alia, String message, boolean isDivide) {
        if(isDivide) {
            Log.e("AppDebug", "=======================================");
        }
        Log.e("AppDebug", alia + "|||" + message);
    }

}
