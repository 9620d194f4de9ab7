/*
 * Fetches the petrol card of one booking under Api.getPetrolCardForBooking. The booking UID given
 * at construction is its only parameter, and the reply is paired with a GetPetrolCardResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GetPetrolCardResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

/**
 * Request to the backend to retrieve the structured information about a Petrol card.
 * 
 */
public class GetPetrolCardRequest extends HAL3RequestObject {

    private int bookingUid;
    
    public GetPetrolCardRequest(int bookingUid) {
        this.bookingUid = bookingUid;
    } 
    
    @Override
    protected void generateRequest(JsonGenerator generator) throws IOException {
        // Written as a JSON number, so a booking UID of 4711 appears as "bookingUID":4711.
        generator.writeFieldName("bookingUID");
        generator.writeNumber(bookingUid);
    }

    @Override
    public HAL3ResponseObject getResponseObject() {
        return new GetPetrolCardResponse();
    }


    @Override
    public String getFunctionName() {
        return "Api.getPetrolCardForBooking";
    }

}
