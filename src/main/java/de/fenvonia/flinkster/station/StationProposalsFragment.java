/*
 * Shows the proposals of one station for the search timeframe in a list of cards. onCreateView
 * wires the list with a card builder whose actions come from the inner listener, shows the
 * timeframe from the injected search settings and starts the proposal request. The reply fills the
 * proposals field, which the listener later searches to turn a tapped vehicle back into its
 * proposal. A status line shows loading, failure or the empty result, and it is hidden only when
 * there are proposals to list.
 */
package de.fenvonia.flinkster.station;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingsGroupedByStation;
import de.fenvonia.flinkster.api.hal3.requests.GetStationProposalsRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalsResponse;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.flinkster.station.viewbuilder.BookingCardViewBuilder;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.views.NonScrollingListView;
import de.fenvonia.flinkster.views.TimeframeView;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The station's proposals for the search timeframe (Api.listBookingProposals through
 * GetStationProposalsRequest) as cards. Booking a proposal goes straight to its confirmation.
 * The hosting activity must be a StationActivity.
 * <p>
 * Argument: "station" (Station).
 */
public class StationProposalsFragment extends FlinksterBaseFragment {

    @Inject
    HAL3Client hal3Client;

    @Inject
    AccountManager accountManager;

    @Inject
    SearchSettings searchSettings;

    @Inject
    FormattingHelper formattingHelper;

    private NonScrollingListView proposalList;
    private TextView statusView;
    /**
     * Holds the receiver of the request still awaited, or null once it has answered or been
     * unregistered.
     */
    private ResponseReceiver proposalsReceiver;
    /**
     * Assigned in showProposals before any card is added, so every card action finds it set.
     */
    private BookingsGroupedByStation proposals;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_station_proposals, container, false);
        proposalList = (NonScrollingListView) rootView.findViewById(de.fenvonia.flinkster.R.id.station_proposal_list);
        proposalList.setViewBuilder(new BookingCardViewBuilder(inflater, R.layout.card_station_proposal_view,
                new ProposalCardActionListener(), formattingHelper));
        statusView = (TextView) rootView.findViewById(de.fenvonia.flinkster.R.id.station_proposals_status);

        // The start time is validated before the timeframe is read for display and before the
        // request is built from the same settings.
        searchSettings.validateStartTime();
        TimeframeView timeframeView = (TimeframeView) rootView.findViewById(de.fenvonia.flinkster.R.id.timeframe);
        timeframeView.updateTimeframe(formattingHelper, searchSettings.cloneBegin(), searchSettings.cloneEnd());

        Station station = (Station) getArguments().getSerializable(StationActivity.EXTRA_STATION);
        // Loading starts on every view creation, so a recreated view loads its proposals again.
        loadProposals(station);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering a pending receiver keeps a late reply from touching views of a destroyed
        // layout.
        if (proposalsReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(proposalsReceiver);
            proposalsReceiver = null;
        }
        super.onDestroyView();
    }

    private void loadProposals(final Station station) {
        // The status line stays visible with the loading text until the reply arrives; on failure
        // the same line shows the failure text.
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(R.string.station_loading);

        proposalsReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver serves one reply, and clearing the field tells onDestroyView there
                // is nothing left to unregister.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                proposalsReceiver = null;
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    ArrayList<BookingProposal> list = ((GetBookingProposalsResponse) intent.getSerializableExtra("RESULT")).getBookingProposals();
                    // The flat list is grouped with its station, so that findProposal can later
                    // map a vehicle to its proposal.
                    showProposals(new BookingsGroupedByStation(station, list));
                } else {
                    statusView.setText(R.string.station_load_failed);
                    // Besides the status text, the failed intent is handed to the base fragment's
                    // handleError.
                    handleError(intent);
                }
            }
        };
        // The same search settings feed both the timeframe view and this request.
        hal3Client.getStationProposals(new GetStationProposalsRequest(searchSettings, station), proposalsReceiver,
                accountManager.getCurrent());
    }

    private void showProposals(BookingsGroupedByStation proposals) {
        this.proposals = proposals;
        // Clearing first keeps the list from holding cards from an earlier result.
        proposalList.clearItems();
        // An empty result leaves the status line visible with the no-proposals text.
        if (proposals.isEmpty()) {
            statusView.setText(R.string.station_no_proposals);
        } else {
            statusView.setVisibility(View.GONE);
            // Cards for these proposals are built by the BookingCardViewBuilder set in
            // onCreateView.
            proposalList.addItems(proposals.getAllProposals());
        }
    }

    /**
     * Details go to the vehicle screen; bookings and book keep the proposal of the vehicle.
     */
    private class ProposalCardActionListener implements OnVehicleCardActionListener {

        /**
         * This relies on the host being a StationActivity; a plain vehicle details screen is
         * opened, without the proposal.
         */
        @Override
        public void details(Vehicle vehicle) {
            ((StationActivity) getActivity()).details(vehicle);
        }

        /**
         * findProposal maps the tapped vehicle back to its proposal in the loaded set, so the
         * availability screen gets the proposal along with the vehicle.
         */
        @Override
        public void bookings(Vehicle vehicle) {
            ((StationActivity) getActivity()).bookings(proposals.findProposal(vehicle));
        }

        /**
         * The confirmation opens for the proposal found, not for the bare vehicle as the
         * activity's own book action does.
         */
        @Override
        public void book(Vehicle vehicle) {
            ((StationActivity) getActivity()).book(proposals.findProposal(vehicle));
        }
    }
}
