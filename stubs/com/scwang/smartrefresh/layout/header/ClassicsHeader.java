// Stand-in for the SmartRefreshLayout 1.x library (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.text.DateFormat;
import java.util.Date;

/**
 * The plain text header: a title line and, once a refresh has finished, a "last updated" line in
 * the given time format. Arrow and progress drawables are not drawn, so their sizes are ignored.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    public static String REFRESH_HEADER_PULLDOWN = "Pull down to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing...";
    public static String REFRESH_HEADER_LOADING = "Loading...";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_FINISH = "Refresh finished";
    public static String REFRESH_HEADER_FAILED = "Refresh failed";

    private final TextView title;
    private final TextView time;
    private DateFormat timeFormat;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        title = new TextView(context);
        title.setTextColor(0xff666666);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setText(REFRESH_HEADER_PULLDOWN);
        time = new TextView(context);
        time.setTextColor(0xff7c7c7c);
        time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        time.setVisibility(GONE);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(time, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView() {
        return this;
    }

    /** The layout shows this header while a refresh runs and hides it when the refresh ends. */
    @Override
    public void setVisibility(int visibility) {
        if (title == null) {
            // called from the View constructor, before the lines exist
        } else if (visibility == VISIBLE) {
            title.setText(REFRESH_HEADER_REFRESHING);
        } else if (getVisibility() == VISIBLE && timeFormat != null) {
            time.setText(timeFormat.format(new Date()));
            time.setVisibility(VISIBLE);
        }
        super.setVisibility(visibility);
    }

    public ClassicsHeader setDrawableProgressSize(float dp) {
        return this;
    }

    public ClassicsHeader setDrawableArrowSize(float dp) {
        return this;
    }

    public ClassicsHeader setTextSizeTitle(float dp) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        return this;
    }

    public ClassicsHeader setTextSizeTime(float dp) {
        time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        return this;
    }

    public ClassicsHeader setTimeFormat(DateFormat format) {
        timeFormat = format;
        return this;
    }

    /** The header is shown without a pull animation, so every style looks the same here. */
    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        return this;
    }
}
