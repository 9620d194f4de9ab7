/*
 * Asks HAL3Client for car2go proposals around the search settings and waits for a single local
 * broadcast with the answer. Each startSearch drops the receiver of an earlier request, so only
 * the newest request can still deliver. A successful answer becomes markers, keyed by the
 * vehicle's rental id, each with a new MarkerStateCar2GoProposal; success or failure is then
 * reported with the search id. clear removes the markers and stops waiting for an answer.
 */
package de.fenvonia.flinkster.map.car2go.layer;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.Marker;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.booking.Car2GoProposal;
import de.fenvonia.flinkster.api.hal3.requests.GetCar2GoProposalsRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetCar2GoProposalsResponse;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.map.car2go.element.MarkerStateCar2GoProposal;
import de.fenvonia.flinkster.map.generic.GenericMarkerMapLayer;
import de.fenvonia.flinkster.map.generic.MapElement;
import de.fenvonia.flinkster.map.generic.MarkerStateEntry;

import javax.inject.Inject;

/**
 * The car2go vehicles the server proposes around the search location. The info window of one
 * leads to the confirmation of its booking.
 */
public class Car2GoLayer extends GenericMarkerMapLayer<Car2GoProposal> {

	@Inject
	HAL3Client hal3Client;

	@Inject
	AccountManager accountManager;

	private ResponseReceiver proposalsReceiver;

	public Car2GoLayer(Context context, int identifier, boolean defaultState) {
		super(context, identifier, defaultState);
	}

	@Override
	public int getLayerIconRes() {
		return R.drawable.marker_car2go;
	}

	@Override
	public int getLayerLabelRes() {
		return R.string.layer_car2go_label;
	}

	@Override
	public void startSearch(final long searchId, SearchSettings searchSettings) {
		// Dropping the earlier receiver leaves the newest request as the only one that can still
		// deliver.
		unregisterReceiver();
		// Example: MapLayerManager starts search 5 after search 4; the receiver of 4 captured
		// searchId 4, which no longer matches currentSearchId 5, so a late answer to 4 is dropped.
		currentSearchId = searchId;
		proposalsReceiver = new ResponseReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// There is one answer per request, so the receiver unregisters itself on the first
				// broadcast.
				LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
				if (searchId != currentSearchId) {
					return;
				}
				if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
					postMarkerData(((GetCar2GoProposalsResponse) intent.getSerializableExtra("RESULT")).getProposals());
					// Markers are posted before the completion report, so they are in place once
					// the search counts as done.
					searchCompleted(searchId, null);
				} else {
					searchCompleted(searchId, (HAL3Error) intent.getSerializableExtra("RESULT_ERROR"));
				}
			}
		};
		hal3Client.getBookingProposals(new GetCar2GoProposalsRequest(searchSettings), proposalsReceiver,
				accountManager.getCurrent());
	}

	@Override
	protected String keyOf(Car2GoProposal value) {
		// The rental id is the key of the vehicle's marker.
		return value.getVehicle().getRentalId();
	}

	@Override
	protected int iconOf(Car2GoProposal value) {
		return R.drawable.marker_car2go;
	}

	@Override
	protected String titleOf(Car2GoProposal value) {
		return value.getVehicle().getName();
	}

	@Override
	protected MarkerStateEntry<?> createMarkerState(Car2GoProposal value, Marker marker, int icon,
			MarkerStateEntry<?> previous) {
		// The previous state is not reused; each update builds a fresh one.
		return new MarkerStateCar2GoProposal(new MapElement<Car2GoProposal>(value, marker, icon));
	}

	@Override
	public void clear() {
		super.clear();
		// Also keeps a pending answer from drawing markers after the clear.
		unregisterReceiver();
	}

	private void unregisterReceiver() {
		if (proposalsReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(proposalsReceiver);
			proposalsReceiver = null;
		}
	}
}
