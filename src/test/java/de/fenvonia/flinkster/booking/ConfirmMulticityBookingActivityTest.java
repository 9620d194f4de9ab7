/*
 * One Robolectric test books a free-floating multicity vehicle. It asks HAL3Client for multicity
 * proposals near Berlin's centre for the current account and opens ConfirmMulticityBookingActivity
 * with the last proposal. It types the passengers, picks the destination through the places
 * AutocompleteActivity, adds a remark and books. It then compares the record kept by StandInServer
 * with what was entered, including the exact address text the field shows.
 */
package de.fenvonia.flinkster.booking;

import static de.fenvonia.flinkster.AppFlow.answer;
import static de.fenvonia.flinkster.AppFlow.graph;
import static de.fenvonia.flinkster.AppFlow.listedBooking;
import static de.fenvonia.flinkster.AppFlow.startedBy;
import static de.fenvonia.flinkster.AppFlow.views;
import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import de.fenvonia.flinkster.AppFlow;
import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.api.hal3.requests.multicity.GetMulticityProposalsRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetMulticityProposalsResponse;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.main.BaseMainActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandInServer;
import standin.StandInTestRunner;

@RunWith(StandInTestRunner.class)
public class ConfirmMulticityBookingActivityTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    /** 1000123 is asked for the passengers (a number) and the destination (a place, picked from the address search). */
    @Test
    public void freeFloatingBookingSendsRemarkAndPlaceAndIsListed() {
        AppFlow.logIn("1000123", "geheim123");
        // answer passes the receiver r into the request call and returns the response that
        // arrives, which is cast to the proposals response.
        List<MulticityRawProposal> proposals = ((GetMulticityProposalsResponse) answer(r -> graph(HAL3Client.class)
                .getMulticityProposals(new GetMulticityProposalsRequest(new LatLng(52.52, 13.40)), r,
                        graph(AccountManager.class).getCurrent()))).getBookProposals();
        // Takes the last proposal; an empty list would make get throw before any screen opens.
        MulticityRawProposal proposal = proposals.get(proposals.size() - 1);
        // The proposal travels to the screen under the extra key multicityBookProposal.
        ConfirmMulticityBookingActivity screen = Robolectric.buildActivity(ConfirmMulticityBookingActivity.class,
                new Intent().putExtra("multicityBookProposal", proposal)).setup().get();
        ViewGroup fields = screen.findViewById(R.id.book_info_list);
        idleUntil(() -> fields.getChildCount() == 2);

        // Two passengers, which the record shows as 40=2.
        views(fields.getChildAt(0), EditText.class).get(0).setText("2");
        EditText place = views(fields.getChildAt(1), EditText.class).get(0);
        // Clicking the place field starts the address search rather than letting the user type
        // into it.
        place.performClick();
        Intent search = startedBy(screen, AutocompleteActivity.class);
        AutocompleteActivity addresses = Robolectric.buildActivity(AutocompleteActivity.class, search).setup().get();
        views(addresses.getWindow().getDecorView(), EditText.class).get(0).setText("Brandenburger");
        ListView found = views(addresses.getWindow().getDecorView(), ListView.class).get(0);
        // The search answers asynchronously; the test waits for exactly one result before clicking
        // it.
        idleUntil(() -> found.getCount() == 1);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // Returns the search result to the confirm screen, which writes the chosen address into
        // the place field.
        shadowOf(screen).receiveResult(search, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        // Only the start of the address is checked, and the full text is the failure message.
        assertTrue(place.getText().toString(), place.getText().toString().startsWith("Pariser Platz 1"));
        ((EditText) screen.findViewById(R.id.text_book_remark)).setText("Bitte vollgeladen");
        screen.findViewById(R.id.button_book).performClick();

        startedBy(screen, BaseMainActivity.class);
        // The booking is found in the list by the proposal's vehicle uid.
        String uid = listedBooking(proposal.getValue().getMulticityVehicle().getUid(), null).getUid();
        // The expected record is built from the field's own text, so the address sent under 61
        // must be exactly what the field shows.
        assertEquals("{40=2, 61=" + place.getText() + ", bookingText=Bitte vollgeladen, membershipCardUID=70001}",
                StandInServer.ensureRunning().bookingRecord(uid).toString());
    }
}
