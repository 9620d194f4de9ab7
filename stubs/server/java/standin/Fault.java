// Stand-in for the car-sharing service's servers: a refused HAL3 call, answered as a fault object.
package standin;

/**
 * A HAL3 call that failed. The error codes are the ones the app maps to its own texts
 * (error_N strings, and the password-reset codes); see the constants.
 */
public class Fault extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public static final int LOGIN_FAILED = 1;          // unknown membership/card number or wrong password
    public static final int NOT_AUTHENTICATED = 2;     // missing or unknown authKey
    public static final int INVALID_REQUEST = 3;       // a field is missing or malformed
    public static final int NOT_FOUND = 4;             // station, vehicle, booking, city ... unknown
    public static final int NOT_AVAILABLE = 5;         // vehicle already booked in that timeframe
    public static final int NOT_CHANGEABLE = 6;        // booking started, ended or cancelled
    public static final int INVALID_TIMEFRAME = 7;     // end before begin, or in the past
    public static final int VOUCHER_INVALID = 8;       // unknown, expired or already redeemed
    public static final int CUSTOMER_MISMATCH = 9;     // membership number and e-mail do not match
    public static final int UNKNOWN_FUNCTION = 10;
    public static final int NOT_ALLOWED_TO_BOOK = 16;  // profile does not allow booking
    public static final int NO_REMOTE_ACCESS = 2000;   // vehicle has no smart lock
    public static final int WRONG_PIN = 2002;
    public static final int OUTSIDE_BOOKING_TIME = 2003;
    public static final int PIN_REQUIRED = 2004;
    public static final int PAYMENT_REFUSED = 3000;
    public static final int UNKNOWN_OFFER = 3001;
    public static final int SMS_CODE_WRONG = 4010;
    public static final int SMS_CODE_EXPIRED = 4011;
    public static final int TOO_MANY_ATTEMPTS = 4012;
    public static final int NO_MOBILE_NUMBER = 4013;
    public static final int UNKNOWN_RESET = 9001;
    public static final int INTERNAL_ERROR = 10000;

    public final int errorCode;
    public final String addText;

    public Fault(int errorCode, String text) {
        this(errorCode, text, "");
    }

    public Fault(int errorCode, String text, String addText) {
        super(text);
        this.errorCode = errorCode;
        this.addText = addText == null ? "" : addText;
    }

    /** "Client" for errors of the request, "Server" for the server's own failures. */
    public String faultCode() {
        return errorCode == INTERNAL_ERROR ? "Server" : "Client";
    }
}
