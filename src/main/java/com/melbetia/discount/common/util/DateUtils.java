/*
 * Formats epoch-millisecond timestamps as display strings and parses fixed-pattern strings back to
 * numbers. Each method builds a fresh SimpleDateFormat or Calendar per call, using the device's
 * default time zone and locale, so no formatter state is shared between calls or threads.
 */
package com.melbetia.discount.common.util;

import com.melbetia.discount.util.AppUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Month is zero-padded but day is not, so the fifth of March prints as 03月5日.
     */
    public static String getMonthDay(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM月d日");
        return format.format(Long.valueOf(time));
    }

    public static String getDayOfWeek(long time) {
        final String[] dayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // array, which starts at Sunday.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        return dayNames[dayOfWeek - 1];
    }

    public static String getYearMonthDay(long time) {
        // Day is unpadded here, so the same moment can differ in width from getCompactDate's
        // output.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-d");
        return format.format(Long.valueOf(time));
    }

    public static String getTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM.d");
        return format.format(Long.valueOf(time));
    }

    public static String getWeekOfDate(long date) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        // Same 1-to-7 to 0-to-6 mapping as getDayOfWeek, with the long weekday names.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    //距离时间
    public static String getTimeIntimacy(long time) {
        String result = "";
        SimpleDateFormat format = new SimpleDateFormat("MM.dd");
        SimpleDateFormat fs = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        // Current year and month are taken from now and compared with the target's, so only the
        // same calendar month in the same year gets the short form.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int timeYear = calendar.get(Calendar.YEAR);
        int timeMonth = calendar.get(Calendar.MONTH);

        // Today and yesterday go by the calendar day, not by the hours passed.
        String day = fs.format(Long.valueOf(time));
        if (day.equals(fs.format(Long.valueOf(System.currentTimeMillis())))) {
            result = "今天" + hm.format(Long.valueOf(time));
        } else if (day.equals(fs.format(Long.valueOf(System.currentTimeMillis() - 86400000L)))) {
            result = "昨天" + hm.format(Long.valueOf(time));
        } else if (year == timeYear && month == timeMonth) {
            // Earlier days of the current month, and later days of it too, print as MM.dd with no
            // time.
            result = format.format(Long.valueOf(time));
        } else {
            // Anything outside the current month falls back to the eight-digit yyyyMMdd form.
            result = fs.format(Long.valueOf(time));
        }
        return result;
    }

    public static String getTimeFormat(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-d HH:mm:ss");
        return format.format(Long.valueOf(time));
    }

    /**
     * Returns the moment as the digits yyyyMMddHHmmss packed into a long, not as epoch millis. Any
     * failure, including null input, returns 0.
     */
    public static long getTimeDigits(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long l = 0;
        try {
            // Input must match yyyy-MM-dd HH:mm:ss; the 14 resulting digits fit in a long and sort
            // in the same order as the times.
            Date d = format.parse(time);
            SimpleDateFormat formats = new SimpleDateFormat("yyyyMMddHHmmss");
            String s = formats.format(d);
            l = Long.parseLong(s);
        } catch (Exception e) {
        }
        return l;

    }

    public static String getCompactDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(Long.valueOf(time));
    }

    public static String getHHmmTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(Long.valueOf(time));
    }

    public static String getMMddTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        return format.format(Long.valueOf(time));
    }

    public static String getMMddHHmmTime(String times) {
        // The string is parsed as epoch milliseconds by AppUtil.parseLong, and the output includes
        // the year.
        long time = AppUtil.parseLong(times);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(Long.valueOf(time));
    }
    public static String getMMddHHmmTime(long times) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(Long.valueOf(times));
    }

    public static String getyyyyMMddTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(Long.valueOf(time));
    }

    public static String getyyyyMMddTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Uses the hyphenated year-month-day hour-minute pattern, not the 年月日 form of the long
        // overload.
        return format.format(Long.valueOf(AppUtil.parseLong(time)));
    }

    public static String getyymmddhhmm(Date time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(time);
    }

    public static boolean isSameYear(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        calendar2.setTimeInMillis(time2);
        // Years are compared in the default time zone, so two instants near New Year can differ by
        // zone.
        return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR));
    }

    public static long str2Mill(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long l = 0;
        try {
            // A string that does not fit the pattern leaves 0, the same value as the epoch itself.
            l = sdf.parse(time).getTime();
        } catch (ParseException e) {
        }
        return l;
    }
}
