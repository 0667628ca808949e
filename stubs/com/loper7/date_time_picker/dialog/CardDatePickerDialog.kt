// Stand-in for the loper7 date_time_picker library (not served by any registry): only the members this app calls.
package com.loper7.date_time_picker.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar

/**
 * A date (and time) dialog of NumberPicker columns: year, month, day, hour and minute for the
 * display types 0 to 4. The chosen time, never earlier than the minimum, goes to the choose
 * listener in epoch milliseconds. The card background model and the "back to now" button are
 * looks only and are not drawn.
 */
class CardDatePickerDialog private constructor(context: Context, builder: Builder) : AlertDialog(context) {

    companion object {
        fun builder(context: Context) = Builder(context)

        private val FIELDS = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE)
        private val RANGES = arrayOf(1900..2100, 1..12, 1..31, 0..23, 0..59)
    }

    private val columns = Array(5) { NumberPicker(context) }

    init {
        setTitle(builder.title)
        val row = LinearLayout(context)
        columns.forEachIndexed { i, column ->
            column.minValue = RANGES[i].first
            column.maxValue = RANGES[i].last
            column.visibility = if (i in builder.displayTypes) View.VISIBLE else View.GONE
            row.addView(column, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        columns[0].minValue = Calendar.getInstance().apply { timeInMillis = builder.minTime }.get(Calendar.YEAR)
            .coerceIn(RANGES[0])
        columns[0].setOnValueChangedListener { _, _, _ -> fitDays() }
        columns[1].setOnValueChangedListener { _, _, _ -> fitDays() }
        val start = Calendar.getInstance().apply { timeInMillis = maxOf(builder.defaultTime, builder.minTime) }
        columns.forEachIndexed { i, column ->
            column.value = (start.get(FIELDS[i]) + if (i == 1) 1 else 0).coerceIn(column.minValue, column.maxValue)
        }
        fitDays()
        columns.forEach { it.wrapSelectorWheel = builder.wrapSelectorWheel }
        setView(row)
        setButton(DialogInterface.BUTTON_POSITIVE, builder.chooseText) { _, _ ->
            builder.onChoose?.invoke(maxOf(chosen(), builder.minTime))
        }
        setButton(DialogInterface.BUTTON_NEGATIVE, builder.cancelText) { _, _ -> builder.onCancel?.invoke() }
    }

    private fun fitDays() {
        val month = Calendar.getInstance().apply {
            clear()
            set(columns[0].value, columns[1].value - 1, 1)
        }
        columns[2].maxValue = month.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    private fun chosen(): Long = Calendar.getInstance().apply {
        clear()
        columns.forEachIndexed { i, column -> set(FIELDS[i], column.value - if (i == 1) 1 else 0) }
    }.timeInMillis

    class Builder(private val context: Context) {
        internal var title: String? = null
        internal var displayTypes: List<Int> = listOf(0, 1, 2, 3, 4)
        internal var minTime = 0L
        internal var defaultTime = System.currentTimeMillis()
        internal var wrapSelectorWheel = true
        internal var chooseText: String = context.getString(android.R.string.ok)
        internal var cancelText: String = context.getString(android.R.string.cancel)
        internal var onChoose: ((Long) -> Unit)? = null
        internal var onCancel: (() -> Unit)? = null

        fun setTitle(title: String) = apply { this.title = title }

        /** 0 year, 1 month, 2 day, 3 hour, 4 minute. */
        fun setDisplayType(types: List<Int>) = apply { displayTypes = types }

        fun setMinTime(millis: Long) = apply { minTime = millis }

        /** The card background is not drawn. */
        fun setBackGroundModel(model: Int) = this

        /** No "back to now" button is drawn. */
        fun showBackNow(show: Boolean) = this

        fun setDefaultTime(millis: Long) = apply { defaultTime = millis }

        fun setWrapSelectorWheel(wrap: Boolean) = apply { wrapSelectorWheel = wrap }

        fun setOnChoose(text: String, listener: (Long) -> Unit) = apply {
            chooseText = text
            onChoose = listener
        }

        fun setOnCancel(text: String, listener: () -> Unit) = apply {
            cancelText = text
            onCancel = listener
        }

        fun build() = CardDatePickerDialog(context, this)
    }
}
