// Stand-in for the Android-PickerView library of com.bigkoo (not served by any registry): the dialog its pickers share.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/** A bottom dialog: cancel, title and confirm on top, one NumberPicker column per option below. */
final class PickerDialog {
    final Dialog dialog;
    final View root;
    private final LinearLayout columns;
    private final int textColor;
    private final int textSizeSp;

    /** textColor 0 and textSizeSp 0 keep NumberPicker's own. */
    PickerDialog(Context context, String title, int textColor, int textSizeSp, Runnable onConfirm) {
        this.textColor = textColor;
        this.textSizeSp = textSizeSp;
        // The picker is a plain Dialog placed at the bottom of the window, whereas
        // Android-PickerView by default adds its view to the activity's decor view and uses a
        // dialog only when asked to.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, context.getString(android.R.string.cancel));
        TextView titleView = barText(context, title == null ? "" : title);
        titleView.setGravity(Gravity.CENTER);
        TextView confirm = barText(context, context.getString(android.R.string.ok));
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cancel.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            onConfirm.run();
        });
        dialog.setContentView(layout);
        root = layout;
    }

    private static TextView barText(Context context, String text) {
        TextView view = new TextView(context);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setText(text);
        return view;
    }

    NumberPicker addColumn() {
        NumberPicker picker = new NumberPicker(columns.getContext());
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        if (textColor != 0) picker.setTextColor(textColor);
        if (textSizeSp > 0) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                    columns.getResources().getDisplayMetrics()));
        }
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** Shows the items as the column's values and selects the first; null or empty hides it. */
    static void setValues(NumberPicker picker, List<?> items) {
        int n = items == null ? 0 : items.size();
        String[] names = new String[Math.max(1, n)];
        names[0] = "";
        for (int i = 0; i < n; i++) names[i] = String.valueOf(items.get(i));
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(0);
        picker.setVisibility(n == 0 ? View.GONE : View.VISIBLE);
    }

    void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
