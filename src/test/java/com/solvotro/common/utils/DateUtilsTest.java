/*
 * Pins the text and arithmetic of DateUtils using local calendar times built by at(). The feed and
 * chat formats are probed right at their thresholds, and the difference helpers are checked for
 * their sign and truncation.
 */
package com.solvotro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvotro.common.model.data.DateTypeEnum;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtilsTest {
    /**
     * Millisecond lengths of a second, minute, hour and day, used to build exact offsets.
     */
    private static final long S = 1000L, M = 60 * S, H = 60 * M, D = 24 * H;

    private static long at(int y, int mo, int d, int h, int mi) {
        // Months are given from 1 here; GregorianCalendar counts them from 0.
        return new GregorianCalendar(y, mo - 1, d, h, mi).getTimeInMillis();
    }

    @Test
    public void formatsAndParsesDateText() {
        long t = at(2023, 3, 5, 14, 7);
        assertEquals("2023-03-05 14:07:00", DateUtils.formatLongDate(t, null));
        assertEquals(t, DateUtils.parseTimeMillis("2023-03-05 14:07:00"));
        assertEquals("2023年03月05日14:07:00", DateUtils.formatChineseDateTime(t));
        assertNull(DateUtils.parseDate("not a date"));
        // Text in another pattern yields 0 rather than an exception; parseDate likewise yields
        // null above.
        assertEquals(0, DateUtils.parseTimeMillis("2023/03/05"));
        Calendar c = DateUtils.parseCalendarWithPattern("05.03.2023", "dd.MM.yyyy");
        assertEquals("2023-03-05", DateUtils.formatCalendarWithPattern(c, "yyyy-MM-dd"));
    }

    @Test
    public void feedTimeEdges() {
        long now = at(2023, 6, 30, 12, 0);
        // 59 s is still "刚刚" and 60 s is the first whole minute. 3700 s (1 h 1 min 40 s) rounds
        // down to 1 hour.
        assertEquals("刚刚", DateUtils.formatFeedTime(now - 59 * S, now));
        assertEquals("1分钟前", DateUtils.formatFeedTime(now - 60 * S, now));
        assertEquals("1小时前", DateUtils.formatFeedTime(now - 3700 * S, now));
        assertEquals("1天前", DateUtils.formatFeedTime(now - D, now));
        assertEquals("29天前", DateUtils.formatFeedTime(now - 29 * D, now));
        // From 30 days on, the month-day date replaces the relative text. A year back, the year is
        // added.
        assertEquals("05-31", DateUtils.formatFeedTime(now - 30 * D, now));
        assertEquals("2022-06-30", DateUtils.formatFeedTime(now - 365 * D, now));
        // A day and two hours still shows only whole days.
        assertEquals("1天前", DateUtils.formatTimeAgo(now - D - 2 * H, now));
        assertEquals("05-31", DateUtils.formatTimeAgo(now - 30 * D, now));
        assertEquals("2022-06-30", DateUtils.formatTimeAgo(now - 365 * D, now));
    }

    @Test
    public void chatTimeByCalendarDay() {
        long now = at(2023, 1, 1, 0, 10);
        assertEquals("今天00:05", DateUtils.formatChatTime(at(2023, 1, 1, 0, 5), now));
        // Ten minutes after midnight on New Year's Day, the previous evening is shown as a full
        // date rather than as yesterday, because the year differs. In March, yesterday gets "昨天".
        assertEquals("2022年12月31日", DateUtils.formatChatTime(at(2022, 12, 31, 23, 50), now));
        long later = at(2023, 3, 10, 8, 0);
        assertEquals("昨天23:50", DateUtils.formatChatTime(at(2023, 3, 9, 23, 50), later));
        assertEquals("03月07日", DateUtils.formatChatTime(at(2023, 3, 7, 9, 0), later));
    }

    @Test
    public void differencesByUnit() {
        long t = at(2023, 3, 1, 0, 0);
        long diff = 2 * D + 3 * H + 4 * M + 5 * S;
        // getTimeDiffByType returns the unit's component of the difference: 2 days 3 hours gives 3
        // for hour, not 51.
        assertEquals(2, DateUtils.getTimeDiffByType(t, t + diff, DateTypeEnum.day));
        assertEquals(3, DateUtils.getTimeDiffByType(t, t + diff, DateTypeEnum.hour));
        assertEquals(4, DateUtils.getTimeDiffByType(t, t + diff, DateTypeEnum.min));
        // The first argument minus the second, truncated: 47 hours is 1 day. The seconds case, 0
        // minus 90, gives -90.
        assertEquals(1, DateUtils.getDaysBetween("2023-03-02 23:00:00", "2023-03-01 00:00:00"));
        assertEquals(-90, DateUtils.getSecondsBetween("2023-03-01 00:00:00", "2023-03-01 00:01:30"));
        assertEquals("1天1小时1分1秒前", DateUtils.formatElapsed(0, D + H + M + S));
    }
}
