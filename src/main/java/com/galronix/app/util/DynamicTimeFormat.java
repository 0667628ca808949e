package com.galronix.app.util;

import android.content.Context;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date format whose detail depends on how recent the date is: only the time for today,
 * month and day for earlier this year, the full date otherwise. The result is put into the
 * given template at its %s, e.g. "Last updated %s" gives "Last updated 09:41". The time is 24-hour
 * or 12-hour as the device is set.
 */
public class DynamicTimeFormat extends SimpleDateFormat {

    private final String template;
    private final String timePattern;

    public DynamicTimeFormat(Context context, String template) {
        this.template = template;
        this.timePattern = android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd " + timePattern;
        } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd " + timePattern;
        } else {
            pattern = timePattern;
        }
        String time = new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        return toAppendTo.append(String.format(Locale.getDefault(), template, time));
    }
}
