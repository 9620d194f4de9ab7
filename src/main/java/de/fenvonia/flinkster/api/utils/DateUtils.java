package de.fenvonia.flinkster.api.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers: the wire format of the HAL3 API, and the rules for search and booking timeframes,
 * which run in quarter hours.
 */
public final class DateUtils {

    /** Format of every date the app sends to and reads from the HAL3 API. */
    private static final String ISO8601 = "yyyy-MM-dd'T'HH:mm:ssXXX";
    /** Also accepted when reading: the same without a zone, taken as local time. */
    private static final String ISO8601_LOCAL = "yyyy-MM-dd'T'HH:mm:ss";

    private static final long QUARTER = 15 * 60 * 1000L;
    /** The shortest timeframe a booking may have. */
    private static final int MINIMAL_MINUTES = 15;

    private DateUtils() {
    }

    public static Calendar now() {
        return Calendar.getInstance();
    }

    public static String toISO8601(Calendar calendar) {
        return new SimpleDateFormat(ISO8601, Locale.US).format(calendar.getTime());
    }

    public static Calendar fromISO8601OrDefault(String text) throws ParseException {
        try {
            return parseCalendar(ISO8601, text);
        } catch (ParseException e) {
            return parseCalendar(ISO8601_LOCAL, text);
        }
    }

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format(String pattern, Calendar calendar) {
        return format(pattern, calendar.getTime());
    }

    public static Date parseDate(String pattern, String text) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).parse(text);
    }

    public static Calendar parseCalendar(String pattern, String text) throws ParseException {
        Calendar calendar = now();
        calendar.setTime(parseDate(pattern, text));
        return calendar;
    }

    public static Calendar daysFrom(Calendar calendar, int days) {
        Calendar result = (Calendar) calendar.clone();
        result.add(Calendar.DAY_OF_MONTH, days);
        return result;
    }

    public static Calendar daysFromNow(int days) {
        return daysFrom(now(), days);
    }

    public static Calendar monthsFromNow(int months) {
        Calendar result = now();
        result.add(Calendar.MONTH, months);
        return result;
    }

    public static Calendar startOfDay(Calendar calendar) {
        Calendar result = (Calendar) calendar.clone();
        result.set(Calendar.HOUR_OF_DAY, 0);
        result.set(Calendar.MINUTE, 0);
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }

    public static Calendar startOfToday() {
        return startOfDay(now());
    }

    public static boolean isToday(Calendar calendar) {
        return startOfDay(calendar).equals(startOfToday());
    }

    public static boolean isTomorrow(Calendar calendar) {
        return startOfDay(calendar).equals(daysFrom(startOfToday(), 1));
    }

    public static boolean isWeekend(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    /** Whole quarter hours from origin to calendar; negative when calendar lies before origin. */
    public static int timeDiffInQuarters(Calendar calendar, Calendar origin) {
        return (int) Math.floorDiv(calendar.getTimeInMillis() - origin.getTimeInMillis(), QUARTER);
    }

    /** The earliest begin of a new search or booking: now, rounded up to the next quarter hour. */
    public static Calendar getStartTime() {
        Calendar result = now();
        long millis = result.getTimeInMillis();
        result.setTimeInMillis((millis + QUARTER - 1) / QUARTER * QUARTER);
        return result;
    }

    public static Calendar defaultEndTime(Calendar begin, int durationMinutes) {
        Calendar end = (Calendar) begin.clone();
        end.add(Calendar.MINUTE, durationMinutes);
        return end;
    }

    /** The begin, or the start time if the begin lies before it. */
    public static Calendar adjustEarliestBegin(Calendar begin) {
        Calendar earliest = getStartTime();
        return begin.before(earliest) ? earliest : begin;
    }

    /**
     * Moves the end by as much as the begin moved from oldBegin to begin; an end that does not lie
     * after the begin becomes the begin plus the default duration.
     */
    public static Calendar adjustEnd(Calendar oldBegin, Calendar begin, Calendar end, int durationMinutes) {
        if (end == null) {
            return defaultEndTime(begin, durationMinutes);
        }
        Calendar result = (Calendar) end.clone();
        long moved = begin.getTimeInMillis() - oldBegin.getTimeInMillis();
        if (moved > 0) {
            result.setTimeInMillis(result.getTimeInMillis() + moved);
        }
        return result.after(begin) ? result : defaultEndTime(begin, durationMinutes);
    }

    /** The end, or the begin plus the minimal duration if the end lies before that. */
    public static Calendar adjustEndMinimal(Calendar begin, Calendar end) {
        Calendar minimalEnd = defaultEndTime(begin, MINIMAL_MINUTES);
        return end.before(minimalEnd) ? minimalEnd : end;
    }

    /** The begin, or the end less the minimal duration if the begin lies after that. */
    public static Calendar adjustBegin(Calendar begin, Calendar end) {
        Calendar latestBegin = defaultEndTime(end, -MINIMAL_MINUTES);
        return begin.after(latestBegin) ? latestBegin : begin;
    }
}
