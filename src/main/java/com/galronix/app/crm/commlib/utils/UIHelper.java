package com.galronix.app.crm.commlib.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * 界面相关工具
 */
public class UIHelper {

    /**
     * Shrinks every tab of tabLayout to the width of its text, with 10dp on each side, so the
     * selected-tab indicator is as wide as the title. Runs after the next layout pass, once the
     * titles have been measured; tabs added later keep the default width.
     */
    public static void reflex(final TabLayout tabLayout) {
        tabLayout.post(() -> {
            int margin = AndroidUtils.dip2px(tabLayout.getContext(), 10f);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab == null) {
                    continue;
                }
                TextView title = null;
                for (int c = 0; c < tab.view.getChildCount(); c++) {
                    View child = tab.view.getChildAt(c);
                    if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                        title = (TextView) child;
                        break;
                    }
                }
                if (title == null) {
                    continue;
                }
                int width = title.getWidth();
                if (width == 0) {
                    title.measure(0, 0);
                    width = title.getMeasuredWidth();
                }
                tab.view.setPadding(0, 0, 0, 0);
                ViewGroup.LayoutParams lp = tab.view.getLayoutParams();
                if (lp instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lp;
                    params.width = width;
                    params.weight = 0;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tab.view.setLayoutParams(params);
                }
            }
        });
    }
}
