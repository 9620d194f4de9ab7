package de.fenvonia.flinkster.booking.delegates;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingsGroupedByStation;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingProposalsRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalsResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.booking.viewinterface.IListBookingProposalsView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Checks the availability of a station's vehicle: asks for the station's proposals in the
 * timeframe (Api.listBookingProposals) and answers the view with the vehicle's proposal if it
 * keeps the timeframe, otherwise with handleNotAvailable, or with handleError.
 * <p>
 * The search runs on its own copy of the search settings (options, radius, number of results), so
 * the shared settings keep their timeframe and place.
 */
public class ProposalsActivityDelegate implements IListBookingProposalsDelegate {

    protected final HAL3Client hal3Client;
    protected final SearchSettings searchSettings;
    private final IListBookingProposalsView view;

    private ProposalsReceiver receiver;

    public ProposalsActivityDelegate(HAL3Client hal3Client, SearchSettings searchSettings, IListBookingProposalsView view) {
        this.hal3Client = hal3Client;
        this.searchSettings = searchSettings;
        this.view = view;
    }

    /**
     * A search still running is dropped first; only the last search answers.
     */
    @Override
    public void startSearch(Pair<Calendar, Calendar> timeframe, Station station, Vehicle vehicle, Account account) {
        cancelAvailabilityCheck();

        SearchSettings settings = new SearchSettings();
        settings.isOpenEnd(searchSettings.isOpenEnd());
        settings.isInstantAccess(searchSettings.isInstantAccess());
        settings.isPrioritizePreferred(searchSettings.isPrioritizePreferred());
        settings.maxResults(searchSettings.maxResults());
        settings.radius(searchSettings.radius());
        settings.setBegin((Calendar) timeframe.first.clone());
        settings.setEnd((Calendar) timeframe.second.clone());
        setSearchPlace(settings, station);

        receiver = new ProposalsReceiver(station, vehicle);
        hal3Client.getBookingProposals(new GetBookingProposalsRequest(settings), receiver, account);
    }

    /**
     * The answer of a running search is dropped, the view hears nothing of it.
     */
    public void cancelAvailabilityCheck() {
        if (receiver != null) {
            receiver.cancelled = true;
            receiver = null;
        }
    }

    /**
     * The station's proposals only.
     */
    protected void setSearchPlace(SearchSettings settings, Station station) {
        settings.stationUID(Integer.parseInt(station.getUid()));
    }

    /**
     * The proposal of the vehicle (by its request uid, pool or vehicle), if it keeps the asked
     * timeframe; otherwise null.
     */
    protected BookingProposal findProposal(ArrayList<BookingProposal> proposals, Station station, Vehicle vehicle) {
        BookingProposal proposal = new BookingsGroupedByStation(station, proposals).findProposal(vehicle);
        return proposal != null && proposal.isQualitiesMatched() ? proposal : null;
    }

    private class ProposalsReceiver extends ResponseReceiver {

        private final Station station;
        private final Vehicle vehicle;
        boolean cancelled;

        ProposalsReceiver(Station station, Vehicle vehicle) {
            this.station = station;
            this.vehicle = vehicle;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            if (cancelled) {
                return;
            }
            receiver = null;

            if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                GetBookingProposalsResponse response = (GetBookingProposalsResponse) intent.getSerializableExtra("RESULT");
                BookingProposal proposal = findProposal(response.getBookingProposals(), station, vehicle);
                if (proposal != null) {
                    view.onMatchedProposalFound(proposal);
                } else {
                    view.handleNotAvailable();
                }
            } else {
                view.handleError((HAL3Error) intent.getSerializableExtra("RESULT_ERROR"));
            }
        }
    }
}
