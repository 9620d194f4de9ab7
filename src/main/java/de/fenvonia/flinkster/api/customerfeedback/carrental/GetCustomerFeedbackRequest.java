package de.fenvonia.flinkster.api.customerfeedback.carrental;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.SimpleResponse;
import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

/**
 * Request object of a feedback post. It is no HAL3 call: CustomerFeedbackRequest writes the body,
 * and the feedback service answers {"successful":b}.
 */
public class GetCustomerFeedbackRequest extends HAL3RequestObject {

    public GetCustomerFeedbackRequest(long requestId) {
        setRequestId(requestId);
    }

    @Override
    protected void generateRequest(JsonGenerator generator) throws IOException {
    }

    @Override
    public HAL3ResponseObject getResponseObject() {
        return new SimpleResponse();
    }

    @Override
    public String getFunctionName() {
        return "";
    }
}
