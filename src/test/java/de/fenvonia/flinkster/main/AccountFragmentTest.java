package de.fenvonia.flinkster.main;

import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static de.fenvonia.flinkster.Screens.dialogSaying;
import static de.fenvonia.flinkster.Screens.logIn;
import static de.fenvonia.flinkster.Screens.mainScreen;
import static de.fenvonia.flinkster.Screens.press;
import static de.fenvonia.flinkster.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.auth.LoginActivity;
import de.fenvonia.flinkster.constants.RequestCode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;
import standin.StandInTestRunner;

/**
 * The account screen of the main screen: customer, balance and invoices, logout, voucher and
 * travel credit purchase. Each test has a customer of its own, so the balances do not depend on
 * the order of the tests.
 */
@RunWith(StandInTestRunner.class)
public class AccountFragmentTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    @Test
    public void showsTheCustomerHerBalanceAndHerInvoices() {
        logIn("1000123", "geheim123");
        BaseMainActivity main = accountScreen();

        assertEquals("Anna Schmidt", text(main, R.id.user_name));
        assertEquals("1000123", text(main, R.id.customer_number));
        assertEquals("12.50 €", text(main, R.id.customer_balance_left));
        // Any value but the dash passes, so the test does not depend on the date the server sends.
        assertNotEquals("-", text(main, R.id.customer_valid_until));
        RecyclerView invoices = main.findViewById(R.id.card_bills_content);
        // Three invoices are expected, and the first row's number and amount fix which invoice is
        // shown at the top.
        assertEquals(3, invoices.getAdapter().getItemCount());
        View newest = invoices.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("RE-2026-100231-03", ((TextView) newest.findViewById(R.id.text_invoice_number)).getText().toString());
        assertEquals("38.70 €", ((TextView) newest.findViewById(R.id.text_invoice_amount)).getText().toString());
    }

    @Test
    public void logoutGoesToTheNextStoredAccountThenToTheLogin() {
        // Two logins store two accounts with 1000123 as the current one, so the first logout must
        // switch to 1000456 instead of going to the login.
        logIn("1000456", "auto2026");
        logIn("1000123", "geheim123");
        BaseMainActivity main = accountScreen();

        logOut(main);
        // The switch reloads the page asynchronously, so the test waits for the other customer's
        // name before it reads the number.
        idleUntil(() -> text(main, R.id.user_name).contains("Weber"));
        assertEquals("1000456", text(main, R.id.customer_number));

        logOut(main);
        // With no stored account left, logout starts the login screen for a result, with the
        // account request code.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(RequestCode.LOGIN_REQUEST_ACCOUNT.ordinal(), login.requestCode);
    }

    @Test
    public void voucherRaisesTheBalanceOnceOnly() {
        logIn("1000456", "auto2026");
        BaseMainActivity main = accountScreen();
        assertEquals("0.00 €", text(main, R.id.customer_balance_left));

        // The first redemption is confirmed by a separate success dialog. The balance is then
        // polled until it shows 25.00 €.
        AlertDialog voucher = redeem(main, "KONTOTEST25");
        dialogSaying(main.getString(R.string.redeem_voucher_success));
        idleUntil(() -> text(main, R.id.customer_balance_left).equals("25.00 €"));

        // The same code a second time must be rejected. redeem returns the dialog so that its
        // error field can be read.
        AlertDialog again = redeem(main, "KONTOTEST25");
        TextView error = again.findViewById(R.id.text_voucher_error);
        // The error field becomes visible only once the server's rejection arrives, so the test
        // waits for it before comparing the text.
        idleUntil(error::isShown);
        assertEquals(main.getString(de.fenvonia.flinkster.api.R.string.error_8), error.getText().toString());
        // The unchanged balance proves that the voucher counted only once.
        assertEquals("25.00 €", text(main, R.id.customer_balance_left));
    }

    @Test
    public void purchaseFailsUnpaidAndGoesThroughOncePaid() {
        // Without a gateway set, the payment is not completed, so the failure dialog carries the
        // server's message and the balance stays at zero.
        logIn("1000789", "start2026");
        BaseMainActivity main = accountScreen();

        buyFirstOffer(main);
        dialogSaying(main.getString(R.string.buy_travel_credits_failed,
                "Payment not completed: the travel credit was not bought"));
        assertEquals("0.00 €", text(main, R.id.customer_balance_left));

        // A gateway that accepts every customer, offer and amount lets the same purchase go
        // through. The finally block puts null back so that later tests see the unpaid behaviour
        // again.
        StandInServer.ensureRunning().setPaymentGateway((customer, offer, amount) -> true);
        try {
            buyFirstOffer(main);
            dialogSaying(main.getString(R.string.buy_travel_credits_success, "Fahrtguthaben 25 €"));
            idleUntil(() -> text(main, R.id.customer_balance_left).equals("25.00 €"));
        } finally {
            StandInServer.ensureRunning().setPaymentGateway(null);
        }
    }

    private static BaseMainActivity accountScreen() {
        BaseMainActivity main = mainScreen(R.id.nav_item_account);
        View progress = main.findViewById(R.id.progress_view);
        // Fields are read only after the progress view is gone, which is when the page has
        // finished loading.
        idleUntil(() -> progress.getVisibility() == View.GONE);
        return main;
    }

    private static void logOut(BaseMainActivity main) {
        main.findViewById(R.id.button_logout).performClick();
        // The confirmation dialog is found by its logout message and confirmed with the positive
        // button.
        press(dialogSaying(main.getString(R.string.dialog_logout_message)), DialogInterface.BUTTON_POSITIVE);
    }

    private static AlertDialog redeem(BaseMainActivity main, String code) {
        main.findViewById(R.id.button_coupon).performClick();
        // The voucher dialog is added as a fragment after the click, so its tag is polled before
        // the dialog is used.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("redeemPasswordDialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("redeemPasswordDialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.edit_voucher_code)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private static void buyFirstOffer(BaseMainActivity main) {
        main.findViewById(R.id.button_travel_credit).performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("TravelCredits") != null);
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("TravelCredits")).getDialog();
        RadioGroup offers = dialog.findViewById(R.id.radio_group);
        // Three offers are expected. The first one is checked, and the purchase test expects it to
        // be the 25 € credit.
        assertEquals(3, offers.getChildCount());
        offers.check(offers.getChildAt(0).getId());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until the dialog fragment is removed ensures the purchase was submitted before
        // the caller looks for the result dialog.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("TravelCredits") == null);
    }
}
