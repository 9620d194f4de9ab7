/*
 * Checks that a HAL3 call made with an account that has never logged in, so its key counts as
 * expired, and that has no stored password leads to the login screen.
 */
package de.fenvonia.flinkster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.requests.GetCustomerTravelCreditRequest;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandInTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(StandInTestRunner.class)
public class FlinksterApplicationTest {

    @Test
    public void expiredSessionWithoutStoredPasswordAsksForLogin() {
        // never logged in, so its key counts as expired, and no password is stored
        Account account = new Account("1000123", null, false, null);
        account.setId(7L);

        // The receiver ignores any answer. The started activity is read right after the call
        // returns, without running the main looper, so the test relies on the login screen having
        // been started by then.
        new HAL3Client().getCustomerTravelCredit(new GetCustomerTravelCreditRequest(), new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        }, account);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
