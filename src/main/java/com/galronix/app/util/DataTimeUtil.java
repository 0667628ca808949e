package com.galronix.app.util;

/**
 * Whole units in a duration given in seconds. Each unit is a whole number of the next smaller
 * one (a month is 30 days, a year 12 months), so callers can break a duration down with
 * toMonths % 12, toDays % 30, toHours % 24 and toMinutes % 60.
 */
public class DataTimeUtil {

    public static long toMinutes(long seconds) {
        return seconds / 60;
    }

    public static long toHours(long seconds) {
        return toMinutes(seconds) / 60;
    }

    public static long toDays(long seconds) {
        return toHours(seconds) / 24;
    }

    public static long toMonths(long seconds) {
        return toDays(seconds) / 30;
    }

    public static long toYears(long seconds) {
        return toMonths(seconds) / 12;
    }
}
