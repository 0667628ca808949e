// Stand-in for the Android-PickerView library of com.bigkoo (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Columns for year, month, day, hour, minute and second, each shown where the type asks for it.
 * Confirming calls the listener with the chosen date.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

    private final OnTimeSelectListener listener;
    private final PickerDialog dialog;
    private final NumberPicker[] columns = new NumberPicker[6];

    /** Built by TimePickerBuilder; type has one flag per column, year first. */
    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        this.listener = listener;
        dialog = new PickerDialog(context, null, 0, 0, this::confirm);
        for (int i = 0; i < 6; i++) {
            columns[i] = dialog.addColumn();
            columns[i].setMinValue(RANGES[i][0]);
            columns[i].setMaxValue(RANGES[i][1]);
            columns[i].setVisibility(type == null || (i < type.length && type[i]) ? View.VISIBLE : View.GONE);
        }
        columns[0].setOnValueChangedListener((p, o, n) -> fitDays());
        columns[1].setOnValueChangedListener((p, o, n) -> fitDays());
        setDate(Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        for (int i = 0; i < 6; i++) {
            int value = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            columns[i].setValue(Math.max(RANGES[i][0], Math.min(RANGES[i][1], value)));
        }
        fitDays();
    }

    private void fitDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(columns[0].getValue(), columns[1].getValue() - 1, 1);
        columns[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void confirm() {
        Calendar c = Calendar.getInstance();
        c.clear();
        for (int i = 0; i < 6; i++) {
            c.set(FIELDS[i], columns[i].getValue() - (i == 1 ? 1 : 0));
        }
        listener.onTimeSelect(c.getTime(), dialog.root);
    }

    public void show() {
        dialog.show();
    }
}
