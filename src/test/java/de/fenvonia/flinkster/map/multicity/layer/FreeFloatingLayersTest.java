/*
 * Checks the free-floating vehicle layers on the map. It covers the info texts of a vehicle near
 * the search centre and the layer limited to combustion engines. It also covers the
 * current-booking layer across a change of customer and the repeat of a search whose login failed.
 * The last test calls MCProposalsSyncLoader directly, to check that a cancelled download is not
 * reused for the same place. Bookings made in a test are cancelled in a finally block, after
 * logging back in as the customer who made them.
 */
package de.fenvonia.flinkster.map.multicity.layer;

import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.DatabaseManager;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.api.hal3.requests.multicity.GetMulticityProposalsRequest;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.main.MapScreen;
import de.fenvonia.flinkster.map.multicity.MCProposalsSyncLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StandInTestRunner;

/** Free-floating vehicles of the stand-in: a petrol Opel Corsa at Checkpoint Charlie, an electric Renault Zoe at the Zionskirchplatz. */
@RunWith(StandInTestRunner.class)
public class FreeFloatingLayersTest {

    /**
     * These must equal the positions the server gives the two vehicles, because markerAt and
     * tapAfterSearch compare them exactly.
     */
    static final LatLng CHECKPOINT_CHARLIE = new LatLng(52.5076, 13.3904);
    static final LatLng ZIONSKIRCHPLATZ = new LatLng(52.5291, 13.4010);

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    @After
    public void closeScreens() {
        MapScreen.closeAll();
    }

    @Test
    public void vehiclesNearTheCentreShowTheirResolvedAddress() {
        MapScreen screen = MapScreen.start();
        MapScreen.allowLocation();
        screen.searchAt("zionskirch");

        assertEquals("Renault Zoe", screen.markerAt(ZIONSKIRCHPLATZ).get(0));
        // The address is resolved after the marker shows, so the test waits for it before
        // comparing all six info lines in order.
        idleUntil(() -> screen.infoTexts().contains("Veteranenstraße 10, 10119 Berlin"));
        assertEquals(Arrays.asList("Renault Zoe", "License plate: B-MC 2103", "Veteranenstraße 10, 10119 Berlin", "Electric vehicle",
                "Charge level: 45%", "0.27 € per minute"), screen.infoTexts());
    }

    @Test
    public void thermicLayerShowsOnlyTheVehiclesWithCombustionEngine() {
        MapScreen screen = MapScreen.start();
        MapScreen.allowLocation();
        screen.searchAt("checkpoint");
        screen.switchLayer("Free-floating vehicles");
        screen.switchLayer("Free-floating vehicles with combustion engine");
        // After the layer switches, two zoom steps bring both vehicles into the searched region.
        // The electric vehicle's absence can then only come from the layer.
        screen.zoomOut();
        screen.zoomOut();

        assertEquals("Opel Corsa", screen.markerAt(CHECKPOINT_CHARLIE).get(0));
        assertEquals(Collections.emptyList(), screen.tapAfterSearch(ZIONSKIRCHPLATZ));
    }

    @Test
    public void currentBookingLayerShowsTheCustomersVehicleUntilAnotherCustomerLogsIn() {
        MapScreen.logIn("1000123", "geheim123");
        // The booking is made before the screen starts, so the first search already shows the
        // vehicle with its plate in the current-booking layer.
        Booking booking = MapScreen.bookFreeFloating("2103");
        try {
            MapScreen screen = MapScreen.start();
            MapScreen.allowLocation();
            screen.searchAt("zionskirch");

            assertEquals(Arrays.asList("Renault Zoe", "License plate: B-MC 2103"), screen.markerAt(ZIONSKIRCHPLATZ).subList(0, 2));

            // Once another customer logs in, the same spot must show nothing.
            MapScreen.logIn("1000456", "auto2026");
            assertTrue(screen.tapAfterSearch(ZIONSKIRCHPLATZ).isEmpty());
        } finally {
            // Logs back in as the booking's owner before cancelling, so the cancel runs under the
            // account that holds the booking.
            MapScreen.logIn("1000123", "geheim123");
            MapScreen.cancel(booking);
        }
    }

    /**
     * The session ran out and the stored password is no longer taken: the login before the
     * vehicles' download fails. Logged in again, the same place is searched anew.
     */
    @Test
    public void aPlaceWhoseSearchFailedBeforeTheDownloadIsSearchedAgain() {
        // The password text given here is not the one the server takes. Its encrypted form and key
        // are copied into an account whose login time lies 16 minutes back, which is then stored
        // and made current.
        Account typed = new Account("1000123", null, true, "changed-since");
        Account expired = new Account(null, null, "1000123", null, true, typed.getEncryptedPassword(), "key-of-that-login",
                System.currentTimeMillis() - Duration.ofMinutes(16).toMillis(), null, null, typed.getCryptKey());
        MapScreen.app(DatabaseManager.class).insert(expired);
        MapScreen.app(AccountManager.class).switchAccount(expired);
        MapScreen screen = MapScreen.start();
        MapScreen.allowLocation();
        screen.searchAt("zionskirch");
        // Waits until the failed search has ended before logging in properly.
        idleUntil(() -> !screen.searching());

        MapScreen.logIn("1000123", "geheim123");
        screen.searchAt("zionskirch");
        // The same place must be searched again and show the vehicle, so the earlier failure must
        // not stand in for a result.
        assertEquals("Renault Zoe", screen.markerAt(ZIONSKIRCHPLATZ).get(0));
    }

    /** A cancelled download is not joined by the next request for its place, which gets the vehicles. */
    @Test
    public void aCancelledDownloadIsNotJoinedByTheNextRequestForItsPlace() {
        MCProposalsSyncLoader loader = MapScreen.app(MCProposalsSyncLoader.class);
        List<String> names = new ArrayList<>();
        MCProposalsSyncLoader.MulticityProposalsListener listener = new MCProposalsSyncLoader.MulticityProposalsListener() {
            @Override
            public void onSuccess(List<MulticityRawProposal> proposals) {
                proposals.forEach(proposal -> names.add(proposal.getValue().getMulticityVehicle().getName()));
            }

            @Override
            public void onError(HAL3Error error) {
                names.add(error.getFaultString());
            }
        };
        // The first request is cancelled at once and a second is made for the same place with the
        // same listener. The listener also records error texts, so a failure of the cancelled
        // request would show up as the first entry.
        loader.loadProposals(1, new GetMulticityProposalsRequest(ZIONSKIRCHPLATZ), listener, Account.TRYOUT_ACCOUNT);
        loader.cancel(RuntimeEnvironment.getApplication());
        loader.loadProposals(1, new GetMulticityProposalsRequest(ZIONSKIRCHPLATZ), listener, Account.TRYOUT_ACCOUNT);

        idleUntil(() -> !names.isEmpty());
        assertEquals("Renault Zoe", names.get(0));
    }
}
