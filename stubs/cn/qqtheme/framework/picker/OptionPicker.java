// Stand-in for the AndroidPicker library of cn.qqtheme (not served by any registry): only the members this app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/**
 * A one-column option dialog: a NumberPicker of the items with cancel and submit buttons.
 * Submitting calls the listener with the chosen index and item. The divider, shadow and top line
 * looks are not drawn.
 */
public class OptionPicker {
    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final Activity activity;
    private final String[] items;
    private boolean canceledOnTouchOutside = true;
    private int selectedIndex;
    private boolean cycleDisable;
    private int textSizeSp;
    private int textColor;
    private int cancelTextColor;
    private int submitTextColor;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void setDividerRatio(float ratio) {
    }

    public void setShadowColor(int color, int alpha) {
    }

    public void setDividerColor(int color) {
    }

    public void setTopLineColor(int color) {
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setCycleDisable(boolean disable) {
        cycleDisable = disable;
    }

    /** In sp. */
    public void setTextSize(int size) {
        textSizeSp = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, items.length - 1));
        wheel.setDisplayedValues(items.length == 0 ? new String[]{""} : items);
        wheel.setValue(Math.max(0, Math.min(selectedIndex, items.length - 1)));
        wheel.setWrapSelectorWheel(!cycleDisable);
        if (textColor != 0) wheel.setTextColor(textColor);
        if (textSizeSp > 0) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                    activity.getResources().getDisplayMetrics()));
        }
        // The library shows its own popup with cancel and submit in a top bar. This stub uses a
        // plain AlertDialog with the buttons at the bottom, so the cancel and submit colours reach
        // only those dialog buttons.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(wheel)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    selectedIndex = wheel.getValue();
                    if (listener != null && items.length > 0) {
                        listener.onOptionPicked(selectedIndex, items[selectedIndex]);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        if (cancelTextColor != 0) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelTextColor);
        if (submitTextColor != 0) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitTextColor);
    }
}
