/*
 * Shows a short toast built on the application context rather than the context the caller passes
 * in.
 */
package com.cyrenex.android.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
