package de.fenvonia.flinkster.map.flinkster.element;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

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
        screen.markerAt(new LatLng(52.5226, 13.4120));
        Intent timeframe = screen.clickInfoWindow();
        assertEquals(ProposalTimeframeActivity.class.getName(), timeframe.getComponent().getClassName());
        BookingProposal proposal = (BookingProposal) timeframe.getSerializableExtra("bookProposal");
        assertEquals("Berlin Alexanderplatz", proposal.getStation().getName());

        // zoomed out, the Hauptbahnhof is in sight, but beyond the proposals' radius
        screen.zoomOut();
        screen.zoomOut();
        screen.markerAt(new LatLng(52.5250, 13.3694));
        Intent station = screen.clickInfoWindow();
        assertEquals(StationActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("Berlin Hauptbahnhof", ((Station) station.getSerializableExtra("station")).getName());
    }
}
