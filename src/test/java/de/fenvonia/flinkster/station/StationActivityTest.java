/*
 * Opens the station screen with a station from AppFlow and follows its vehicle cards to the
 * screens they start. Those are the vehicle details with their map marker, the vehicle's bookings,
 * the timeframe screen and the booking confirmation. A booking made from the first proposal must
 * then be listed with the searched end time. The helpers read texts, collect the vehicle cards of
 * a list, join their uids into one string, and tap the vehicle screen's map to read a marker
 * window.
 */
package de.fenvonia.flinkster.station;

import static de.fenvonia.flinkster.AppFlow.at;
import static de.fenvonia.flinkster.AppFlow.follow;
import static de.fenvonia.flinkster.AppFlow.listedBooking;
import static de.fenvonia.flinkster.AppFlow.startedBy;
import static de.fenvonia.flinkster.AppFlow.views;
import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Point;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.AppFlow;
import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.availability.AvailabilityActivity;
import de.fenvonia.flinkster.booking.ConfirmBookingActivity;
import de.fenvonia.flinkster.booking.ProposalTimeframeActivity;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.main.BaseMainActivity;
import de.fenvonia.flinkster.main.MapScreen;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandInServer;
import standin.StandInTestRunner;

@RunWith(StandInTestRunner.class)
public class StationActivityTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    /** Tomorrow 15:00-17:00 the Golf (2001) is taken by another customer's booking; the Zoe (2002) is booked. */
    @Test
    public void showsTheStationItsVehiclesAndItsProposalsWhoseCardsLeadOn() {
        AppFlow.logIn("1000123", "geheim123");
        AppFlow.searchTimeframe(at(1, 15, 0), at(1, 17, 0));
        StationActivity screen = Robolectric.buildActivity(StationActivity.class,
                new Intent().putExtra("station", AppFlow.station("1001"))).setup().get();

        assertEquals("Berlin Hauptbahnhof", text(screen, R.id.text_station_name));
        assertEquals("Parkhaus P1, Ebene -1, Stellplätze 12 bis 16", text(screen, R.id.text_station_location_note));
        // Both lists fill asynchronously, so the test waits for 4 vehicle cards and 3 proposal
        // cards. The taken vehicle 2001 appears among the vehicles only, not among the proposals.
        idleUntil(() -> cards(screen, R.id.station_vehicle_list).size() == 4
                && cards(screen, R.id.station_proposal_list).size() == 3);
        List<VehicleCardView> vehicles = cards(screen, R.id.station_vehicle_list);
        List<VehicleCardView> proposals = cards(screen, R.id.station_proposal_list);
        assertEquals("[2001, 2002, 2003, 2004]", uids(vehicles));
        assertEquals("[2002, 2003, 2004]", uids(proposals));

        VehicleCardView golf = vehicles.get(0);
        golf.findViewById(R.id.button_details).performClick();
        // Details opens the vehicle screen with the station's uid, and its map marker window shows
        // the vehicle's name.
        VehicleActivity golfScreen = follow(screen, VehicleActivity.class);
        assertEquals("1001", golfScreen.getIntent().getStringExtra(IntentKeys.STATION_UID.name()));
        assertEquals("[VW Golf]", markerWindowAt(golfScreen, AppFlow.station("1001").getGeoPos()).toString());
        // Bookings opens availability for vehicle 2001, and Book opens the timeframe screen for
        // station 1001.
        golf.findViewById(R.id.button_bookings).performClick();
        assertEquals("2001", startedBy(screen, AvailabilityActivity.class).getStringExtra("vehicle.uid"));
        golf.findViewById(R.id.button_book).performClick();
        assertEquals("1001", ((Station) startedBy(screen, ProposalTimeframeActivity.class)
                .getSerializableExtra("station")).getUid());

        // The first proposal is vehicle 2002. Booking it and confirming returns to the main
        // screen, and the listed booking must end at the searched 17:00.
        proposals.get(0).findViewById(R.id.button_book).performClick();
        ConfirmBookingActivity confirm = follow(screen, ConfirmBookingActivity.class);
        confirm.findViewById(R.id.button_book).performClick();
        startedBy(confirm, BaseMainActivity.class);
        assertEquals(at(1, 17, 0).getTimeInMillis(), listedBooking("2002", at(1, 15, 0)).end().getTimeInMillis());
    }

    private static String text(StationActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the vehicle screen's map just above the place: the texts of the marker window that opens. */
    private static List<String> markerWindowAt(VehicleActivity vehicleScreen, LatLng place) {
        MapView mapView = vehicleScreen.findViewById(R.id.layout_map_view);
        // A one-element array receives the map from the callback, since the lambda can only write
        // to an effectively final variable.
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(ready -> map[0] = ready);
        idleUntil(() -> map[0] != null);
        Point at = map[0].getProjection().toScreenLocation(place);
        // Screen y grows downward, so subtracting 2 moves the tap slightly above the place, onto
        // the marker.
        at.y -= 2;
        MapScreen.tap(mapView, at);
        return MapScreen.infoTexts(mapView);
    }

    private static List<VehicleCardView> cards(StationActivity screen, int listId) {
        return views(screen.findViewById(listId), VehicleCardView.class);
    }

    private static String uids(List<VehicleCardView> cards) {
        // Produces a text such as "[2002, 2003, 2004]" in card order, so the whole list is
        // compared in one assertion.
        return cards.stream().map(card -> card.vehicle.getVehicleUID()).collect(Collectors.toList()).toString();
    }
}
