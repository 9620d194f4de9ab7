package de.fenvonia.flinkster.station;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.availability.AvailabilityActivity;
import de.fenvonia.flinkster.booking.ConfirmBookingActivity;
import de.fenvonia.flinkster.booking.ProposalTimeframeActivity;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.constants.IntentKeys;

import javax.inject.Inject;

/**
 * The station screen: the station's details (StationDetailFragment), its proposals for the
 * search timeframe (StationProposalsFragment) and all its vehicles (StationVehiclesFragment), one
 * below the other.
 * <p>
 * Extras: "station" (Station, required; at least uid and position, the details are loaded when
 * the station is not a full one). Without it the screen finishes.
 * <p>
 * The card actions lead on: details to VehicleActivity, bookings to AvailabilityActivity, book to
 * ProposalTimeframeActivity, or for a proposal to ConfirmBookingActivity.
 */
public class StationActivity extends BaseActivity implements OnVehicleCardActionListener {

    public static final String EXTRA_STATION = "station";

    @Inject
    AnalyticManager analyticManager;

    private Station station;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        station = extras == null ? null : (Station) extras.getSerializable(EXTRA_STATION);
        if (station == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_station);
        setupActionBar();

        // On recreation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(de.fenvonia.flinkster.R.id.station_detail_container, withStation(new StationDetailFragment()))
                    .add(de.fenvonia.flinkster.R.id.station_proposals_container, withStation(new StationProposalsFragment()))
                    .add(de.fenvonia.flinkster.R.id.station_vehicles_container, withStation(new StationVehiclesFragment()))
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        analyticManager.sendScreen(this, "station");
    }

    private Fragment withStation(Fragment fragment) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(EXTRA_STATION, station);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        updateTitle(station);
    }

    /**
     * Shows the station's name as title, once it is known.
     */
    void updateTitle(Station station) {
        if (station.getName() != null) {
            setTitle(station.getName());
        } else {
            setTitle(getString(R.string.activity_station));
        }
    }

    @Override
    public void details(Vehicle vehicle) {
        Intent intent = new Intent(this, VehicleActivity.class);
        intent.putExtra(IntentKeys.STATION_UID.name(), station.getUid());
        intent.putExtra("vehicle", vehicle);
        startActivity(intent);
    }

    @Override
    public void bookings(Vehicle vehicle) {
        startActivity(availabilityIntent(vehicle));
    }

    @Override
    public void book(Vehicle vehicle) {
        Intent intent = new Intent(this, ProposalTimeframeActivity.class);
        intent.putExtra("station", station);
        intent.putExtra("vehicle", vehicle);
        startActivity(intent);
    }

    /**
     * The occupancy of a proposal's vehicle; booking from there uses the proposal.
     */
    void bookings(BookingProposal proposal) {
        Intent intent = availabilityIntent(proposal.getVehicle());
        intent.putExtra("bookProposal", proposal);
        startActivity(intent);
    }

    /**
     * Goes straight to the confirmation of a proposal found for the search timeframe.
     */
    void book(BookingProposal proposal) {
        Intent intent = new Intent(this, ConfirmBookingActivity.class);
        intent.putExtra("bookProposal", proposal);
        intent.putExtra("vehicle", proposal.getVehicle());
        startActivity(intent);
    }

    private Intent availabilityIntent(Vehicle vehicle) {
        Intent intent = new Intent(this, AvailabilityActivity.class);
        intent.putExtra("vehicle.uid", vehicle.getVehicleUID());
        intent.putExtra(IntentKeys.STATION_UID.name(), station.getUid());
        intent.putExtra("vehicle", vehicle);
        intent.putExtra("station", station);
        return intent;
    }
}
