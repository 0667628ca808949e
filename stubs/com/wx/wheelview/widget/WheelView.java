// Stand-in for the WheelView library of com.wx (not served by any registry): only the members this app calls.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * A list of wheelSize rows in place of a spinning wheel: a tap selects a row, which is drawn in the
 * selected style (and, with the Holo skin, between two lines of holoBorderColor).
 */
public class WheelView extends ListView {
    public enum Skin {
        Holo
    }

    /** Text sizes in sp, colours as ARGB. */
    public static class WheelViewStyle {
        public int textColor = 0xff909090;
        public int selectedTextColor = 0xff000000;
        public int textSize = 16;
        public int selectedTextSize = 16;
        public int holoBorderColor = 0xff909090;
    }

    private final int rowHeight = Math.round(40 * getResources().getDisplayMetrics().density);
    private final Paint borderPaint = new Paint();
    private ArrayWheelAdapter wheelAdapter;
    private WheelViewStyle style = new WheelViewStyle();
    private Skin skin;
    private int wheelSize = 3;
    private int current;

    private final BaseAdapter styled = new BaseAdapter() {
        @Override
        public int getCount() {
            return wheelAdapter == null ? 0 : wheelAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return wheelAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = wheelAdapter.getView(position, convertView, parent);
            view.setMinimumHeight(rowHeight);
            if (view instanceof TextView) {
                boolean selected = position == current;
                ((TextView) view).setTextColor(selected ? style.selectedTextColor : style.textColor);
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        selected ? style.selectedTextSize : style.textSize);
            }
            return view;
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setAdapter(styled);
        setOnItemClickListener((parent, view, position, id) -> {
            current = position;
            styled.notifyDataSetChanged();
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        wheelAdapter = adapter;
        styled.notifyDataSetChanged();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    /** The number of rows shown at once. */
    public void setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize;
        requestLayout();
    }

    /** Needs the adapter set first; the selection goes back to the first item. */
    public void setWheelData(List<?> data) {
        wheelAdapter.setData(data);
        current = 0;
        styled.notifyDataSetChanged();
        setSelection(0);
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        styled.notifyDataSetChanged();
    }

    public int getCurrentPosition() {
        return current;
    }

    /** The height is always wheelSize rows. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * wheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View row = getChildAt(current - getFirstVisiblePosition());
        if (skin == Skin.Holo && row != null) {
            borderPaint.setColor(style.holoBorderColor);
            borderPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
            canvas.drawLine(0, row.getTop(), getWidth(), row.getTop(), borderPaint);
            canvas.drawLine(0, row.getBottom(), getWidth(), row.getBottom(), borderPaint);
        }
    }
}
