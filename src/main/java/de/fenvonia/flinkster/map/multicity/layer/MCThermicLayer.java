/*
 * Narrows the free-floating proposal layer to vehicles not marked electric, taking its search,
 * markers and icon from MCAnyLayer and changing only the filter and label.
 */
package de.fenvonia.flinkster.map.multicity.layer;

import android.content.Context;

import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.bw.R;

/**
 * The free-floating vehicles with a combustion engine, nearest to the search location.
 */
public class MCThermicLayer extends MCAnyLayer {

	public MCThermicLayer(Context context, int identifier, boolean defaultState) {
		super(context, identifier, defaultState);
	}

	@Override
	protected boolean accept(MulticityRawProposal proposal) {
		return !proposal.getValue().getMulticityVehicle().isElectric();
	}

	@Override
	public int getLayerLabelRes() {
		return R.string.layer_multicity_thermic_label;
	}
}
