/*
 * Asks for booking proposals around one station under Api.listBookingProposals, combining the
 * station with the user's search settings. generateRequest either names a virtual station by UID
 * or has the settings write a geo search around the station. It then adds the timeframe, three
 * fixed false flags, a cap of 15 results and the class ids. The request ranks below the base
 * default priority, and distanceFromSearchLocation gives the metres between the station and the
 * search location.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import android.location.Location;

import com.fasterxml.jackson.core.JsonGenerator;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalsResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

/**
 * Getting all proposals for Stations.
 * 
 */
public class GetStationProposalsRequest extends HAL3RequestObject {
	
    private Station station;
    private ISearchSettings searchSettings;
    
    public GetStationProposalsRequest(ISearchSettings searchSettings, Station station) {
        this.searchSettings = searchSettings;
        this.station = station;
    }

    /**
     * Overrides the base class default of true.
     */
    public boolean isHigherPriority() {
    	return false;
    }
    
    public float distanceFromSearchLocation() {
        return distance(station.getGeoPos(), searchSettings.searchLocation());
    }
    
    @Override
	protected void generateRequest(JsonGenerator generator) 
                        throws IOException {
        LatLng stationLocation = station.getGeoPos();   
        // A virtual station is sent as a one-element stationUID array; a real one as a geo search
        // built by the settings around its coordinates, with the argument 10.
        if (station.isVirtual()) {
            
            generator.writeArrayFieldStart("stationUID");
            generator.writeNumber(station.getUid());
            generator.writeEndArray();
        } else {
            searchSettings.generateGeoSearch(generator, stationLocation.latitude, stationLocation.longitude, 10);
        }

        // timeframe
        searchSettings.generateTimeframe(generator, true);


        generator.writeBooleanField("openEnd", false);
        generator.writeBooleanField("instantAccess", false);        
        generator.writeBooleanField("prioritizePreferredVehicles", false);
        generator.writeNumberField("maxResults", 15); 

        searchSettings.generateClassIds(generator);
	}
	
	@Override
	public HAL3ResponseObject getResponseObject() {
	    return new GetBookingProposalsResponse();
	}

    /**
     * Location.distanceBetween stores the distance in metres in element 0, the only value read
     * here.
     */
    private float distance(LatLng a, LatLng b) {
        float[] distanceOut = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, distanceOut);
        return distanceOut[0];
        
    }

    @Override
    public String getFunctionName() {
        return "Api.listBookingProposals";
    }

}
