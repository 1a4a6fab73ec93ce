/*
 * Converts between Date objects, millisecond timestamps and text using SimpleDateFormat patterns
 * held as constants. Each call builds a new formatter with the Simplified Chinese locale, so
 * locale-dependent fields such as weekday names and the AM/PM marker come out in Chinese. Parse
 * failures do not reach the caller as exceptions: they become the current time or an empty string.
 */
package com.zenvivo.yuchaitwo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 格式化时间工具类
 */

public class DateUtils {
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_TIME = "HH:mm";
    public static final String FORMAT_TIME_SECOND = "HH:mm:ss";
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_DATE_JSON_REQUEST = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE_POST_JSON = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String FORMAT_WEIRD_JSON = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static final String FORMAT_DATE_FRIEND_1 = "HH:mm";
    public static final String FORMAT_DATE_FRIEND_2 = "'昨天'aa";
    public static final String FORMAT_DATE_FRIEND_3 = "EE";
    public static final String FORMAT_MONTH_HOUR = "MM-dd HH:mm";
    public static final String FORMAT_YEAR_MONTH_DAY = "yyyy年MM月dd日";
    public static final String FORMAT_MONTH_DAY = "MM月dd日";
    public static final String FORMAT_YEAR = "yyyy";

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000, which fits in int arithmetic before being widened to long.
     */
    public static final long ONE_DAY = 24 * 60 * 60 * 1000;  // 一天的毫秒数

    /**
     * 获取格式化的时间
     *
     * @param format 时间格式要求
     * @param date   时间date对象
     * @return      时间字符串
     */
    public static String dateToString(String format, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.SIMPLIFIED_CHINESE);
        // A null date returns the empty string.
        if (date == null) {
            return "";
        } else {
            return sdf.format(date);
        }
    }

    /**
     * 获取格式化的时间
     *
     * @param format 时间格式要求
     * @param ts     时间戳
     * @return     时间字符串
     */
    public static String timestampToString(String format, long ts) {
        // ts is read as milliseconds since the epoch and formatted in the device's default time
        // zone.
        Date date = new Date();
        date.setTime(ts);
        return dateToString(format, date);
    }

    public static Date stringToDate(String format, String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.SIMPLIFIED_CHINESE);
        Date returnD = null;
        // Both a null input and an unparsable one fall back to the current moment, so a failure
        // looks the same as "now" to the caller.
        if (date == null) {
            returnD = Calendar.getInstance().getTime();
        } else {
            try {
                returnD = sdf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                returnD = Calendar.getInstance().getTime();
            }
        }
        return returnD;
    }

    /**
     * 将标准时间格式转换为可读时间
     */
    public static String normalDateStringToString(String format, String stdDate) {
        String time = "";
        try {
            // Input is a 14-digit yyyyMMddHHmmss string read as UTC; the second formatter uses the
            // default zone, so the output is shifted to local time, e.g. a device at UTC+8 shows
            // eight hours later.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.SIMPLIFIED_CHINESE);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = simpleDateFormat.parse(stdDate);
            simpleDateFormat = new SimpleDateFormat(format, Locale.SIMPLIFIED_CHINESE);
            time = simpleDateFormat.format(date);
        } catch(ParseException e) {
            // do nothing
        }
        // A parse failure leaves the empty string set at the start.
        return time;
    }

}
