/*
 * Zone check used for every non-multicity booking. It adds nothing to the base class, so it
 * fetches the zone from HAL3 through the station's KML link.
 */
package de.fenvonia.flinkster.car.zone;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.persistent.Account;

public class ParkraumquartierCheckLocationInZoneService extends CheckLocationInZoneService {
    
    public ParkraumquartierCheckLocationInZoneService(HAL3Client client, Booking booking, OnCheckCompletedListener listener, Account account) {
        super(client, booking, listener, account);
    }

}
