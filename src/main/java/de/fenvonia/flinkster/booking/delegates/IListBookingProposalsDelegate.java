package de.fenvonia.flinkster.booking.delegates;

import android.util.Pair;

import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.persistent.Account;

import java.util.Calendar;

/**
 * Checks whether a vehicle can be booked in a timeframe. The answer goes to the
 * IListBookingProposalsView the delegate was made for.
 */
public interface IListBookingProposalsDelegate {

    void startSearch(Pair<Calendar, Calendar> timeframe, Station station, Vehicle vehicle, Account account);
}
