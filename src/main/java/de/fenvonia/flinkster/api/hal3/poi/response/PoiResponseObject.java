/*
 * Parses a GeoJSON-style feature collection into a list of PoiObject instances. parseResult checks
 * a fixed header order, a "type" field followed by a "features" array. parseFeatures then walks
 * the array, and newPoiObject picks the concrete class from the PoiType given at construction.
 */
package de.fenvonia.flinkster.api.hal3.poi.response;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.poi.model.OperationArea;
import de.fenvonia.flinkster.api.hal3.poi.model.ParkingLot;
import de.fenvonia.flinkster.api.hal3.poi.model.PoiObject;
import de.fenvonia.flinkster.api.hal3.poi.model.PoiType;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;
import java.util.ArrayList;

public class PoiResponseObject extends HAL3ResponseObject {

	private PoiType poiType;

	/**
	 * Replaced by a new list on every parse; stays null until parseResult reaches the features
	 * array.
	 */
	private ArrayList<PoiObject> features;

	/**
	 * Leaves poiType null, which newPoiObject cannot switch on.
	 */
	public PoiResponseObject() {
		super();
	}

	public PoiResponseObject(final PoiType poiType) {
		super();
		this.poiType = poiType;
	}

	@Override
	protected void parseResult(final JsonParser jp) throws JsonParseException,
			IOException {
		checkStartObject(jp);

		jp.nextToken();
		// The field order is strict: the first field must be "type", otherwise parsing stops with
		// a JsonParseException; its value is read and discarded.
		if (isField("type", jp.getCurrentName())) {
			readString(jp);
		} else {
			throw new JsonParseException("Expected feature type",
					jp.getCurrentLocation());
		}

		jp.nextToken();
		// "features" must be the second field, again with a JsonParseException otherwise.
		if (isField("features", jp.getCurrentName())) {
			checkStartArray(jp);
		} else {
			throw new JsonParseException("Expected feature list",
					jp.getCurrentLocation());
		}

		parseFeatures(jp);
	}

	protected PoiObject newPoiObject() {
		// Switching on a null poiType throws NullPointerException, so this needs the typed
		// constructor; any type other than Parking and OperationArea yields a plain PoiObject.
		switch (poiType) {
		case Parking:
			return new ParkingLot();
		case OperationArea:
			return new OperationArea();
		default:
			return new PoiObject();
		}
	}

	protected void parseFeatures(final JsonParser jp)
			throws JsonParseException, IOException {
		PoiObject current;
		features = new ArrayList<PoiObject>();

		// Each token that is neither END_ARRAY nor end of input starts one feature. parsePoiObject
		// must leave the parser on that feature's last token, or the next nextToken would land
		// inside it. An empty array gives an empty list, and truncated input just ends the loop.
		for (JsonToken next = jp.nextToken(); next != null
				&& next != JsonToken.END_ARRAY; next = jp.nextToken()) {
			current = newPoiObject();
			current.parsePoiObject(jp);
			features.add(current);
		}
	}
}
