// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps, play-services-maps): a marker
// image, here a drawable resource that the stand-in MapView decodes when it draws the marker.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

	private final int resourceId;
	private Bitmap bitmap;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Stand-in only: the decoded image, or null when the resource is no bitmap (the map then draws
	 * its default pin).
	 */
	public Bitmap toBitmap(Resources resources) {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(resources, resourceId);
		}
		return bitmap;
	}
}
