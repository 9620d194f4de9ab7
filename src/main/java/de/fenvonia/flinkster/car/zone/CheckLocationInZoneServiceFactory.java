/*
 * Chooses the zone-check implementation from the booking. Multicity bookings get the variant that
 * loads the zone through MCZoneAsynTask, and all others get the variant that keeps the base HAL3
 * zone request.
 */
package de.fenvonia.flinkster.car.zone;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.persistent.Account;

public class CheckLocationInZoneServiceFactory {
    
    public CheckLocationInZoneService getCheckLocationInZoneService(HAL3Client client, Booking booking, CheckLocationInZoneService.OnCheckCompletedListener listener, Account account){
        if(booking.isMulticity()){
            return new MulticityCheckLocationInZoneService(client, booking, listener, account);
        }else{
            return new ParkraumquartierCheckLocationInZoneService(client, booking, listener, account);
        }
    }

}
