/*
 * Reuses the vehicle detail screen for multicity vehicles. It also reads a multicity proposal from
 * the extras and draws the vehicle with the multicity marker icon instead of the icon chosen by
 * company.
 */
package de.fenvonia.flinkster.station;

import android.os.Bundle;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.bw.R;

/**
 * Shows details of a multicity vehicle like class, equipment or damages.
 * In fact it is used as a vehicle but holds a multicity proposal.
 */
public class MulticityVehicleActivity extends AbstractVehicleActivity {
    /**
     * Read from the "proposal" extra, and null when that key is absent.
     */
    private MulticityRawProposal proposal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds nothing to the parent's onCreate, which calls the overridden extractParameters
        // below.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void extractParameters(Bundle extras) {
        // The parent reads the vehicle and station id first and already calls finish on null
        // extras, so the else branch below calls finish a second time.
        super.extractParameters(extras);
        if (extras != null) {
            if (extras.containsKey("proposal")) {
                proposal = (MulticityRawProposal) extras
                        .getSerializable("proposal");
            }
        } else {
            finish();
        }
    }

    @Override
    protected MarkerOptions markerOptions(Vehicle vehicle) {
        return new MarkerOptions()
                .position(vehicle.getGeoPos())
                .title(vehicle.getName())
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.marker_multicity));
    }

}
