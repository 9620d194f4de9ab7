/*
 * Request that does not call the backend but hands itself to the injected ImageStore to load a
 * vehicle's image. The public constructor copies the vehicle's request UID and image path,
 * executeRequest passes this object to the store, and getUrl turns the stored path into an
 * absolute URL.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ImageStore;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.responses.GetImageResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import javax.inject.Inject;

public class GetImageRequest extends StoreRequest {

    @Inject ImageStore imageStore;

    private String uid;
    private String urlPath;

    /**
     * Injection runs first, so imageStore is set before the public constructor reads the vehicle.
     */
    private GetImageRequest() {
        FlinksterAPIApplication.inject(this);
    }

    public GetImageRequest(Vehicle vehicle) {
        this();
        uid = vehicle.requestUID();
        urlPath = vehicle.imageUrlPath();
    }

    private String normalizedUrl(String urlPath) {
        String prefix;
        if (urlPath.contains("flinkster.de")) {
            if (urlPath.contains("http")) {
                prefix = "";
            } else {
                prefix = "https://";
            }
        } else if (urlPath.contains("https://s3")) {
            prefix = "";
        } else {
            prefix = "https://www.flinkster.de";
        }

        return prefix + urlPath;
    }

    public String getUrl() {
        return urlPath == null ? null : normalizedUrl(urlPath);
    }

    @Override
    public boolean executeRequest() {
        imageStore.loadImage(this);
        return true;
    }

    //Methods from HAL3RequestObject which must be implemented

    @Override
    public HAL3ResponseObject getResponseObject() {
        return new GetImageResponse(urlPath, uid);
    }

}
