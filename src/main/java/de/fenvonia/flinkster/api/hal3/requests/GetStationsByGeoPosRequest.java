/*
 * Lists all stations inside a map rectangle under Api.listStationsByGeoPos, pairing the reply with
 * a GetStationsByGeoPosResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.google.android.gms.maps.model.LatLngBounds;

import de.fenvonia.flinkster.api.hal3.responses.GetStationsByGeoPosResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetStationsByGeoPosRequest extends HAL3RequestObject {

    LatLngBounds bounds;
	
    public GetStationsByGeoPosRequest(LatLngBounds bounds) {
        this.bounds = bounds;
    }

	@Override
	protected void generateRequest(JsonGenerator generator) 
                        throws JsonGenerationException, IOException {
		
	    // boundingBox holds two corners, each with lat and lon: geoPosWS from the south-west
	    // corner and geoPosEN from the north-east one, e.g.
	    // {"geoPosWS":{"lat":52.4,"lon":13.2},"geoPosEN":{"lat":52.6,"lon":13.6}}.
	    generator.writeObjectFieldStart("boundingBox");
	    generator.writeObjectFieldStart("geoPosWS");
	    generator.writeNumberField("lat", bounds.southwest.latitude);
	    generator.writeNumberField("lon", bounds.southwest.longitude);
	    generator.writeEndObject();
	    generator.writeObjectFieldStart("geoPosEN");
	    generator.writeNumberField("lat", bounds.northeast.latitude);
	    generator.writeNumberField("lon", bounds.northeast.longitude);
	    generator.writeEndObject();
	    // Closes boundingBox; each inner corner object was already closed after its own
	    // coordinates.
	    generator.writeEndObject();
	}
	
	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetStationsByGeoPosResponse();
	}

    @Override
    public String getFunctionName() {
        return "Api.listStationsByGeoPos";
    }

}
