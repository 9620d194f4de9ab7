/*
 * Turns a JSON array of multicity proposals into a distance-sorted list of at most 50 complete
 * entries. The array is read with Gson from a raw string, because the Jackson-based parseResult
 * always throws. Each proposal then passes three checks in order: parseResult requires location
 * and value, parseSecondRow requires coordinates plus booking and vehicle objects, and
 * parseThirdRow requires their individual fields before appending to proposals. filterCars finally
 * stamps each kept proposal with its distance from the search location given to the constructor,
 * sorts, and trims.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.SphericalUtil;

import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.Booking;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.Location;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityVehicle;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.Value;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetMulticityProposalsResponse extends HAL3ResponseObject {
    private List<MulticityRawProposal> proposals;
    private final LatLng searchLocation;

    public GetMulticityProposalsResponse(LatLng searchLocation) {
        this.searchLocation = searchLocation;
    }

    public List<MulticityRawProposal> getBookProposals() {
        return proposals;
    }

    @Override
    protected void parseResult(JsonParser jp) throws IOException {
        // Always throws, so the inherited parse(JsonParser) path cannot be used for this response;
        // callers must pass the raw JSON string to parseResult(String) instead.
        throw new UnsupportedOperationException("dont use this method");
    }


    public void parseResult(String s) {
        Gson gson = new Gson();
        // The anonymous TypeToken carries the generic List type to Gson at runtime; Gson builds an
        // ArrayList for a List target, which the assignment relies on.
        ArrayList<MulticityRawProposal> result = gson.fromJson(s, new TypeToken<List<MulticityRawProposal>>() {}.getType());
        // A fresh list is created on every call, so parsing twice does not accumulate entries;
        // parseThirdRow appends to this field.
        proposals = new ArrayList<>();
        for (MulticityRawProposal proposal: result) {
            if (proposal.getLocation() != null && proposal.getValue() != null){
                parseSecondRow(proposal);
            }
        }
        filterCars(proposals, getSearchLocation());
    }

    private void filterCars(List<MulticityRawProposal> proposals, LatLng marker){
        for(MulticityRawProposal proposal : proposals){
            // Distance in meters between the search marker and the proposal's position, stored on
            // the proposal before sorting.
            double distance = SphericalUtil.computeDistanceBetween(marker, proposal.getGeoPos());
            proposal.setDistanceToSearchPoint(distance);
        }

        // Ordering comes from MulticityRawProposal's own compareTo, which may read the distance
        // set just above.
        Collections.sort(proposals);

        // For example, 73 kept proposals become the first 50 after sorting; subList returns a view
        // backed by the sorted list rather than a separate list.
        if (proposals.size() > 50){
            this.proposals = proposals.subList(0, 50);
        }
    }



    private void parseSecondRow(MulticityRawProposal proposal) {
        Location location = proposal.getLocation();
        Value value = proposal.getValue();
        // These null checks must pass before parseThirdRow dereferences the booking and vehicle
        // objects.
        if (location.getLatitude() != null && location.getLongitude() != null &&
                value.getBookingInfo() != null && value.getMulticityVehicle() != null) {
            parseThirdRow(proposal);
        }
    }

    private void parseThirdRow(MulticityRawProposal cityRawProposal) {
        Booking bookingInfo = cityRawProposal.getValue().getBookingInfo();
        MulticityVehicle multicityVehicle = cityRawProposal.getValue().getMulticityVehicle();
        // All seven fields must be non-null; a proposal missing any one of them is dropped
        // silently rather than failing the whole parse.
        if (bookingInfo.getCost() != null && bookingInfo.getUnit() != null && bookingInfo.getCurrency() != null &&
                multicityVehicle.getLicense() != null && multicityVehicle.getName() != null &&
                multicityVehicle.getFillLevel() != null && multicityVehicle.getUid() != null) {
            proposals.add(cityRawProposal);
        }
    }

    public LatLng getSearchLocation() {
        return searchLocation;
    }
}
