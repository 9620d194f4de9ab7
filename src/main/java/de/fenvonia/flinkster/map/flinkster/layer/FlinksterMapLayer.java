/*
 * For each search, asks the server for the stations inside the visible bounds and for booking
 * proposals. These are two requests whose answers come back in either order through local
 * broadcast receivers. Both receivers write into the shared fields (stations, proposals, the two
 * answered flags and searchError) and compare the search id they captured with currentSearchId, so
 * a late answer of an older search is ignored. If the stations arrive first, they are posted at
 * once as pending markers. Once both have answered, showResult merges them into one group per
 * station, posts the groups and reports completion.
 */
package de.fenvonia.flinkster.map.flinkster.layer;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingsGroupedByStation;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingProposalsRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationsByGeoPosRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalsResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetStationsByGeoPosResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinksterProposalDefault;
import de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinksterProposalPending;
import de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinksterProposalValidated;
import de.fenvonia.flinkster.map.generic.GenericMarkerMapLayer;
import de.fenvonia.flinkster.map.generic.MapElement;
import de.fenvonia.flinkster.map.generic.MarkerStateEntry;
import de.fenvonia.flinkster.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * The stations in the visible part of the map, each with the proposals the search found there for
 * the search timeframe. The stations are shown as pending until the proposals have arrived; then a
 * station with proposals is validated, one without stays at the default state.
 */
public class FlinksterMapLayer extends GenericMarkerMapLayer<BookingsGroupedByStation> {

	@Inject
	HAL3Client hal3Client;

	@Inject
	AccountManager accountManager;

	/**
	 * Kept so that startSearch and clear can unregister an answer that is still outstanding.
	 */
	private ResponseReceiver stationsReceiver;
	private ResponseReceiver proposalsReceiver;

	private List<Station> stations;
	private List<BookingProposal> proposals;
	/**
	 * Set when the matching request has answered, successfully or not; the later of the two
	 * answers triggers showResult.
	 */
	private boolean stationsAnswered;
	private boolean proposalsAnswered;
	/**
	 * Sent with the completion event. A stations error overwrites a proposals error; a proposals
	 * error is stored only if no error is set yet.
	 */
	private HAL3Error searchError;

	/**
	 * Groups posted before the proposals arrived.
	 */
	private final Set<BookingsGroupedByStation> pendingGroups = Collections
			.newSetFromMap(new IdentityHashMap<BookingsGroupedByStation, Boolean>());

	public FlinksterMapLayer(Context context, int identifier, boolean defaultState) {
		super(context, identifier, defaultState);
	}

	@Override
	public int getLayerIconRes() {
		return R.drawable.marker_car_matched;
	}

	@Override
	public int getLayerLabelRes() {
		return R.string.layer_stations_label;
	}

	@Override
	public void startSearch(long searchId, SearchSettings searchSettings) {
		// Drops the receivers of the previous search before its state is reset, so its answers can
		// no longer write into the fields reset below.
		unregisterReceivers();
		currentSearchId = searchId;
		stations = null;
		proposals = null;
		stationsAnswered = false;
		proposalsAnswered = false;
		searchError = null;
		pendingGroups.clear();

		Account account = accountManager.getCurrent();

		// Without visible bounds no stations are requested. The stations side counts as answered
		// with an empty list, so the proposals answer alone triggers showResult and only the
		// stations that proposals start at are shown.
		LatLngBounds bounds = searchSettings.visibleSearchBounds();
		if (bounds != null) {
			stationsReceiver = createStationsReceiver(searchId);
			hal3Client.getStationsByGeoPos(new GetStationsByGeoPosRequest(bounds), stationsReceiver, account);
		} else {
			stationsAnswered = true;
			stations = new ArrayList<Station>();
		}

		proposalsReceiver = createProposalsReceiver(searchId);
		hal3Client.getBookingProposals(new GetBookingProposalsRequest(searchSettings), proposalsReceiver, account);
	}

	private ResponseReceiver createStationsReceiver(final long searchId) {
		return new ResponseReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each receiver handles one answer: it unregisters itself before the search id
				// check, so a stale answer is unregistered too.
				LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
				if (searchId != currentSearchId) {
					return;
				}
				stationsAnswered = true;
				// A failed request still counts as answered, with an empty list, so the other
				// answer is not left waiting.
				if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
					stations = ((GetStationsByGeoPosResponse) intent.getSerializableExtra("RESULT")).getStations();
				} else {
					stations = new ArrayList<Station>();
					searchError = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
				}

