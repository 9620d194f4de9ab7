/*
 * Looks up points of interest around a coordinate. The constructor fixes the type, position and
 * provider, and buildUri turns them into path segments and query parameters. getResponseObject
 * hands the same PoiType to the response so that it builds matching feature objects. A result
 * handler can be attached, and resultHandler() never returns null.
 */
package de.fenvonia.flinkster.api.hal3.poi.request;

import android.net.Uri;

import de.fenvonia.flinkster.api.hal3.HAL3JSONObject;
import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;
import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.api.hal3.poi.model.PoiType;
import de.fenvonia.flinkster.api.hal3.poi.response.PoiResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

public class PoiRequestObject extends HAL3JSONObject {

	private FLatLng latLng;
	/**
	 * Search radius sent as the radius query parameter; nothing shown here changes it from 2000.
	 */
	private int radius = 2000;
	private String provider;
	private PoiType poiType;
	private IHAL3ResultHandler resultHandler;

	public PoiRequestObject(final PoiType poiType, final FLatLng latLng, final String provider) {
		this.poiType = poiType;
		this.latLng = latLng;
		this.provider = provider;
	}

	/**
	 * @param resultHandler the handler that gets the parsed response or the error
	 */
	public void resultHandler(final IHAL3ResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	public IHAL3ResultHandler resultHandler() {
		// With no handler set, a fresh no-op handler is returned on each call, so callers can
		// report results without a null check and the outcome is simply dropped.
		if (resultHandler == null) {
			// return zombie handler
			return new IHAL3ResultHandler() {
				@Override
				public void handleResponse(final HAL3ResponseObject result) {
				}

				@Override
				public void handleError(final HAL3ResponseObject result) {
				}
			};
		}
		return resultHandler;
	}

	public void buildUri(final Uri.Builder builder) {
		// Appends the type's query path, then "geojson", then lat, lon, radius and provider in
		// that order, e.g. <queryPath>/geojson?lat=52.5&lon=13.4&radius=2000&provider=...
		builder.appendPath(poiType.getQueryPath()).appendPath("geojson")
				.appendQueryParameter("lat", String.valueOf(latLng.getLat()))
				.appendQueryParameter("lon", String.valueOf(latLng.getLng()))
				.appendQueryParameter("radius", String.valueOf(radius))
				.appendQueryParameter("provider", provider);
	}

	public PoiResponseObject getResponseObject() {
		// Passing poiType lets the response choose ParkingLot, OperationArea or a plain PoiObject
		// for each feature.
		return new PoiResponseObject(poiType);
	}

}
