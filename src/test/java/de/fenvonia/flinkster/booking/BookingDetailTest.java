/*
 * Opens the booking list through BookingListScreen, clicks the detail button in the row of booking
 * 5000045, and checks the texts the detail activity shows for petrol card, station and vehicle.
 * The screen is kept in a field so that closeScreens can close it after each test, even when an
 * assertion failed. The field stays null if open threw.
 */
package de.fenvonia.flinkster.booking;

import static de.fenvonia.flinkster.bookinglist.BookingListScreen.text;
import static de.fenvonia.flinkster.bookinglist.BookingListScreen.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.bookinglist.BookingListScreen;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInServer;
import standin.StandInTestRunner;

/**
 * The detail of booking 5000045 of customer 1000123 (stubs/server/data/bookings.json), whose Ford
 * Focus at Berlin Ostkreuz carries petrol card 33.
 */
@RunWith(StandInTestRunner.class)
public class BookingDetailTest {

    private BookingListScreen screen;

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    @After
    public void closeScreens() {
        // screen stays null if BookingListScreen.open failed, so there is nothing to close.
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void detailFromTheListShowsTheFullBookingAndThePetrolCard() {
        screen = BookingListScreen.open();
        screen.row("5000045").findViewById(R.id.button_booking_detail).performClick();
        // The detail activity is taken from what screen.main started after the click.
        BookingDetailActivity detail = screen.start(BookingDetailActivity.class, screen.main);

        View content = detail.findViewById(android.R.id.content);
        // The petrol card shows only once the detail has loaded, so every text is read after this
        // wait.
        waitFor(() -> detail.findViewById(R.id.card_petrol).isShown());
        assertEquals("PIN: 4033", text(content, R.id.text_petrol_card_pin));
        assertEquals("Tankkarte, gilt an allen Partnertankstellen", text(content, R.id.text_petrol_card_description));
        assertEquals("Berlin Ostkreuz", text(content, R.id.station_name));
        assertEquals("Ford Focus", text(content, R.id.vehicle_name));
    }
}
