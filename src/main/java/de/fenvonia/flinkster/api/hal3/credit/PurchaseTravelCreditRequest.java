/*
 * Asks the API to buy the travel credit identified by a submission UID. The UID is sent as the
 * single field travelCreditSubmissionUID under the function name Api.purchaseTravelCredit, and the
 * reply is parsed as a SimpleResponse.
 */
package de.fenvonia.flinkster.api.hal3.credit;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.SimpleResponse;
import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class PurchaseTravelCreditRequest extends HAL3RequestObject {

    private final String submissionUID;

    public PurchaseTravelCreditRequest(final String submissionUID) {
        this.submissionUID = submissionUID;
    }

    @Override
    protected void generateRequest(JsonGenerator g) throws IOException {
        g.writeStringField("travelCreditSubmissionUID", submissionUID);
    }

    @Override
    public HAL3ResponseObject getResponseObject() {
        return new SimpleResponse();
    }

    @Override
    public String getFunctionName() {
        return "Api.purchaseTravelCredit";
    }
}
