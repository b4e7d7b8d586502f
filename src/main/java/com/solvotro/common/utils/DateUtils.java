/*
 * Parses and formats dates with SimpleDateFormat, and turns pairs of epoch-millisecond timestamps
 * into Chinese labels such as 天前, 小时前, 昨天 or 今天. Parsing and plain formatting fall back to
 * DEFAULT_PATTERN when a pattern is null or empty, and the Calendar and parseDate variants
 * delegate to parseDateWithPattern or formatDateWithPattern. Each call builds its own
 * SimpleDateFormat or Calendar, so no formatter state is shared between calls, and each of them
 * uses the default time zone and locale. The methods taking two long timestamps treat time1 as the
 * event being labelled and time2 as the moment it is measured from.
 */
package com.solvotro.common.utils;

import com.solvotro.common.model.data.DateTypeEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
    /**
     * Fallback layout for parseDateWithPattern, formatDateWithPattern and formatLongDate whenever
     * the caller's pattern is null or empty.
     */
    private final static String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Returns null for a null or empty dateStr, and also for an illegal pattern or unparsable
     * text, because every exception is caught and only printed. SimpleDateFormat is lenient by
     * default and parse reads from the start of the string, so out-of-range fields roll over and
     * trailing text after a match is ignored.
     */
    public static Date parseDateWithPattern(String dateStr, String format) {
        Date date = null;

        if (dateStr == null || dateStr.length() == 0) {
            return date;
        }

        if (null == format || format.length() == 0) {
            format = DEFAULT_PATTERN;
        }

        try {
            SimpleDateFormat df = new SimpleDateFormat(format);
            date = df.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * @param milliseconds
     * @return 时间戳转中文格式的日期
     */
    public static String formatChineseTimestamp(long milliseconds) {
        // The long is read as epoch milliseconds and rendered in the default time zone, with
        // Chinese year, month and day markers followed by HH:mm:ss.
        Date date = new Date(milliseconds);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        String dateStr = sdf.format(date);
        return dateStr;
    }

    /**
     * Only the calendar years matter here. yearOffset is time1's year minus time2's year, so the
     * year is printed only when time1 falls in a later year than time2. Every other case prints
     * just the month and day of time1.
     */
    public static String formatDateOrMonthDay(long time1, long time2) {
        long diff = time2 - time1;
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff / (1000 * 60 * 60));
        long minutes = (diff / (1000 * 60));
        long seconds = (diff / (1000));

        Date date = new Date(time1);

        Calendar cd = new GregorianCalendar();
        cd.setTime(new Date(time1));

        Calendar cd1 = new GregorianCalendar();
        cd1.setTime(new Date(time2));

        int yearOffset = cd.get(Calendar.YEAR) - cd1.get(Calendar.YEAR);
        int day1 = cd1.get(Calendar.DAY_OF_YEAR);
        int day = cd.get(Calendar.DAY_OF_YEAR);

        if (yearOffset > 0) {
            return new SimpleDateFormat("yyyy年MM月dd日").format(date);
        } else {
            return new SimpleDateFormat("MM月dd日").format(date);
        }
    }

    /**
     * Parses with the fixed yyyy-MM-dd HH:mm:ss layout and returns epoch milliseconds. A
     * ParseException is printed and yields 0.
     */
    public static long parseTimeMillis(String dateStr) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long longTime = 0;
        try {
            Date date = sdf.parse(dateStr);
            longTime = date.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return longTime;
    }

    public static String formatCalendar(Calendar date) {
        return formatCalendarWithPattern(date, null);
    }

    /**
     * A null Calendar gives null; otherwise its instant goes through formatDateWithPattern, so an
     * empty pattern also falls back to DEFAULT_PATTERN.
     */
    public static String formatCalendarWithPattern(Calendar date, String format) {
        if (date == null) {
            return null;
        }
        return formatDateWithPattern(date.getTime(), format);
    }

    public static String formatDate(Date timeStamp) {
        return formatDateWithPattern(timeStamp, null);
    }

    /**
     * A null timestamp gives null. An illegal pattern is not caught here, so SimpleDateFormat's
     * IllegalArgumentException reaches the caller.
     */
    public static String formatDateWithPattern(Date timeStamp, String format) {
        if (timeStamp == null) {
            return null;
        }

        if (format == null || format.length() == 0) {
            format = DEFAULT_PATTERN;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String tsStr = sdf.format(timeStamp);
        return tsStr;
    }

    /**
     * 获取时间间隔
     *
     * @param time1
     * @param time2
     * @return
     */
    public static String formatTimeAgo(long time1, long time2) {
        // Integer division truncates toward zero, so days, hours and minutes all take the sign of
        // diff, and hours and minutes are remainders: 1 d 2 h 3 min gives 1, 2 and 3. A negative
        // diff therefore fails every branch below and yields 刚刚.
        long diff = time2 - time1;
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff / (1000 * 60 * 60)) - days * 24;
        long minutes = (diff / (1000 * 60)) - days * 24 * 60 - hours * 60;
        long seconds = (diff / (1000));

        Date date = new Date(time1);

        String msg;

        // 365 days or more give the full date, 30 or more MM-dd, and one or more "N天前". A 26 h
        // diff is shown as 1天前.
        if (days >= 365 && hours >= 0 && minutes >= 0) {
            msg = new SimpleDateFormat("yyyy-MM-dd").format(date);
        } else if (days >= 30 && hours >= 0 && minutes >= 0) {
            msg = new SimpleDateFormat("MM-dd").format(date);
        } else if (days >= 1 && days <= 30 && hours >= 0 && minutes >= 0) {
            msg = days + "天前";
        } else if (hours >= 1 && hours <= 24 && minutes >= 0) {
            // Reaching this branch means days is 0, so hours is the full elapsed hours: a 5 h diff
            // gives 5小时前.
            msg = hours + "小时前";

        } else if (minutes > 1 && minutes <= 60) {
            msg = minutes + "分钟前";
        } else {
            // Taken for anything under two minutes, since exactly one whole minute fails minutes >
            // 1 (a 90 s diff gives 刚刚). It is also taken for any negative diff.
            msg = "刚刚";

        }
        return msg;
    }

    /**
     * 获取相对时间
     *
     * @param time1
     * @param time2
     * @return
     */
    public static String formatRelativeDay(long time1, long time2) {
        // Compares calendar days, not elapsed time. Two instants an hour apart on either side of
        // midnight in the same year give diffDay 1 and 1天前.
        Date date = new Date(time1);
        Date date2 = new Date(time2);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        int diffDay = 0;

        int day1 = cal.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        String msg = "";
        if (year1 != year2) // 不同年
        {
            int timeDistance = 0;
            // Across years, the lengths of each year from year1 up to but not including year2 are
            // summed using the Gregorian leap rule, and then the day-of-year difference is added.
            // Day 360 of a 365-day year to day 5 of the next year gives 365 + 5 - 360 = 10, shown
            // as 10天前. When year2 is earlier, the loop adds nothing.
            for (int i = year1; i < year2; i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += 366;
                } else // 不是闰年
                {
                    timeDistance += 365;
                }
            }

            timeDistance += (day2 - day1);
            diffDay = timeDistance;

            // Both branches use the same thresholds on time1. 365 or more days gives the full
            // date, 30 to 364 gives MM-dd, and 1 to 29 gives a day count. Anything below 1,
            // including negatives when time1 is later, gives 今天.
            if (diffDay >= 365) {
                msg = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } else if (diffDay >= 30 && diffDay < 365) {
                msg = new SimpleDateFormat("MM-dd").format(date);
            } else if (diffDay >= 1 && diffDay < 30) {
                msg = diffDay + "天前";
            } else if (diffDay < 1) {
                msg = "今天";
            }

        } else // 同一年
        {
            diffDay = (day2 - day1);

            if (diffDay >= 365) {
                msg = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } else if (diffDay >= 30 && diffDay < 365) {
                msg = new SimpleDateFormat("MM-dd").format(date);
            } else if (diffDay >= 1 && diffDay < 30) {
                msg = diffDay + "天前";
            } else if (diffDay < 1) {
                msg = "今天";
            }
        }

        return msg;
    }

    /**
     * year, month and day all return the whole-day count. hour, min and any other type return only
     * the remainder within the next larger unit, so 1 d 2 h 3 min 4 s gives 1, 2, 3 and 4. Types
     * are matched by toString, and a null type throws NullPointerException at the first
     * comparison.
     */
    public static long getTimeDiffByType(long time1, long time2, DateTypeEnum type) {
        long diff = time2 - time1;
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff / (1000 * 60 * 60)) - days * 24;
        long minutes = (diff / (1000 * 60)) - days * 24 * 60 - hours * 60;
        long seconds = (diff / (1000)) - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;
        if (type.toString().equals(DateTypeEnum.year.toString())) {
            return days;
        } else if (type.toString().equals(DateTypeEnum.month.toString())) {
            return days;
        } else if (type.toString().equals(DateTypeEnum.day.toString())) {
            return days;
        } else if (type.toString().equals(DateTypeEnum.hour.toString())) {
            return hours;
        } else if (type.toString().equals(DateTypeEnum.min.toString())) {
            return minutes;
        } else {
            return seconds;
        }
    }

    /**
     * 计算两个时间相差的天数
     *
     * @param date1 第一个时间
     * @param date2 第二个时间
     * @return 相差的天数，解析失败时返回0
     */
    public static long getDaysBetween(String date1, String date2) {
        // The result is date1 minus date2 in whole days, truncated toward zero: 36 hours gives 1,
        // and a later date1 gives a positive count. Both strings must match yyyy-MM-dd HH:mm:ss.
        long longHours = 0;
        long longMinutes = 0;

        long longDays = 0;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = df.parse(date1);
            Date d2 = df.parse(date2);
            long diff = d1.getTime() - d2.getTime(); // 得到相差的毫秒数

            longDays = diff / (24 * 60 * 60 * 1000); // 毫秒转天

            diff -= 24 * 60 * 60 * 1000 * longDays; // 减去整天的毫秒数

            longHours = diff / (60 * 60 * 1000);
            diff -= (60 * 60 * 1000) * longHours; // 减去整小时的毫秒数

            longMinutes = diff / (60 * 1000); // 剩余的分钟数

        } catch (Exception e) {
            e.printStackTrace();
        }


        return longDays;
    }

    /**
     * Every smaller unit is written after the largest non-zero one: 3725 s gives 1小时2分5秒前 and 90 s
     * gives 1分30秒前. Only a diff under one second in magnitude reaches 0秒前.
     */
    public static String formatElapsed(long time1, long time2) {
        long diff = time2 - time1;
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff / (1000 * 60 * 60)) - days * 24;
        long minutes = (diff / (1000 * 60)) - days * 24 * 60 - hours * 60;
        long seconds = (diff / (1000)) - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;

        String msg;

        if (days != 0) {
            msg = days + "天" + hours + "小时" + minutes + "分" + seconds + "秒" + "前";
        } else if (hours != 0) {
            msg = hours + "小时" + minutes + "分" + seconds + "秒" + "前";
        } else if (minutes != 0) {
            msg = minutes + "分" + seconds + "秒" + "前";
        } else if (seconds != 0) {
            msg = seconds + "秒" + "前";
        } else {
            msg = "0秒前";
        }
        return msg;
    }

    /**
     * Here hours is the total hour count, and minutes subtracts it, so for gaps under an hour
     * minutes is the plain elapsed minutes. The result is true once the gap reaches an hour in
     * either direction, or once whole minutes exceed len (20). For example, 15 min gives false, 25
     * min gives true, 90 min gives true through hours, and -30 min gives false.
     */
    public static boolean isFarApart(long time1, long time2) {

        int len = (10 * 2);

        long diff = time2 - time1;
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff / (1000 * 60 * 60));
        long minutes = (diff / (1000 * 60)) - days * 24 * 60 - hours * 60;

        boolean flag = true;

        if (days > 365 || days != 0 || hours != 0 || minutes > len) {

        } else {
            flag = false;
        }
        return flag;

    }

    /**
     * Labels time1 by its calendar position relative to time2. A later year in time2 gives the
     * full date, two or more days earlier in the same year gives MM月dd日, the previous calendar day
     * gives 昨天HH:mm, and a dayOffset of 0 or less gives 今天HH:mm. So 23:50 against 00:10 of the
     * next day in the same year is 昨天23:50, while a year boundary always gives the full date.
     */
    public static String formatChatTime(long time1, long time2) {
        long diff = time2 - time1;
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff / (1000 * 60 * 60));
        long minutes = (diff / (1000 * 60));
        long seconds = (diff / (1000));

        Date date = new Date(time1);
        String dateStr;

        dateStr = new SimpleDateFormat("yyyy年MM月dd日HH:mm").format(date);

        Calendar cd = new GregorianCalendar();
        cd.setTime(new Date(time1));

        Calendar cd1 = new GregorianCalendar();
        cd1.setTime(new Date(time2));
        int yearOffset = cd1.get(Calendar.YEAR) - cd.get(Calendar.YEAR);
        int day1 = cd1.get(Calendar.DAY_OF_YEAR);
        int day = cd.get(Calendar.DAY_OF_YEAR);

        int dayOffset = day1 - day;


        if (yearOffset > 0) {
            return new SimpleDateFormat("yyyy年MM月dd日").format(date);

        } else if (dayOffset > 1) {
            return new SimpleDateFormat("MM月dd日").format(date);

        } else if (dayOffset == 1) {

            return "昨天" + new SimpleDateFormat("HH:mm").format(date);


        } else {
            return "今天" + new SimpleDateFormat("HH:mm").format(date);
        }
    }

    /**
     * Applies the same year and day-of-year rules as formatChatTime, with seconds added to each
     * label.
     */
    public static String formatChatTimeWithSeconds(long time1, long time2) {
        long diff = time2 - time1;
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff / (1000 * 60 * 60));
        long minutes = (diff / (1000 * 60));
        long seconds = (diff / (1000));

        Date date = new Date(time1);


        Calendar cd = new GregorianCalendar();
        cd.setTime(new Date(time1));

        Calendar cd1 = new GregorianCalendar();
        cd1.setTime(new Date(time2));
        int yearOffset = cd1.get(Calendar.YEAR) - cd.get(Calendar.YEAR);
        int day1 = cd1.get(Calendar.DAY_OF_YEAR);
        int day = cd.get(Calendar.DAY_OF_YEAR);

        int dayOffset = day1 - day;

        if (yearOffset > 0) {
            return new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss").format(date);

        } else if (dayOffset > 1) {
            return new SimpleDateFormat("MM月dd日HH:mm:ss").format(date);

        } else if (dayOffset == 1) {

            return "昨天" + new SimpleDateFormat("HH:mm:ss").format(date);


        } else {
            return "今天" + new SimpleDateFormat("HH:mm:ss").format(date);
        }
    }

    /**
     * Works on elapsed whole seconds rather than calendar days. 59 s gives 刚刚, 90 s gives 1分钟前,
     * 7200 s gives 2小时前 and 10 days gives 10天前. From 30 to 364 days it gives MM-dd of time1, and
     * at 365 days or more the full date. A negative diff fails every threshold and gives 刚刚.
     */
    public static String formatFeedTime(long time1, long time2) {
        Date date = new Date(time1);


        long diff = time2 - time1;
        long secondOffset = diff / 1000;

        long dayOffset = secondOffset / 60 / 60 / 24;
        long hourOffset = secondOffset / 60 / 60;
        long minuteOffset = secondOffset / 60;


        if (dayOffset >= 1) {
            if (dayOffset >= 1 && dayOffset < 30) {
                return dayOffset+ "天前";
            } else if (dayOffset >= 365) {
                return new SimpleDateFormat("yyyy-MM-dd").format(date);
            } else if (dayOffset >= 30 && dayOffset < 365) {
                return new SimpleDateFormat("MM-dd").format(date);
            } else {
                return new SimpleDateFormat("MM-dd").format(date);
            }

        } else {
            if (secondOffset >= 60 * 60) {
                return hourOffset + "小时前";

            } else if (secondOffset >= 60) {
                return minuteOffset + "分钟前";
            }
            else {
                return "刚刚";
            }
        }
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static String getCurrentDateTime() {
        // Fields are concatenated without zero padding, so three seconds past 9:05 reads 9:5:3.
        // MONTH is zero-based, hence the + 1.
        Date date = new Date();
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);

        int year, month, day, hour, minute, second;

        year = cd.get(Calendar.YEAR);
        month = cd.get(Calendar.MONTH) + 1;
        day = cd.get(Calendar.DATE);
        hour = cd.get(Calendar.HOUR_OF_DAY);
        minute = cd.get(Calendar.MINUTE);
        second = cd.get(Calendar.SECOND);

        String currentDateTime = year + "-" + month + "-" + day + "-" + hour
                + ":" + minute + ":" + second;
        return currentDateTime;
    }

    /**
     * Formats the current moment; a null or empty pattern falls back to DEFAULT_PATTERN through
     * formatDateWithPattern.
     */
    public static String formatNow(String pattern) {

        return DateUtils.formatCalendarWithPattern(Calendar.getInstance(), pattern);
    }

    /**
     * Concatenates the year, the one-based month, the day, the 12-hour field HOUR (0 to 11), the
     * minute and the second with no separators or padding, so the key's length varies with the
     * values.
     */
    public static String getTimestampKey() {
        Calendar now = Calendar.getInstance();

        int year = now.get(Calendar.YEAR);

        int month = now.get(Calendar.MONTH);

        int day = now.get(Calendar.DAY_OF_MONTH);

        int hour = now.get(Calendar.HOUR);


        int minute = now.get(Calendar.MINUTE);

        int second = now.get(Calendar.SECOND);

        String currentTime = "" + year + (month + 1) + day
                + hour + minute + second;
        return currentTime;

    }

    /**
     * DateFormat.format accepts a Number as epoch milliseconds, so the long is boxed and formatted
     * directly; the next two methods work the same way with other patterns.
     */
    public static String formatDay(long date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String formatDateTimeDashed(long timeInMillis) {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(timeInMillis);
    }

    public static String formatDateTimeMillis(long timeInMillis) {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(timeInMillis);
    }

    /**
     * The boxed counterpart of formatDateWithPattern for epoch milliseconds: null gives null, and
     * an empty pattern falls back to DEFAULT_PATTERN.
     */
    public static String formatLongDate(Long date, String format) {
        if (date == null) {
            return null;
        }


        if (format == null || format.length() == 0) {
            format = DEFAULT_PATTERN;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String tsStr = sdf.format(date);
        return tsStr;
    }

    public static String formatChineseDateTime(long date) {
        Date dateStr = new Date(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        String times = sdf.format(dateStr);
        return times;
    }

    /**
     * 计算两个时间相差的秒数
     *
     * @param date1 第一个时间
     * @param date2 第二个时间
     * @return 相差的秒数，解析失败时返回0
     */
    public static long getSecondsBetween(String date1, String date2) {
        // Returns date1 minus date2 in seconds, truncated toward zero. If either string fails to
        // parse, longTimeDiff is never assigned and stays 0.
        long longTimeDiff = 0;
        long longHours = 0;
        long longMinutes = 0;

        long longDays = 0;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = df.parse(date1);
            Date d2 = df.parse(date2);
            longTimeDiff = d1.getTime() - d2.getTime(); // 得到相差的毫秒数
            long diff = longTimeDiff;

            longDays = diff / (24 * 60 * 60 * 1000); // 毫秒转天

            diff -= 24 * 60 * 60 * 1000 * longDays; // 减去整天的毫秒数

            longHours = diff / (60 * 60 * 1000);
            diff -= (60 * 60 * 1000) * longHours; // 减去整小时的毫秒数

            longMinutes = diff / (60 * 1000); // 剩余的分钟数

        } catch (Exception e) {
            e.printStackTrace();
        }

        return longTimeDiff / 1000;
    }

    /**
     * 将日期字符串解析为日历对象
     */
    public static Calendar parseCalendar(String dateStr) {
        return parseCalendarWithPattern(dateStr, null);
    }

    /**
     * 将日期字符串解析为日历对象
     */
    public static Calendar parseCalendarWithPattern(String dateStr, String format) {
        // Null whenever parseDateWithPattern returns null, meaning empty input or a failed parse.
        // Otherwise the result is a default-zone Calendar set to that instant.
        Date date = parseDateWithPattern(dateStr, format);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * 将日期解析为日期对象
     */
    public static Date parseDate(String dateStr) {
        return parseDateWithPattern(dateStr, null);
    }

}
