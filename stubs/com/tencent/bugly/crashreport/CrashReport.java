// Stand-in for the Bugly crash reporter (not served by any registry): only the members this app calls.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/** Reports an uncaught exception to the log, then hands it on to the handler that was there before. */
public final class CrashReport {
    private static volatile boolean initialised;

    private CrashReport() {
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean debug) {
        if (initialised) {
            return;
        }
        initialised = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("CrashReport", "uncaught exception in " + thread.getName() + " (app " + appId + ")", e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
