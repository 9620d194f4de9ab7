/*
 * Checks where a station marker's info window leads. When the search has proposals for the
 * station, the window opens the timeframe screen with one of them. When a class search leaves the
 * station without proposals, the window opens the station screen instead.
 */
package de.fenvonia.flinkster.map.flinkster.element;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.booking.ProposalTimeframeActivity;
import de.fenvonia.flinkster.main.MapScreen;
import de.fenvonia.flinkster.station.StationActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInServer;
import standin.StandInTestRunner;

@RunWith(StandInTestRunner.class)
public class StationMarkerClickTest {

    static final LatLng ALEXANDERPLATZ = new LatLng(52.5226, 13.4120);

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    @After
    public void closeScreens() {
        MapScreen.closeAll();
    }

    @Test
    public void stationWithProposalsLeadsToItsTimeframeAndOneWithoutToTheStation() {
        MapScreen screen = MapScreen.start();
        MapScreen.allowLocation();
        screen.searchAt("alexander");
        // Opens this station's marker first, so that clickInfoWindow acts on its window.
        screen.markerAt(ALEXANDERPLATZ);
        Intent timeframe = screen.clickInfoWindow();
        assertEquals(ProposalTimeframeActivity.class.getName(), timeframe.getComponent().getClassName());
        BookingProposal proposal = (BookingProposal) timeframe.getSerializableExtra("bookProposal");
        assertEquals("Berlin Alexanderplatz", proposal.getStation().getName());

        // no van there: the station without proposals
        screen.openPanel();
        // Choosing the van class and confirming with OK runs a new search. This station has no
        // proposals in it, so the third info line reports that nothing is available.
        screen.chooseClass("Transporter");
        screen.menu(R.id.search_panel_ok);
        assertEquals("No vehicle available in your timeframe", screen.markerAt(ALEXANDERPLATZ).get(2));
        Intent station = screen.clickInfoWindow();
        assertEquals(StationActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("Berlin Alexanderplatz", ((Station) station.getSerializableExtra("station")).getName());
    }
}
