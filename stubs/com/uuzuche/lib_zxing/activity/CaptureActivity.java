// Stand-in for the lib_zxing QR scanning library (not served by any registry): only the members this app calls.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The camera scan screen. No camera can scan here, so it closes at once with RESULT_CANCELED and
 * no data, as when the user backs out of a scan.
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
