/*
 * Shows the station from the fragment arguments at once. When that station is not a full one, it
 * requests the station by uid and redraws from the reply. The pending request's receiver is held
 * in a field so onDestroyView can unregister it; a reply that arrives first unregisters itself and
 * clears the field. On success the title of a hosting StationActivity is updated too. On failure
 * the error goes to the base fragment's handleError, and the partial station stays on screen.
 */
package de.fenvonia.flinkster.station;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.StationAccess;
import de.fenvonia.flinkster.api.hal3.requests.GetStationRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetStationResponse;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;

import javax.inject.Inject;

/**
 * The station's name, address and access notes. A station without its access information is
 * loaded in full first (Api.getStation).
 * <p>
 * Argument: "station" (Station).
 */
public class StationDetailFragment extends FlinksterBaseFragment {

    @Inject
    HAL3Client hal3Client;

    @Inject
    AccountManager accountManager;

    /**
     * Kept for setText, which looks each row up on every call.
     */
    private View rootView;
    private ResponseReceiver stationReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_station_detail, container, false);

        // StationActivity sets this argument on each of its fragments.
        Station station = (Station) getArguments().getSerializable(StationActivity.EXTRA_STATION);
        // The partial station is drawn first, so name and address appear while the full one loads.
        showStation(station);
        // A station that is already full is not requested again.
        if (!station.isFullStation()) {
            loadStation(station);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering a pending receiver keeps a late reply from writing into a destroyed view.
        if (stationReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(stationReceiver);
            stationReceiver = null;
        }
        super.onDestroyView();
    }

    private void loadStation(Station station) {
        stationReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver serves a single reply; clearing the field tells onDestroyView there
                // is nothing left to unregister.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                stationReceiver = null;
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    Station fullStation = ((GetStationResponse) intent.getSerializableExtra("RESULT")).getStation();
                    // The full station rewrites every row, including rows hidden earlier because
                    // the partial station lacked them.
                    showStation(fullStation);
                    // The instanceof test lets the fragment sit in another activity, where no
                    // title update happens.
                    if (getActivity() instanceof StationActivity) {
                        ((StationActivity) getActivity()).updateTitle(fullStation);
                    }
                } else {
                    handleError(intent);
                }
            }
        };
        // Only the uid goes into the request; the current account is passed along with it.
        hal3Client.getStation(new GetStationRequest(station.getUid()), stationReceiver, accountManager.getCurrent());
    }

    private void showStation(Station station) {
        setText(de.fenvonia.flinkster.R.id.text_station_name, station.getName());
        setText(de.fenvonia.flinkster.R.id.text_station_address, station.longAddressString());

        // Without access data, all three note rows are hidden.
        StationAccess access = station.getAccess();
        setText(de.fenvonia.flinkster.R.id.text_station_location_note, access == null ? null : access.locationNote());
        setText(de.fenvonia.flinkster.R.id.text_station_transport, access == null ? null : access.publicTransportation());
        setText(de.fenvonia.flinkster.R.id.text_station_parking, access == null ? null : access.parking());
    }

    /**
     * An empty value hides its row (the text's parent holds the label).
     */
    private void setText(int viewId, String text) {
        // TextUtils.isEmpty treats null and "" alike, so both hide the row, and TextView shows
        // null as empty text.
        TextView textView = (TextView) rootView.findViewById(viewId);
        textView.setText(text);
        ((View) textView.getParent()).setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
