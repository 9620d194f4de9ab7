// Stand-in only (no such type in Google Maps): what a Marker or Polygon of the stand-in maps package reports to
// the GoogleMap that draws it.
package com.google.android.gms.maps.model;

public interface MapHost {

	/** Something drawn changed: redraw. */
	void changed();

	/** The marker or polygon was removed from the map. */
	void remove(Object item);

	/** Shows the info window of this marker, or hides the one shown when null. */
	void showInfoWindow(Marker marker);

	Marker infoWindowMarker();
}
