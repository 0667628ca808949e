// Stand-in for the SmartRefreshLayout 1.x library (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/** The plain text footer: one line that reads "loading" while a load-more runs. */
public class ClassicsFooter extends TextView implements RefreshFooter {
    public static String REFRESH_FOOTER_RELEASE = "Release to load more";
    public static String REFRESH_FOOTER_REFRESHING = "Refreshing...";
    public static String REFRESH_FOOTER_LOADING = "Loading...";
    public static String REFRESH_FOOTER_FINISH = "Load finished";
    public static String REFRESH_FOOTER_FAILED = "Load failed";

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setTextColor(0xff666666);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setText(REFRESH_FOOTER_LOADING);
    }

    @Override
    public View getView() {
        return this;
    }

    /** The layout shows this footer while a load-more runs. */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            setText(REFRESH_FOOTER_LOADING);
        }
        super.setVisibility(visibility);
    }

    /** No progress drawable is drawn, so its size is ignored. */
    public ClassicsFooter setDrawableSize(float dp) {
        return this;
    }
}
