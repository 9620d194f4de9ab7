/*
 * Base of the HAL3 backend requests. It holds what is attached to a call (technical user, auth
 * key, request id, result handler) and writes the common JSON envelope. Subclasses supply their
 * parameters, a function name and a response object to pair with the reply. generate produces
 * {"request":{technical user fields, optional authKey, subclass fields},"function":name}.
 * setTechnicalUser must be called before generate, because generate dereferences it.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.HAL3JSONObject;
import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;
import de.fenvonia.flinkster.api.hal3.model.TechnicalUser;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

/**
 * Base class of HAL3 JSON request objects
 * 
 */
public abstract class HAL3RequestObject extends HAL3JSONObject {

    protected String authKey;
    private long requestId;
    private IHAL3ResultHandler resultHandler;

    private TechnicalUser technicalUser;

    public HAL3RequestObject() {
    };

    public void setTechnicalUser(TechnicalUser technicalUser) {
        this.technicalUser = technicalUser;
    }

    public boolean isStoreRequest() {
        return false;
    }

    /**
     * @return the authKey
     */
    public String getAuthKey() {
        return authKey;
    }

    /**
     * @param authKey the authKey to set
     */
    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public void setRequestId(long requestId) {
        this.requestId  = requestId;
    }
    
    public long getRequestId() {
        return requestId;
    }
    
    /**
     * @param resultHandler result handler for request dispatcher
     */

    public void resultHandler(IHAL3ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * Never returns null: when no handler was set, it returns a new handler that ignores both
     * responses and errors, so callers need no null check.
     */
    public IHAL3ResultHandler resultHandler() {
        IHAL3ResultHandler actualResultHandler;
        if (resultHandler == null) {
            actualResultHandler = new IHAL3ResultHandler() {

                @Override
                public void handleResponse(HAL3ResponseObject response) {
                }

                @Override
                public void handleError(HAL3ResponseObject error) {
                }
            };
        } else {
            actualResultHandler = resultHandler;
        }
        return actualResultHandler;
    }

    @Override
    public void generate(JsonGenerator generator)
                        throws JsonGenerationException, IOException {

        generator.writeStartObject();

        generator.writeFieldName("request");
        generator.writeStartObject();

        // Technical user fields come first, and the authKey field is left out entirely when the
        // key is null.
        technicalUser.generate(generator);
        if (authKey != null) {
            generator.writeStringField("authKey", authKey);
        }
        // Subclass fields land inside the already open request object, so generateRequest must
        // write fields only and must neither open nor close that object.
        generateRequest(generator);
        generator.writeEndObject();

        generator.writeStringField("function", getFunctionName());
        generator.writeEndObject();
    };

    /**
     * Defaults to true; GetStationProposalsRequest overrides it to false.
     */
    public boolean isHigherPriority() {
    	return true;
    }
    
    protected abstract void generateRequest(JsonGenerator generator)
                        throws IOException;

    public abstract HAL3ResponseObject getResponseObject();
    public abstract String getFunctionName();

}
