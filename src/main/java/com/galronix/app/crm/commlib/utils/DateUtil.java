/*
 * Converts between millisecond timestamps and "yyyy-MM-dd"-style strings. It also derives Chinese
 * weekday names and relative labels for album display, and compares two date strings. Each method
 * builds its own SimpleDateFormat, so no formatter is shared between calls. Parse failures mostly
 * return the input unchanged or 0. formatAlbumTime changes the process-wide default time zone as a
 * side effect.
 */
package com.galronix.app.crm.commlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    public static String getTimeStamp(){
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Splits on a single space. Only input with exactly one space yields its leading date part;
     * any other shape is returned unchanged.
     */
    public static String getYearMonthDay(String time) {
        String[] strings = time.split(" ");
        if (strings != null && strings.length == 2) {
            return strings[0];
        }
        return time;
    }

    /**
     * If parsing fails, the Calendar keeps the current time, so today's weekday is returned.
     */
    public static String getWeek(String time) {
        String[] strings = time.split(" ");
        String year_month_day = strings[0];
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            date = formatter.parse(year_month_day);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int dayForWeek = 0;
        // Calendar counts Sunday=1 through Saturday=7. This remaps to Monday=1 through Sunday=7
        // for the switch below.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            dayForWeek = 7;
        } else {
            dayForWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        }
        String week = "";
        switch (dayForWeek) {
            case 1:
                week = "星期一";
                break;
            case 2:
                week = "星期二";
                break;
            case 3:
                week = "星期三";
                break;
            case 4:
                week = "星期四";
                break;
            case 5:
                week = "星期五";
                break;
            case 6:
                week = "星期六";
                break;
            case 7:
                week = "星期日";
                break;
            default:
                week = "星期六";
        }
        return week;
    }

    public static String getM_D(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date = null;
        try {
            // On a parse failure the original string is returned, not null.
            date = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
        SimpleDateFormat newFormatter = new SimpleDateFormat("MM-dd");
        return newFormatter.format(date);
    }

    public static String getY_M_d_H_m_s(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // Parsing and reformatting with the same pattern normalizes the text, for example a
            // single-digit month becomes two digits. Because the parser is lenient by default,
            // out-of-range fields roll over into the next unit.
            date = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
        return formatter.format(date);
    }

    public static String getY_M_d_H_m_s(long time) {
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    public static String getY_M_d(long time) {
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    public static String transferLongToDate(String dateFormat, Long millSec) {
        // millSec is unboxed, so a null argument throws NullPointerException.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = new Date(millSec);
        return sdf.format(date);
    }

    /**
     * 比较日期大小
     *
     * @param startTime
     * @param endTime
     * @param isExistsTime 比较的日期是否包含时分秒
     * @return 1表示startTime较晚，-1表示较早，相等或解析失败返回0
     */
    public static int compareDate(String startTime, String endTime, boolean isExistsTime) {
        SimpleDateFormat formatter;
        if (isExistsTime) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
        }
        try {
            // With the date-only pattern, any trailing time text is ignored by parse. A parse
            // failure returns 0, the same as equal dates.
            Date dt1 = formatter.parse(startTime);
            Date dt2 = formatter.parse(endTime);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * 格式化相册显示时间
     *
     * @param milliSeconds
     * @return 第一位代表具体时间，第二位代表刚刚，今天，昨天，前天，(月日)，(年月日)
     */
    public static String[] formatAlbumTime(long milliSeconds) {
        String[] fmtArray = new String[2];
        // Sets the JVM-wide default time zone to Asia/Shanghai, which affects every later Calendar
        // and formatter in the process, not just this call.
        System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone.setDefault(tz);
        boolean isMilli = true;
        // Only a 13-digit value is taken as milliseconds. Any other length, such as a 10-digit
        // seconds value, is multiplied by 1000.
        if (String.valueOf(milliSeconds).length() != 13) {
            isMilli = false;
        }

        Calendar createTime = Calendar.getInstance();
        if (isMilli) {
            createTime.setTimeInMillis(milliSeconds);
        } else {
            createTime.setTimeInMillis(milliSeconds * 1000);
        }
        int createTime_year = createTime.get(Calendar.YEAR);
        int createTime_month = createTime.get(Calendar.MONTH) + 1;
        int createTime_day = createTime.get(Calendar.DATE);
        int createTime_hour = createTime.get(Calendar.HOUR_OF_DAY);
        int createTime_minute = createTime.get(Calendar.MINUTE);

        Calendar now = Calendar.getInstance();
        int now_year = now.get(Calendar.YEAR);
        int now_month = now.get(Calendar.MONTH) + 1;
        int now_day = now.get(Calendar.DATE);

        // Yesterday and the day before are matched by year and day of year before the other
        // checks.
        Calendar yestoday = Calendar.getInstance();
        yestoday.add(Calendar.DATE, -1);
        int yestoday_day = yestoday.get(Calendar.DATE);

        Calendar beforeday = Calendar.getInstance();
        beforeday.add(Calendar.DATE, -2);
        int beforeday_day = beforeday.get(Calendar.DATE);

        int now_hour = now.get(Calendar.HOUR_OF_DAY);
        int now_minute = now.get(Calendar.MINUTE);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String fTime = formatter.format(createTime.getTime());
        // Slot 0 always holds the full "yyyy-MM-dd HH:mm:ss" time, whichever label slot 1 gets.
        fmtArray[0] = fTime;

        if (createTime_year == yestoday.get(Calendar.YEAR) && createTime.get(Calendar.DAY_OF_YEAR) == yestoday.get(Calendar.DAY_OF_YEAR)) {
            fmtArray[1] = "昨天";
        } else if (createTime_year == beforeday.get(Calendar.YEAR) && createTime.get(Calendar.DAY_OF_YEAR) == beforeday.get(Calendar.DAY_OF_YEAR)) {
            fmtArray[1] = "前天";
        } else if (createTime_year == now_year) {
            if (createTime_month == now_month) {
                if (createTime_day == now_day && createTime_hour == now_hour && createTime_minute == now_minute) {
                    fmtArray[1] = "刚刚";
                } else if (createTime_day == now_day) {
                    fmtArray[1] = "今天";
                } else if (createTime_day == yestoday_day) {
                    fmtArray[1] = "昨天";
                } else if (createTime_day == beforeday_day) {
                    fmtArray[1] = "前天";
                } else {
                    fmtArray[1] = new SimpleDateFormat("MM月dd日").format(createTime.getTime());
                }
            } else {
                fmtArray[1] = new SimpleDateFormat("MM月dd日").format(createTime.getTime());
            }
        } else {
            fmtArray[1] = new SimpleDateFormat("yyyy-MM-dd").format(createTime.getTime());
        }

        return fmtArray;
    }
}
