/*
 * Runs a reverse geocode for one request off the main thread and reports the outcome through the
 * request's ResultReceiver. doInBackground first tries lookupAddress, which prefers the platform
 * Geocoder and otherwise queries a web endpoint. It then falls back to the web lookup alone. The
 * first Address found is wrapped in a ReverseGeocodingResponse carrying the request's key. The
 * outcome is sent as either REQUEST_SUCCEEDED with that response or REQUEST_FAILED with the
 * exception.
 */
package com.seltetec.core.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.seltetec.core.geocoder.requests.ReverseGeocodingRequest;
import com.seltetec.core.geocoder.requests.ReverseGeocodingResponse;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReverseGeocodingTask extends AsyncTask<ReverseGeocodingRequest, Void, Void> {

    private Context context;
    /**
     * Created lazily on the first web lookup and reused for later ones by this task.
     */
    private OkHttpClient httpClient;

    public ReverseGeocodingTask(Context context) {
        this.context = context;
    }

    private OkHttpClient getHttpClient() {
        if (this.httpClient == null)
            this.httpClient = new OkHttpClient();
        return this.httpClient;
    }

    @Override
    protected final Void doInBackground(ReverseGeocodingRequest... params) {
        // Only the first request is handled, and further params are ignored.
        ReverseGeocodingRequest request = params[0];
        double latitude = request.getLatitude();
        double longitude = request.getLongitude();
        ResultReceiver resultReceiver = request.getResultReceiver();
        Bundle bundle = new Bundle();
        try {
            // A null address or any exception here is not final: control falls through to the web
            // lookup below.
            Address address = lookupAddress(latitude, longitude);
            if(address != null) {
                ReverseGeocodingResponse response = new ReverseGeocodingResponse(address);
                response.setKey(request.getKey());
                bundle.putSerializable(GeocodingAPI.RESULT, response);
                resultReceiver.send(GeocodingAPI.REQUEST_SUCCEEDED, bundle);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception in this block, including one thrown inside the web lookup, and a web lookup
        // that finds no address are reported as REQUEST_FAILED with the exception under RESULT_ERROR.
        try {
            Address address = googleApiLookupAddress(latitude, longitude);
            if (address == null) throw new IOException("No address found");
            ReverseGeocodingResponse response = new ReverseGeocodingResponse(address);
            response.setKey(request.getKey());
            bundle.putSerializable(GeocodingAPI.RESULT, response);
            resultReceiver.send(GeocodingAPI.REQUEST_SUCCEEDED, bundle);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putSerializable(GeocodingAPI.RESULT_ERROR, e);
            resultReceiver.send(GeocodingAPI.REQUEST_FAILED, bundle);
            return null;
        }
    }

    /**
     * Asks for at most one result. An empty list or any exception gives null.
     */
    private Address geocoderLookupAddress(double latitude, double longitude) {
        try {
            Geocoder geocoder = new Geocoder(this.context);
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if ( addresses.size() > 0 )
                return addresses.get(0);

        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return null;
    }

    protected Address lookupAddress(double latitude, double longitude) {
        // Geocoder.isPresent exists from API 9 on. When it reports no geocoder, the web lookup is
        // used directly. A null from the Geocoder is returned as is, which leaves the fallback to
        // doInBackground.
        if (Build.VERSION.SDK_INT >= 9) {
            if(Geocoder.isPresent()) {
                try {
                    return geocoderLookupAddress(latitude, longitude);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return  googleApiLookupAddress(latitude,longitude);
        } else {
            return geocoderLookupAddress(latitude, longitude);
        }
    }

    protected Address googleApiLookupAddress(double latitude, double longitude) {

        JSONObject obj = googleAPIGetLocationInfo(latitude, longitude);
        JSONArray array = obj.optJSONArray("results");
        // Only the first result is read. The Address gets the requested coordinates rather than
        // any returned ones.
        if(array.length() > 0) {
            obj = array.optJSONObject(0);
            Address address = new Address(Locale.getDefault());
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            if(obj != null ) {
                String formattedAddress = obj.optString("formatted_address");
                // Drops the last comma-separated part, so "Main St 1, 12345 Town, Country" becomes
                // "Main St 1, 12345 Town". A string with no comma, or with its only comma at index
                // 0, stays whole.
                int index = formattedAddress.lastIndexOf(",");
                if(index > 0) {
                    formattedAddress = formattedAddress.substring(0, index);
                }
                address.setAddressLine(0, formattedAddress);
                return address;
            }
        }
        return null;
    }

    private JSONObject googleAPIGetLocationInfo(double lat, double lng) {

        // Locale.US keeps the decimal point regardless of the device locale
        String url = String.format(
            Locale.US,
            context.getString(de.fenvonia.flinkster.api.R.string.geocoder_web_url),
            lat,
            lng
        );

        // Plain GET. A status outside 200-299 is turned into an IOException, so it is handled like
        // every other failure and returns null.
        Request request = new Request.Builder()
            .get()
            .url(url)
            .build();

        try {
            Response response = getHttpClient().newCall(request).execute();
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            String json = response.body().string();
            return new JSONObject(json);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return null;
    }
}
