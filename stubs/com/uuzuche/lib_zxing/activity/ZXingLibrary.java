// Stand-in for the lib_zxing QR scanning library (not served by any registry): only the members this app calls.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public final class ZXingLibrary {
    private ZXingLibrary() {
    }

    /** The library sizes its scan frame from the display here; this stand-in has no scan frame. */
    public static void initDisplayOpinion(Context context) {
    }
}
