package de.fenvonia.flinkster.bookinglist;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.Amount;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.utils.FormattingHelper;

/**
 * Sums and formats the costs of past bookings. All amounts of the server are in cents.
 */
public class BookingListUtil {

    private static final String DEFAULT_CURRENCY = "EUR";

    /**
     * Formats a sum with its currency, e.g. 1250 cents in EUR gives "12.50 €".
     *
     * @param sum      the amount
     * @param currency the currency code; null counts as EUR
     * @param inCents  true if the amount is given in cents
     */
    public static String formatCurrencyString(int sum, String currency, boolean inCents) {
        double amount = inCents ? sum / 100.0 : sum;
        return FormattingHelper.formatAmountLast(FlinksterAPIApplication.instance, amount,
                currency == null ? DEFAULT_CURRENCY : currency);
    }

    /**
     * The total of one past booking (time, distance, fees and cancellation), formatted.
     */
    public static String calculateAndFormatTotalPastCost(CostsAndFees costsAndFees, boolean inCents) {
        String currency = null;
        if (costsAndFees != null && costsAndFees.getTimeCost() != null) {
            currency = costsAndFees.getTimeCost().getCurrency();
        }
        return formatCurrencyString(totalPastCost(costsAndFees), currency, inCents);
    }

    /**
     * The total of one past booking in cents; missing costs count as 0.
     */
    static int totalPastCost(CostsAndFees costsAndFees) {
        if (costsAndFees == null) {
            return 0;
        }
        return cents(costsAndFees.getTimeCost()) + cents(costsAndFees.getKmCost())
                + cents(costsAndFees.getBookingFee()) + cents(costsAndFees.getChangeFees())
                + cents(costsAndFees.getCancelationCost());
    }

    private static int cents(Amount amount) {
        return amount == null || amount.getAmount() == null ? 0 : amount.getAmount();
    }
}
