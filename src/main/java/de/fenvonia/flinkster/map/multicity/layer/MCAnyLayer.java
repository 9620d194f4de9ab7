/*
 * Shows free-floating proposals around the search location as markers and lets subclasses narrow
 * them through accept. startSearch records the search id and asks the proposals loader for the
 * location. The listener drops any answer whose search id is no longer current, so a slow reply to
 * an older search cannot replace newer markers. Accepted proposals are posted as marker data keyed
 * by vehicle uid, and the search is then reported complete, with the error when the load failed.
 */
package de.fenvonia.flinkster.map.multicity.layer;

import android.content.Context;

import com.google.android.gms.maps.model.Marker;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.api.hal3.requests.multicity.GetMulticityProposalsRequest;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.map.generic.GenericMarkerMapLayer;
import de.fenvonia.flinkster.map.generic.MarkerStateEntry;
import de.fenvonia.flinkster.map.multicity.MCProposalsSyncLoader;
import de.fenvonia.flinkster.map.multicity.element.MapElementMCProposal;
import de.fenvonia.flinkster.map.multicity.element.MarkerStateMCProposal;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The free-floating vehicles nearest to the search location. Layers asking for the same location
 * share one download through the proposals loader.
 */
public class MCAnyLayer extends GenericMarkerMapLayer<MulticityRawProposal> {

	@Inject
	MCProposalsSyncLoader proposalsLoader;

	@Inject
	AccountManager accountManager;

	public MCAnyLayer(Context context, int identifier, boolean defaultState) {
		super(context, identifier, defaultState);
	}

	/**
	 * Whether the layer shows the vehicle of this proposal.
	 */
	protected boolean accept(MulticityRawProposal proposal) {
		// The base layer keeps every proposal; subclasses override this to filter, as
		// MCThermicLayer does by drive type.
		return true;
	}

	@Override
	public int getLayerIconRes() {
		return R.drawable.marker_multicity;
	}

	@Override
	public int getLayerLabelRes() {
		return R.string.layer_multicity_any_label;
	}

	@Override
	public void startSearch(final long searchId, SearchSettings searchSettings) {
		// This is set before the request, so callbacks of earlier searches see a different id and
		// return early.
		currentSearchId = searchId;
		GetMulticityProposalsRequest request = new GetMulticityProposalsRequest(searchSettings.searchLocation());

		// the layer id tells the listeners of one location apart
		proposalsLoader.loadProposals(getIdentifier(), request, new MCProposalsSyncLoader.MulticityProposalsListener() {
			@Override
			public void onSuccess(List<MulticityRawProposal> bookingRawProposals) {
				// A result for a superseded search is dropped without reporting completion; the
				// newer search reports its own.
				if (searchId != currentSearchId) {
					return;
				}
				// The proposals are filtered into a new list, which leaves the list passed in
				// unchanged.
				List<MulticityRawProposal> shown = new ArrayList<MulticityRawProposal>();
				for (MulticityRawProposal proposal : bookingRawProposals) {
					if (accept(proposal)) {
						shown.add(proposal);
					}
				}
				postMarkerData(shown);
				// A null error marks success; an empty filtered list still completes the search.
				searchCompleted(searchId, null);
			}

			@Override
			public void onError(HAL3Error error) {
				// Errors from superseded searches are dropped silently.
				if (searchId == currentSearchId) {
					searchCompleted(searchId, error);
				}
			}
		}, accountManager.getCurrent());
	}

	@Override
	protected String keyOf(MulticityRawProposal value) {
		// The vehicle uid is the marker key, so a vehicle found again in a later search keeps the
		// same key.
		return value.getValue().getMulticityVehicle().getUid();
	}

	@Override
	protected int iconOf(MulticityRawProposal value) {
		return R.drawable.marker_multicity;
	}

	@Override
	protected String titleOf(MulticityRawProposal value) {
		return value.getValue().getMulticityVehicle().getName();
	}

	/**
	 * A vehicle still at the same place keeps its state, so an address being looked up reaches the
	 * window shown.
	 */
	@Override
	protected MarkerStateEntry<?> createMarkerState(MulticityRawProposal value, Marker marker, int icon,
			MarkerStateEntry<?> previous) {
		// The returned state still holds the proposal, marker and icon it was created with; the
		// new value, marker and icon go unused.
		if (previous != null) {
			return previous;
		}
		return new MarkerStateMCProposal(new MapElementMCProposal(value, marker, icon));
	}
}
