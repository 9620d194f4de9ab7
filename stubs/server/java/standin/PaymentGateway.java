// Stand-in for the car-sharing service's servers: the payment step of a travel credit purchase.
package standin;

/**
 * Charges a customer for a travel credit offer. The server's default refuses every charge, so a
 * purchase is always answered as unpaid; only test code installs a gateway that accepts.
 */
public interface PaymentGateway {

    /** amount in cents; true when the charge went through. */
    boolean charge(String customerUid, String submissionUid, String amount);

    PaymentGateway REFUSE_ALL = (customerUid, submissionUid, amount) -> false;
}
