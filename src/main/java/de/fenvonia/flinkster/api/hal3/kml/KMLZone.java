package de.fenvonia.flinkster.api.hal3.kml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Polygon of a zone, built from the text of a KML coordinates element: tuples
 * "longitude,latitude[,altitude]" separated by white space.
 */
public class KMLZone implements Serializable {

	// each entry is {latitude, longitude}
	private final ArrayList<double[]> coordinates = new ArrayList<double[]>();

	/**
	 * A null text (nothing loaded) gives a zone without coordinates.
	 */
	public KMLZone(String coordinatesText) {
		if (coordinatesText == null) {
			return;
		}
		for (String tuple : coordinatesText.trim().split("\\s+")) {
			if (tuple.isEmpty()) {
				continue;
			}
			String[] values = tuple.split(",");
			double longitude = Double.parseDouble(values[0]);
			double latitude = Double.parseDouble(values[1]);
			coordinates.add(new double[] { latitude, longitude });
		}
	}

	/**
	 * @return the corners of the zone, each as {latitude, longitude}
	 */
	public Iterator<double[]> coordinates() {
		return coordinates.iterator();
	}
}
