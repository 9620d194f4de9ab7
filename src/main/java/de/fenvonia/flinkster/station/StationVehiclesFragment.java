/*
 * Fragment that loads the vehicles of one station and lists them as cards. onCreateView wires the
 * list to a VehicleCardViewBuilder, reads the station from the arguments and starts the request.
 * The answer arrives as a local broadcast in vehiclesReceiver, which fills the list or shows an
 * error. The receiver is held in a field only while the request is pending, so onDestroyView can
 * unregister it when the view goes before the answer.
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
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.requests.GetVehiclesByStationRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetVehiclesByStationResponse;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.flinkster.station.viewbuilder.VehicleCardViewBuilder;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.views.NonScrollingListView;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * All vehicles of the station (Api.listVehiclesByStation) as cards. The card actions go to the
 * hosting activity, which must implement OnVehicleCardActionListener.
 * <p>
 * Argument: "station" (Station).
 */
public class StationVehiclesFragment extends FlinksterBaseFragment {

    @Inject
    HAL3Client hal3Client;

    @Inject
    AccountManager accountManager;

    @Inject
    FormattingHelper formattingHelper;

    private NonScrollingListView vehicleList;
    private TextView statusView;
    /**
     * Non-null only between sending the request and its answer; each path that drops it also
     * unregisters it.
     */
    private ResponseReceiver vehiclesReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_station_vehicles, container, false);
        vehicleList = (NonScrollingListView) rootView.findViewById(de.fenvonia.flinkster.R.id.station_vehicle_list);
        // The cast throws a ClassCastException if the hosting activity does not implement
        // OnVehicleCardActionListener.
        vehicleList.setViewBuilder(new VehicleCardViewBuilder(inflater, R.layout.card_station_vehicle_view,
                (OnVehicleCardActionListener) getActivity(), formattingHelper));
        statusView = (TextView) rootView.findViewById(de.fenvonia.flinkster.R.id.station_vehicles_status);

        // The arguments must hold the station under StationActivity.EXTRA_STATION; without it
        // station is null and loadVehicles fails on getUid.
        Station station = (Station) getArguments().getSerializable(StationActivity.EXTRA_STATION);
        loadVehicles(station);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops a still pending answer from reaching views that no longer exist.
        if (vehiclesReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(vehiclesReceiver);
            vehiclesReceiver = null;
        }
        super.onDestroyView();
    }

    private void loadVehicles(Station station) {
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(R.string.station_loading);

        vehiclesReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver handles one answer only: it unregisters itself and clears the
                // field, so onDestroyView does not unregister it a second time.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                vehiclesReceiver = null;
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    ArrayList<Vehicle> vehicles = ((GetVehiclesByStationResponse) intent.getSerializableExtra("RESULT")).getVehicles();
                    if (vehicles != null) {
                        for (Vehicle vehicle : vehicles) {
                            // Links each vehicle back to the station it was loaded for.
                            vehicle.setStation(station);
                        }
                    }
                    // A null list counts as empty, so the no-vehicles text shows instead of a
                    // crash.
                    showVehicles(vehicles == null ? new ArrayList<Vehicle>() : vehicles);
                } else {
                    statusView.setText(R.string.station_load_failed);
                    // handleError comes from FlinksterBaseFragment and gets the intent of the
                    // failed response.
                    handleError(intent);
                }
            }
        };
        hal3Client.getVehiclesByStation(new GetVehiclesByStationRequest(station.getUid()), vehiclesReceiver,
                accountManager.getCurrent());
    }

    private void showVehicles(ArrayList<Vehicle> vehicles) {
        vehicleList.clearItems();
        vehicleList.addItems(vehicles);
        // loadVehicles made the status view visible with the loading text; here it either says
        // that the station has no vehicles or disappears.
        if (vehicles.isEmpty()) {
            statusView.setText(R.string.station_no_vehicles);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }
}
