// Stand-in for the car-sharing service's servers: date handling of the wire protocol and the data files.
package standin;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Wire dates are yyyy-MM-dd'T'HH:mm:ssXXX in local time of the service (Europe/Berlin). */
public final class Times {

    public static final ZoneId ZONE = ZoneId.of("Europe/Berlin");
    private static final DateTimeFormatter WIRE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final DateTimeFormatter WIRE_COMPACT_OFFSET = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]Z");
    private static final Pattern TODAY = Pattern.compile("today([+-]\\d+)(?:\\s+(\\d{1,2}:\\d{2}))?");
    private static final Pattern NOW = Pattern.compile("now(?:([+-]\\d+)([mhd]))?");

    private Times() {
    }

    public static OffsetDateTime now() {
        return ZonedDateTime.now(ZONE).truncatedTo(ChronoUnit.SECONDS).toOffsetDateTime();
    }

    public static String format(OffsetDateTime time) {
        return time == null ? null : time.atZoneSameInstant(ZONE).format(WIRE);
    }

    public static String formatDate(LocalDate date) {
        return date.toString();
    }

    /** Parses a date sent by the app; null when absent, a Fault when malformed. */
    public static OffsetDateTime parseWire(String text, String field) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return OffsetDateTime.parse(text);
        } catch (DateTimeParseException e) {
            try {
                return OffsetDateTime.parse(text, WIRE_COMPACT_OFFSET);
            } catch (DateTimeParseException e2) {
                throw new Fault(Fault.INVALID_REQUEST, "Invalid date", field + ": " + text);
            }
        }
    }

    /**
     * A time in a data file: absolute ISO, "today+N HH:mm" (local time, N days from today) or
     * "now+Nm" / "now-Nh" / "now+Nd", so the data stays current whenever the server starts.
     */
    public static OffsetDateTime parseData(String text, OffsetDateTime base) {
        if (text == null) {
            return null;
        }
        Matcher today = TODAY.matcher(text.trim());
        if (today.matches()) {
            LocalDate day = base.atZoneSameInstant(ZONE).toLocalDate().plusDays(Long.parseLong(today.group(1)));
            LocalTime time = today.group(2) == null ? LocalTime.MIDNIGHT : LocalTime.parse(today.group(2).length() == 4 ? "0" + today.group(2) : today.group(2));
            return day.atTime(time).atZone(ZONE).toOffsetDateTime();
        }
        Matcher now = NOW.matcher(text.trim());
        if (now.matches()) {
            if (now.group(1) == null) {
                return base;
            }
            long amount = Long.parseLong(now.group(1));
            ChronoUnit unit = "m".equals(now.group(2)) ? ChronoUnit.MINUTES : "h".equals(now.group(2)) ? ChronoUnit.HOURS : ChronoUnit.DAYS;
            return base.plus(amount, unit).truncatedTo(ChronoUnit.MINUTES);
        }
        return OffsetDateTime.parse(text);
    }

    /** A day in a data file: "yyyy-MM-dd" or "today+N". */
    public static LocalDate parseDataDate(String text, OffsetDateTime base) {
        if (text.startsWith("today")) {
            return parseData(text, base).atZoneSameInstant(ZONE).toLocalDate();
        }
        return LocalDate.parse(text);
    }

    public static boolean overlaps(OffsetDateTime begin1, OffsetDateTime end1, OffsetDateTime begin2, OffsetDateTime end2) {
        return begin1.isBefore(end2) && begin2.isBefore(end1);
    }
}