				// Stations arriving first are shown as pending. If the proposals are already in,
				// the final result is shown at once, with no pending phase.
				if (proposalsAnswered) {
					showResult(searchId);
				} else {
					showPendingStations();
				}
			}
		};
	}

	private ResponseReceiver createProposalsReceiver(final long searchId) {
		return new ResponseReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
				if (searchId != currentSearchId) {
					return;
				}
				proposalsAnswered = true;
				if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
					proposals = ((GetBookingProposalsResponse) intent.getSerializableExtra("RESULT")).getBookingProposals();
				} else {
					proposals = new ArrayList<BookingProposal>();
					HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
					// A stations error that arrived earlier takes precedence.
					if (searchError == null) {
						searchError = error;
					}
				}

				// If the stations have not answered yet, nothing is shown; their receiver calls
				// showResult later.
				if (stationsAnswered) {
					showResult(searchId);
				}
			}
		};
	}

	private void showPendingStations() {
		List<BookingsGroupedByStation> groups = new ArrayList<BookingsGroupedByStation>();
		for (Station station : stations) {
			// A group with null proposals. Only its identity in pendingGroups tells it apart from
			// an empty final group.
			BookingsGroupedByStation group = new BookingsGroupedByStation(station, null);
			pendingGroups.add(group);
			groups.add(group);
		}
		postMarkerData(groups);
	}

	/**
	 * Every station of the region, and every station a proposal starts at, with its proposals that
	 * match the search timeframe (the server may offer others, moved to a later time).
	 */
	private void showResult(long searchId) {
		// LinkedHashMap keeps the region's station order and appends stations known only from
		// proposals after it.
		Map<String, Station> stationsByUid = new LinkedHashMap<String, Station>();
		for (Station station : stations) {
			stationsByUid.put(station.getUid(), station);
		}

		Map<String, List<BookingProposal>> proposalsByUid = new LinkedHashMap<String, List<BookingProposal>>();
		for (BookingProposal proposal : proposals) {
			Station station = proposal.getStation();
			if (station == null || station.getUid() == null || !proposal.isQualitiesMatched()) {
				continue;
			}
			// A region station keeps its own object; a proposal's station is added only when its
			// uid is new.
			if (!stationsByUid.containsKey(station.getUid())) {
				stationsByUid.put(station.getUid(), station);
			}
			List<BookingProposal> stationProposals = proposalsByUid.get(station.getUid());
			if (stationProposals == null) {
				stationProposals = new ArrayList<BookingProposal>();
				proposalsByUid.put(station.getUid(), stationProposals);
			}
			stationProposals.add(proposal);
		}

		// Example: region stations A and B, with p1 at B, p2 at C and an unmatched p3 at B, give
		// groups A with no proposals, B with p1, and C with p2.
		List<BookingsGroupedByStation> groups = new ArrayList<BookingsGroupedByStation>();
		for (Station station : stationsByUid.values()) {
			List<BookingProposal> stationProposals = proposalsByUid.get(station.getUid());
			groups.add(new BookingsGroupedByStation(station,
					stationProposals == null ? new ArrayList<BookingProposal>() : stationProposals));
		}

		postMarkerData(groups);
		searchCompleted(searchId, searchError);
	}

	@Override
	protected String keyOf(BookingsGroupedByStation value) {
		// A station's pending group and its final group have the same uid, so updateMarkers reuses
		// the marker and refreshes an open info window.
		return value.getStation().getUid();
	}

	@Override
	protected int iconOf(BookingsGroupedByStation value) {
		// Pending and empty groups share the unavailable-station icon. updateMarkers calls this
		// before createMarkerState, while the group is still in pendingGroups.
		if (pendingGroups.contains(value) || value.isEmpty()) {
			return ResourceUtils.getUnavailableStationDrawableId(value.getStation());
		}
		return ResourceUtils.getStationDrawableId(value.getStation());
	}

	@Override
	protected String titleOf(BookingsGroupedByStation value) {
		return value.getStation().getName();
	}

	@Override
	protected MarkerStateEntry<?> createMarkerState(BookingsGroupedByStation value, Marker marker, int icon,
			MarkerStateEntry<?> previous) {
		MapElement<BookingsGroupedByStation> element = new MapElement<BookingsGroupedByStation>(value, marker, icon);
		// remove succeeds only once and only for the exact object posted as pending. Because the
		// set compares by identity, a final group with equal content never counts as pending.
		if (pendingGroups.remove(value)) {
			return new MarkerStateFlinksterProposalPending(element);
		} else if (value.isEmpty()) {
			return new MarkerStateFlinksterProposalDefault(element);
		}
		return new MarkerStateFlinksterProposalValidated(element);
	}

	@Override
	public void clear() {
		super.clear();
		// After super.clear has removed the markers and reset the search id, outstanding answers
		// are unregistered and pending marks are dropped.
		unregisterReceivers();
		pendingGroups.clear();
	}

	private void unregisterReceivers() {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
		// Each receiver is set to null after unregistering, so repeated calls do nothing.
		if (stationsReceiver != null) {
			broadcastManager.unregisterReceiver(stationsReceiver);
			stationsReceiver = null;
		}
		if (proposalsReceiver != null) {
			broadcastManager.unregisterReceiver(proposalsReceiver);
			proposalsReceiver = null;
		}
	}
}
