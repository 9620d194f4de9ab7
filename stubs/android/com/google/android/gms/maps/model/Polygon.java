// Stand-in for com.google.android.gms.maps.model.Polygon (Google Maps, play-services-maps): a polygon drawn by the
// stand-in MapView.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Values are fixed when the polygon is made: unlike the Maps SDK's Polygon, this stub has no
 * setters such as setPoints or setFillColor.
 */
public final class Polygon {

	private final MapHost host;
	private final List<LatLng> points;
	private final int strokeColor;
	private final int fillColor;
	private final float strokeWidth;

	/** Stand-in only: made by GoogleMap.addPolygon. */
	public Polygon(MapHost host, PolygonOptions options) {
		this.host = host;
		this.points = new ArrayList<>(options.getPoints());
		this.strokeColor = options.getStrokeColor();
		this.fillColor = options.getFillColor();
		this.strokeWidth = options.getStrokeWidth();
	}

	public List<LatLng> getPoints() {
		return new ArrayList<>(points);
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void remove() {
		host.remove(this);
	}
}
