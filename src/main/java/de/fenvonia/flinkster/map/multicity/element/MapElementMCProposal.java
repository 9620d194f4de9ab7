package de.fenvonia.flinkster.map.multicity.element;

import com.google.android.gms.maps.model.Marker;

import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.map.generic.MapElement;

/**
 * Map element pairing a multicity proposal with its map marker and icon value; the constructor
 * only passes all three to the generic MapElement.
 */
public class MapElementMCProposal extends MapElement<MulticityRawProposal> {

    public MapElementMCProposal(MulticityRawProposal proposal, Marker marker,
	    int icon) {
	super(proposal, marker, icon);
    }

}
