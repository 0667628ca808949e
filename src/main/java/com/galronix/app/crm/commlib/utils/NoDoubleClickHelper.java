/*
 * Throttles clicks per view. The first tryClick for a view returns true and records the view in a
 * shared static list. Later calls return false until a main-thread task removes the view after the
 * delay.
 */
package com.galronix.app.crm.commlib.utils;

import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NoDoubleClickHelper {

    public static final Long DOUBLE_DELAY = 1000L;
    private static List<View> sClickedView = new ArrayList<>();

    public static boolean tryClick(View view) {
        return tryClick(view, DOUBLE_DELAY);
    }

    public static boolean tryClick(View view, Long delay) {
        if (sClickedView.contains(view)) return false;

        sClickedView.add(view);
        AndroidSchedulers.mainThread().scheduleDirect(() -> sClickedView.remove(view), delay, TimeUnit.MILLISECONDS);

        return true;
    }
}
