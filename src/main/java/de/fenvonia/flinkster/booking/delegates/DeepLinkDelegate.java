package de.fenvonia.flinkster.booking.delegates;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.booking.viewinterface.IListBookingProposalsView;

import java.util.ArrayList;

/**
 * Availability check for a deep link, which names only a place and the rental object id of a
 * vehicle: searches the proposals around the place (the radius of the search settings) and
 * matches the vehicle by its rental object id.
 */
public class DeepLinkDelegate extends ProposalsActivityDelegate {

    public DeepLinkDelegate(HAL3Client hal3Client, SearchSettings searchSettings, IListBookingProposalsView view) {
        super(hal3Client, searchSettings, view);
    }

    @Override
    protected void setSearchPlace(SearchSettings settings, Station station) {
        settings.searchLocation(station.getGeoPos());
    }

    @Override
    protected BookingProposal findProposal(ArrayList<BookingProposal> proposals, Station station, Vehicle vehicle) {
        for (BookingProposal proposal : proposals) {
            if (vehicle.getRentalId().equalsIgnoreCase(proposal.getVehicle().getRentalId())) {
                return proposal.isQualitiesMatched() ? proposal : null;
            }
        }
        return null;
    }
}
