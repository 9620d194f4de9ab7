package de.fenvonia.flinkster.api.hal3.poi;

import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;
import de.fenvonia.flinkster.api.hal3.poi.request.PoiRequestObject;
import de.fenvonia.flinkster.api.hal3.poi.response.PoiResponseObject;

/**
 * A POI request as run by AsyncPoiRequestTask.
 */
public class AsyncPoiRequest {

    private final PoiRequestObject poiRequest;

    public AsyncPoiRequest(PoiRequestObject poiRequest) {
        this.poiRequest = poiRequest;
    }

    public PoiRequestObject getPoiRequest() {
        return poiRequest;
    }

    public IHAL3ResultHandler getResultHandler() {
        return poiRequest.resultHandler();
    }

    /**
     * @return a new, empty response object for the request's POI type
     */
    public PoiResponseObject getPoiResponse() {
        return poiRequest.getResponseObject();
    }
}
