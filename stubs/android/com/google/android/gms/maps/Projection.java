// Stand-in for com.google.android.gms.maps.Projection (Google Maps, play-services-maps): web-mercator mapping
// between the camera's view (its size less the map padding) and coordinates. One world is 256dp * 2^zoom wide.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Maps points from the camera's target and zoom only. The real projection also takes bearing and
 * tilt into account.
 */
public final class Projection {

	private final double worldSize;
	private final double targetX;
	private final double targetY;
	final double centerX;
	final double centerY;
	private final int left;
	private final int top;
	private final int right;
	private final int bottom;

	Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
		worldSize = 256.0 * density * Math.pow(2.0, camera.zoom);
		targetX = worldX(camera.target.longitude);
		targetY = worldY(camera.target.latitude);
		left = Math.min(padding[0], width);
		top = Math.min(padding[1], height);
		right = Math.max(left, width - padding[2]);
		bottom = Math.max(top, height - padding[3]);
		centerX = (left + right) / 2.0;
		centerY = (top + bottom) / 2.0;
	}

	private double worldX(double longitude) {
		return (longitude + 180.0) / 360.0 * worldSize;
	}

	private double worldY(double latitude) {
		double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}

	public Point toScreenLocation(LatLng location) {
		double dx = worldX(location.longitude) - targetX;
		// the shorter way round the world
		if (dx > worldSize / 2) dx -= worldSize;
		if (dx < -worldSize / 2) dx += worldSize;
		double dy = worldY(location.latitude) - targetY;
		return new Point((int) Math.round(centerX + dx), (int) Math.round(centerY + dy));
	}

	public LatLng fromScreenLocation(Point point) {
		return fromScreen(point.x, point.y);
	}

	LatLng fromScreen(double screenX, double screenY) {
		double x = targetX + screenX - centerX;
		double y = Math.max(0, Math.min(worldSize, targetY + screenY - centerY));
		double longitude = x / worldSize * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
		return new LatLng(latitude, longitude);
	}

	/**
	 * The padded view's corners; a view wider than the world spans all longitudes.
	 */
	public VisibleRegion getVisibleRegion() {
		LatLng southwest = fromScreenLocation(new Point(left, bottom));
		LatLng northeast = fromScreenLocation(new Point(right, top));
		if (right - left >= worldSize) {
			southwest = new LatLng(southwest.latitude, -180.0);
			northeast = new LatLng(northeast.latitude, 179.999999);
		}
		return new VisibleRegion(new LatLngBounds(southwest, northeast));
	}
}
