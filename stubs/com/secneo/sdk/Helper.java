// Stand-in for the com.secneo.sdk app-protection loader (not served by any registry): only the members this app calls.
package com.secneo.sdk;

import android.app.Application;

/** The loader unpacks protected code at start-up; this build has none, so install does nothing. */
public final class Helper {
    private Helper() {
    }

    public static void install(Application application) {
    }
}
