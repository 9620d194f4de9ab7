/*
 * Formats money, prices, license labels, durations, dates and addresses into display strings,
 * using string resources as templates. Instance methods use the Context given to the constructor,
 * while static overloads take a Context argument and can be called without an instance; the
 * instance versions delegate to them. Amounts in cents, given as Amount objects or ints, all end
 * in formatAmountLast, where "EUR" becomes the euro sign. Date and time texts are delegated to
 * FormattingUtils.
 */
package de.fenvonia.flinkster.utils;

import android.content.Context;
import android.location.Address;

import de.fenvonia.flinkster.api.hal3.model.Amount;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.bw.R;

import java.util.Calendar;
import java.util.Formatter;

public class FormattingHelper {

    /**
     * Set by the public constructor and read by getString and by the instance formatAmountLast and
     * durationString.
     */
    Context context;

    private FormattingHelper() {

    }
    public FormattingHelper(Context context) {
        this.context = context;
    }

    public String formatAmount(Amount amount) {
        // A null Amount yields "-", while an Amount whose value is null is formatted as zero.
        if(amount == null) {
            return "-";
        }
        Integer intValue = amount.getAmount();
        if(intValue == null) {
            intValue = Integer.valueOf(0);
        }
        return formatAmount(intValue.intValue(), amount.getCurrency());
    }

    public static String formatAmount(Context aContext, Amount amount) {
        if(amount == null) {
            return "-";
        }

        Integer intValue = amount.getAmount();
        if(intValue == null) {
            intValue = Integer.valueOf(0);
        }

        return formatAmount(aContext, intValue.intValue(), amount.getCurrency());
    }

    public String formatAmount(int amount, String currency) {
        // amount is given in cents
        return formatAmountLast(amount / 100.0f, currency);
    }


    public static String formatAmount(Context aContext, int amount, String currency) {
        return formatAmountLast(aContext, amount / 100.0f, currency);
    }

    public String formatAmountLast(double amount, String currency) {
        return formatAmountLast(context, amount, currency);
    }

    public static String formatAmountLast(Context aContext, double amount, String currency) {

        // currency must not be null, since equalsIgnoreCase is called on it. Any code other than
        // EUR, in any letter case, is used unchanged as the symbol, and format_amount receives the
        // amount first and the symbol second.
        currency = currency.equalsIgnoreCase("EUR") ? "€" : currency;

        return String.format(aContext.getString(R.string.format_amount), amount, currency);
    }

    public String timePriceString(Booking booking) {
        return timePriceString(booking.getCostsAndFees());
    }

    public String timePriceString(CostsAndFees costsAndFees) {
        // costsAndFees must not be null. A null time cost still shows as "-" inside the template.
        String amount = formatAmount(costsAndFees.getTimeCost());
        return String.format(getString(R.string.format_time_price), amount);
    }

    public String kmPriceString(Booking booking) {
        return kmPriceString(booking.getCostsAndFees());
    }

    public String kmPriceString(CostsAndFees costsAndFees) {
        String amount = formatAmount(costsAndFees.getKmCost());
        return String.format(getString(R.string.format_km_price), amount);
    }

    public String feePriceString(Booking booking) {
        return feePriceString(booking.getCostsAndFees());
    }

    public String feePriceString(CostsAndFees costsAndFees) {
        String amount = formatAmount(costsAndFees.getBookingFee());
        return String.format(getString(R.string.format_fee_price), amount);
    }

    public String minutePriceString(Amount minutePrice) {
        String amount = formatAmount(minutePrice);
        return String.format(getString(R.string.format_minute_price), amount);
    }

    /**
     * Unlike the Amount overload, this value is taken in whole units, not cents, because it goes
     * straight to formatAmountLast.
     */
    public String minutePriceString(double minutePrice, String currency) {
        String amount = formatAmountLast(minutePrice, currency);
        return String.format(getString(R.string.format_minute_price), amount);
    }

    public String hourPriceString(Amount hourPrice) {
        String amount = formatAmount(hourPrice);
        return String.format(getString(R.string.format_hour_price), amount);
    }
    
    public String licenseString(Vehicle vehicle) {
        // Vehicles without a license get a fixed resource text instead of a plate.
        if(vehicle.hasLicense()) {
            return vehicle.getLicensePlate();
        } else {
            return getString(R.string.vehicle_pool_no_license);
        }
    }
    
    public String licenseLabelString(Vehicle vehicle) {
        String licenseString = licenseString(vehicle);
        return String.format(getString(R.string.label_license), licenseString);
    }

    public String licenseLabelString(String label) {
        return String.format(getString(R.string.label_license), label);
    }

    /**
     * millis is a duration in milliseconds.
     */
    public String durationString(long millis) {
        return durationString(context, millis);
    }

