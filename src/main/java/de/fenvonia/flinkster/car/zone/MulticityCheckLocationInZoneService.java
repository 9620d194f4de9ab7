/*
 * Zone check for multicity bookings. It replaces only the zone request: instead of asking HAL3
 * with the station's KML link, it runs an MCZoneAsynTask and tests the returned zone text against
 * the captured location. The station argument is ignored. The task isn't stored in a field, so
 * cancelCheckService does not stop it.
 */
package de.fenvonia.flinkster.car.zone;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.kml.KMLZone;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.map.multicity.MCZoneAsynTask;

public class MulticityCheckLocationInZoneService extends CheckLocationInZoneService {
    
    public MulticityCheckLocationInZoneService(HAL3Client client, Booking booking, OnCheckCompletedListener listener, Account account) {
        super(client, booking, listener, account);
    }
    
    @Override
    protected void requestZone(LatLng location, Station station){
        // Each call starts a new task, which holds only the location to test.
        new ZoneTask(location).executeParallel();
    }
    
    private class ZoneTask extends MCZoneAsynTask {
        private LatLng input;
        
        public ZoneTask(LatLng input){
            this.input = input;
        }
        
        @Override
        protected void onPostExecute(String result){
            // The task's string result is parsed into a KMLZone and passed to the shared polygon
            // test, which reports INSIDE or OUTSIDE.
            KMLZone zone = new KMLZone(result);
            checkZoneContainsLocation(zone, input);
        }
    }

}
