package com.velnono.yxy.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the screens. Times from the server come as epoch numbers (seconds or
 * milliseconds) or as "yyyy-MM-dd HH:mm:ss" strings; both are accepted.
 */
public class TimeUtils {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Numbers below 1e11 are seconds (1e11 ms is in 1973). */
    private static long normalize(long stamp) {
        return stamp < 100000000000L ? stamp * 1000 : stamp;
    }

    /** Epoch millis of a server time text, or -1 when it can't be read. */
    private static long toMillis(String time) {
        if (time == null || time.trim().isEmpty()) {
            return -1;
        }
        time = time.trim();
        if (time.matches("\\d+")) {
            return normalize(Long.parseLong(time));
        }
        time = time.replace('T', ' ');
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            if (time.length() >= pattern.length()) {
                try {
                    return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.substring(0, pattern.length())).getTime();
                } catch (ParseException ignored) {
                }
            }
        }
        return -1;
    }

    /** Today as "yyyy-MM-dd周X"; callers cut the last two characters to get the date. */
    public static String getDateWeek() {
        Calendar cal = Calendar.getInstance();
        return format("yyyy-MM-dd", cal.getTimeInMillis()) + WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** "yyyy-MM-dd HH:mm" of an epoch time. */
    public static String millis2String(long millis) {
        return format("yyyy-MM-dd HH:mm", normalize(millis));
    }

    public static String millis2String(String millis) {
        long time = toMillis(millis);
        return time < 0 ? "" : format("yyyy-MM-dd HH:mm", time);
    }

    /** Whether date one ("yyyy-M-d", padding optional) is the same day as date two or later. */
    public static boolean isDateOneBigger(String one, String two) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return !sdf.parse(one).before(sdf.parse(two));
        } catch (ParseException e) {
            return false;
        }
    }

    /** Now as "yyyy-MM-dd HH:mm", the format of the date-time pickers. */
    public static String getCurrentTime() {
        return format("yyyy-MM-dd HH:mm", System.currentTimeMillis());
    }

    /** Today as "yyyy-MM-dd". */
    public static String getTodayDate() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }

    /** "刚刚", "x分钟前", "x小时前", "x天前" (under 30 days), else the date. */
    public static String getTimeFormatText(String createdAt) {
        long time = toMillis(createdAt);
        if (time < 0) {
            return createdAt == null ? "" : createdAt;
        }
        long diff = System.currentTimeMillis() - time;
        long minute = 60 * 1000L;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < 60 * minute) {
            return diff / minute + "分钟前";
        } else if (diff < 24 * 60 * minute) {
            return diff / (60 * minute) + "小时前";
        } else if (diff < 30 * 24 * 60 * minute) {
            return diff / (24 * 60 * minute) + "天前";
        }
        return format("yyyy-MM-dd", time);
    }

    /** "HH:mm" of a time stamp. */
    public static String getHMByStamp(String stamp) {
        long time = toMillis(stamp);
        return time < 0 ? "" : format("HH:mm", time);
    }

    public static String getHMByStamp(long stamp) {
        return format("HH:mm", normalize(stamp));
    }

    /** Weekday ("周X") of a date text. */
    public static String dateToWeek(String date) {
        long time = toMillis(date);
        if (time < 0) {
            return "";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
