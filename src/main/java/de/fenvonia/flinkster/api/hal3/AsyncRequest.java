package de.fenvonia.flinkster.api.hal3;

import com.squareup.okhttp.Request;

import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;

/**
 * An HTTP request for a request object, run by AsyncRequestTask. Subclasses build the OkHttp
 * request; the request object supplies the response object and the result handler.
 */
public abstract class AsyncRequest {

    private final HAL3RequestObject halRequest;

    private long requestId;

    public AsyncRequest(HAL3RequestObject halRequest) {
        this.halRequest = halRequest;
    }

    public abstract Request getRequest();

    public HAL3RequestObject getHalRequest() {
        return halRequest;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getRequestId() {
        return requestId;
    }

    /**
     * Requests of higher priority run at once, the others wait in HAL3Client's queue.
     */
    public boolean isHigherPriority() {
        return halRequest.isHigherPriority();
    }
}
