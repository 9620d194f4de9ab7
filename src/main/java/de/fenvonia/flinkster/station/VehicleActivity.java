package de.fenvonia.flinkster.station;

import android.os.Bundle;

/**
 * Shows details of a station vehicle like class, equipment or damages.
 * <p>
 * Extras: "vehicle" (Vehicle) and IntentKeys.STATION_UID (String, the uid of its station).
 *
 * @see AbstractVehicleActivity
 */
public class VehicleActivity extends AbstractVehicleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
