/*
 * Groups the booking proposals found at one station. The station supplies the map position, and
 * the proposal list supports access to the first entry, a list of their bookings and lookup by
 * vehicle. Both references are stored as given and are final.
 */
package de.fenvonia.flinkster.api.hal3.model.booking;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookingsGroupedByStation implements IWithGeoPos, Serializable {

    private final List<BookingProposal> proposals;
    private final Station station;

    public BookingsGroupedByStation(Station station,
                                    List<BookingProposal> proposals) {

        this.station = station;
        this.proposals = proposals;
    }


    public Station getStation() {
        return station;
    }

    @Override
    public LatLng getGeoPos() {
        // Needs a non-null station.
        return station.getGeoPos();
    }

    /**
     * Treats a null list like an empty one, so getFirstProposal returns null in both cases.
     */
    public boolean isEmpty() {
        return proposals == null || proposals.isEmpty();
    }

    public BookingProposal getFirstProposal() {
        if (!isEmpty())
            return proposals.get(0);
        return null;
    }

    /**
     * Unlike isEmpty, this has no null check, so the proposal list must not be null here, and it
     * holds one booking per proposal in list order.
     */
    public ArrayList<Booking> getAllProposals() {
        ArrayList<Booking> bookings = new ArrayList<>();
        for (BookingProposal proposal : proposals) {
            bookings.add(proposal.getBooking());
        }
        return bookings;
    }

    /**
     * Finds the {@link de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal} with the specified {@link de.fenvonia.flinkster.api.hal3.model.Vehicle}.
     */
    public BookingProposal findProposal(Vehicle vehicle) {
        for (BookingProposal proposal : proposals) {
            // Compares request uids without regard to case and returns the first match, or null
            // when none match. Each proposal needs a booking with a vehicle.
            if (proposal.getVehicle().requestUID().equalsIgnoreCase(vehicle.requestUID())) {
                return proposal;
            }
        }
        return null;
    }
}
