package de.fenvonia.flinkster.api.hal3;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.requests.StoreRequest;
import de.fenvonia.flinkster.api.hal3.responses.ErrorResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

/**
 * Runs a store request against the local storage in the background. When the store cannot answer
 * it (executeRequest returns false), the request is sent to the server instead.
 */
public class AsyncStoreTask extends ParallelTask<HAL3RequestObject, Void, HAL3ResponseObject> {

    private StoreRequest storeRequest;

    @Override
    protected HAL3ResponseObject doInBackground(HAL3RequestObject... requests) {
        storeRequest = (StoreRequest) requests[0];
        try {
            if (storeRequest.executeRequest()) {
                return storeRequest.getResponseObject();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return new ErrorResponse(new HAL3Error("exception", e.getLocalizedMessage()));
        }
    }

    @Override
    protected void onPostExecute(HAL3ResponseObject responseObject) {
        if (responseObject == null) {
            // not answered by the store: ask the server, with the same result handler
            HALPostRequest postRequest = new HALPostRequest(storeRequest);
            postRequest.setRequestId(storeRequest.getRequestId());
            new AsyncRequestTask().executeParallel(postRequest);
            return;
        }

        IHAL3ResultHandler resultHandler = storeRequest.resultHandler();
        if (responseObject.isSuccessful()) {
            resultHandler.handleResponse(responseObject);
        } else {
            resultHandler.handleError(responseObject);
        }
    }
}
