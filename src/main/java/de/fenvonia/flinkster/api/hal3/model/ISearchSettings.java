/*
 * Search settings read and changed through one interface: the generate methods write parts of a
 * proposal request into a JsonGenerator the caller owns, the other methods get or set single
 * settings.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The search the user set up: place, timeframe, vehicle classes and options, and how they are
 * written into proposal requests.
 */
public interface ISearchSettings {

	int getStationUID();

	/**
	 * Each writer passes the generator's IOException on to the code building the request body.
	 */
	void generate(JsonGenerator g) throws IOException;

	void generateConsideringStationUID(JsonGenerator g) throws IOException;

	/**
	 * Position and radius are passed in, not taken from searchLocation and radius.
	 */
	void generateGeoSearch(JsonGenerator g, double lat, double lon, int radius) throws IOException;

	void generateTimeframe(JsonGenerator g, boolean binding) throws IOException;

	void generateClassIds(JsonGenerator g) throws IOException;

	LatLng searchLocation();

	void searchLocation(LatLng location);

	LatLngBounds visibleSearchBounds();

	void isOpenEnd(boolean openEnd);

	void isInstantAccess(boolean instantAccess);

	void isPrioritizePreferred(boolean prioritizePreferred);

	void maxResults(int maxResults);

	Calendar cloneBegin();

	void setBegin(Calendar begin);

	void setEnd(Calendar end);

	void radius(int radius);

	void stationUID(int stationUID);

	ArrayList<VehicleClass> vehicleClasses();
}
