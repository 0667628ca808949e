/*
 * Click listener base that passes a click on to onMultiClick only when at least 1000 ms have
 * passed since the last click it accepted.
 */
package com.galronix.app.survey.util;

import android.view.View;

public
abstract
class OnMultiClickListener implements View.OnClickListener {
    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so the interval is shared by every instance: a click accepted on one view blocks
     * clicks on all others for a second, and rejected clicks do not move the timer.
     */
    private static long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        long betweenClick = currentTime - lastClickTime;
        if (betweenClick >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }
}
