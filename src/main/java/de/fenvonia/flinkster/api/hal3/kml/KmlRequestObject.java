package de.fenvonia.flinkster.api.hal3.kml;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

/**
 * Download of the KML zone of a station. It is no HAL3 call: the document is fetched from the
 * station's KML link.
 */
public class KmlRequestObject extends HAL3RequestObject {

	private final String kmlLink;
	private final String stationUid;

	public KmlRequestObject(String kmlLink, String stationUid) {
		this.kmlLink = kmlLink;
		this.stationUid = stationUid;
	}

	public String getKmlLink() {
		return kmlLink;
	}

	/**
	 * Nothing is written, the request has no body.
	 */
	@Override
	protected void generateRequest(JsonGenerator generator) throws IOException {
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new KmlResponseObject();
	}

	@Override
	public String getFunctionName() {
		return "";
	}
}
