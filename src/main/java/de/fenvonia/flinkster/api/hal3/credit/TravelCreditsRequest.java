/*
 * Requests the list of travel credits under the function name Api.listTravelCredits; the reply is
 * parsed into a TravelCreditsResponse.
 */
package de.fenvonia.flinkster.api.hal3.credit;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class TravelCreditsRequest extends HAL3RequestObject {

    @Override
    public HAL3ResponseObject getResponseObject() {
        return new TravelCreditsResponse();
    }

    /**
     * The call takes no parameters, so no fields are written.
     */
    @Override
    protected void generateRequest(JsonGenerator g) throws IOException {

    }

    @Override
    public String getFunctionName() {
        return "Api.listTravelCredits";
    }
}