    /**
     * Rounds the duration up to whole minutes, then splits it into hours and remaining minutes,
     * each rendered with a singular or plural template. For example, 3,661,000 ms is 61 whole
     * minutes plus 1 second, so it becomes 62 minutes, which is 1 hour and 2 minutes, using
     * duration_hour and duration_minutes. Leftovers below a full second do not round up, so 60,500
     * ms stays at 1 minute.
     */
    public static String durationString(Context aContext, long millis) {
        int minutes = (int) (millis / 1000 / 60);
        // rest is the total of whole seconds, so rest - minutes * 60 is the seconds left over
        // after the whole minutes.
        int rest = (int) (millis / 1000);
        if (rest - minutes * 60 > 0) {
            // round up to the next full minute when there are leftover seconds
            minutes++;
        }
        int hours = minutes / 60;
        minutes = minutes % 60;

        String hoursString = "";
        Formatter hoursFormatter = new Formatter();
        // More than one hour uses the plural template and exactly one hour the singular; zero
        // hours leaves this part empty.
        if (hours > 1) {
            hoursString = hoursFormatter.format(aContext.getString(R.string.duration_hours), hours).toString();
        } else if (hours > 0) {
            hoursString = hoursFormatter.format(aContext.getString(R.string.duration_hour), hours).toString();
        }

        String minutesString = "";
        Formatter minutesFormatter = new Formatter();
        if (minutes == 1) {
            minutesString = minutesFormatter.format(aContext.getString(R.string.duration_minute), minutes).toString();
        } else if (minutes > 0) {
            minutesString = minutesFormatter.format(aContext.getString(R.string.duration_minutes), minutes).toString();
        }
        minutesFormatter.close();

        // The parts are joined with one space even when one is empty, so 0 ms gives a lone space
        // and 1,800,000 ms gives a leading space before the minutes.
        return hoursString + " " + minutesString;
    }
    
    public String durationString(Calendar begin, Calendar end) {
        
        // Both calendars are compared by epoch milliseconds, so differing time zones do not change
        // the difference.
        long diff = end.getTimeInMillis() - begin.getTimeInMillis();
        return durationString(diff);
    }
    
    public String fromDateTimeString(Calendar fromDateTime) {
        // begin_label is filled with the weekday, date and time text from
        // FormattingUtils.dateTimeString.
        String dateTimeString = dateTimeString(fromDateTime);
        return String.format(getString(R.string.begin_label), dateTimeString);
    }
    
    public String toDateTimeString(Calendar toDateTime) {
        String dateTimeString = dateTimeString(toDateTime);
        return String.format(getString(R.string.end_label), dateTimeString);        
    }
    public String dateString(Calendar dateTime) {

        return FormattingUtils.dateString(dateTime);
    }

    public String shortDateString(Calendar dateTime) {
        Calendar today = DateUtils.now();
        // The day of the year and the year are compared, so the same calendar day in another year
        // shows its date.
        if(today.get(Calendar.YEAR) == dateTime.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == dateTime.get(Calendar.DAY_OF_YEAR)) {
            return getString(R.string.date_today);
        } else {
            // Other days use a fixed day.month.year pattern without the weekday that dateString
            // adds.
            return DateUtils.format("dd.MM.yyyy", dateTime.getTime());
        }
    }


    public String timeString(Calendar dateTime) {

        return FormattingUtils.timeString(dateTime);
    }

    public String dateTimeString(Calendar dateTime) {

        return FormattingUtils.dateTimeString(dateTime);
    }

    /**
     * Every instance template lookup goes through here and so depends on the constructor's
     * context.
     */
    public String getString(int id) {
        return context.getString(id);
    }

    /**
     * Returns the first address line up to its first comma, so "A, B" becomes "A". A line that
     * starts with a comma is kept whole, because the index is then 0.
     */
    public static String shortAddressString(Address address) {
        if (address == null) {
            return "";
        }
        final int minAddressLength = 1;
        int maxAddressLineIndex = address.getMaxAddressLineIndex();
        // getMaxAddressLineIndex is -1 when the Address has no lines, so addressLength is -1, 0 or
        // 1. The else branch therefore handles an Address without lines by falling back to
        // toString.
        int addressLength = Math.min(minAddressLength, maxAddressLineIndex);

        if (addressLength >= 0) {
            String addressString = address.getAddressLine(0);
            final int index = addressString.indexOf(',');
            if (index > 0) {
                addressString = addressString.substring(0, index);
            }
            return addressString;
        } else {
            return address.toString();
        }
    }

    /**
     * Joins the first two address lines with a comma and no space, so "A" and "B" give "A,B". With
     * one line it returns that line alone, and with none it uses toString.
     */
    public static String longAddressString(Address address) {
        if (address == null) {
            return "";
        }
        final int minAddressLength = 1;
        int maxAddressLineIndex = address.getMaxAddressLineIndex();
        int addressLength = Math.min(minAddressLength, maxAddressLineIndex);

        if (addressLength >= 0) {
            String addressString = address.getAddressLine(0);
            if (addressLength == 1) {
                addressString += "," + address.getAddressLine(1);
            }
            return addressString;
        } else {
            return address.toString();
        }
    }
}
