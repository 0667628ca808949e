// Stand-in for the Android-PickerView library of com.bigkoo (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Up to three linked columns: the second shows the list of the first column's choice, the third
 * the list of the first two. Confirming calls the listener with the three chosen indexes.
 */
public class OptionsPickerView {
    private final OnOptionsSelectListener listener;
    private final PickerDialog dialog;
    private final NumberPicker column1;
    private final NumberPicker column2;
    private final NumberPicker column3;
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;

    /** Built by OptionsPickerBuilder. */
    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title,
                             int textColorCenter, int contentTextSize) {
        this.listener = listener;
        dialog = new PickerDialog(context, title, textColorCenter, contentTextSize, this::confirm);
        column1 = dialog.addColumn();
        column2 = dialog.addColumn();
        column3 = dialog.addColumn();
        column1.setOnValueChangedListener((p, oldValue, newValue) -> fill2());
        column2.setOnValueChangedListener((p, oldValue, newValue) -> fill3());
    }

    private void confirm() {
        listener.onOptionsSelect(column1.getValue(), column2.getValue(), column3.getValue(), dialog.root);
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2,
                          List<? extends List<? extends List<?>>> options3) {
        this.options2 = options2;
        this.options3 = options3;
        PickerDialog.setValues(column1, options1);
        fill2();
    }

    private void fill2() {
        int i = column1.getValue();
        PickerDialog.setValues(column2, options2 == null || i >= options2.size() ? null : options2.get(i));
        fill3();
    }

    private void fill3() {
        int i = column1.getValue();
        int j = column2.getValue();
        List<? extends List<?>> byFirst = options3 == null || i >= options3.size() ? null : options3.get(i);
        PickerDialog.setValues(column3, byFirst == null || j >= byFirst.size() ? null : byFirst.get(j));
    }

    public void show() {
        dialog.show();
    }
}
