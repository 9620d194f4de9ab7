// Stand-in for com.google.android.libraries.places.widget.Autocomplete (Places SDK), written from the app's callers:
// IntentBuilder starts the stand-in AutocompleteActivity, getPlaceFromIntent reads the place it answers.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {

	static final String EXTRA_MODE = "places.mode";
	static final String EXTRA_FIELDS = "places.fields";
	static final String EXTRA_TYPE_FILTER = "places.typeFilter";
	static final String EXTRA_COUNTRY = "places.country";
	private static final String EXTRA_NAME = "places.place.name";
	private static final String EXTRA_ADDRESS = "places.place.address";
	private static final String EXTRA_LATITUDE = "places.place.latitude";
	private static final String EXTRA_LONGITUDE = "places.place.longitude";

	private Autocomplete() {
	}

	public static final class IntentBuilder {
		private final AutocompleteActivityMode mode;
		private final List<Place.Field> fields;
		private TypeFilter typeFilter;
		private String country;

		public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
			this.mode = mode;
			this.fields = fields;
		}

		public IntentBuilder setTypeFilter(TypeFilter typeFilter) {
			this.typeFilter = typeFilter;
			return this;
		}

		public IntentBuilder setCountry(String country) {
			this.country = country;
			return this;
		}

		public Intent build(Context context) {
			ArrayList<String> fieldNames = new ArrayList<>();
			for (Place.Field field : fields) {
				fieldNames.add(field.name());
			}
			Intent intent = new Intent(context, AutocompleteActivity.class);
			intent.putExtra(EXTRA_MODE, mode.name());
			intent.putStringArrayListExtra(EXTRA_FIELDS, fieldNames);
			if (typeFilter != null) {
				intent.putExtra(EXTRA_TYPE_FILTER, typeFilter.name());
			}
			if (country != null) {
				intent.putExtra(EXTRA_COUNTRY, country);
			}
			return intent;
		}
	}

	public static Place getPlaceFromIntent(Intent intent) {
		LatLng latLng = null;
		if (intent.hasExtra(EXTRA_LATITUDE) && intent.hasExtra(EXTRA_LONGITUDE)) {
			latLng = new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0));
		}
		return new Place(intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(EXTRA_ADDRESS), latLng);
	}

	/**
	 * Writes the place into a result intent, leaving out the fields that were not asked for.
	 */
	static void putPlace(Intent result, List<String> fields, String name, String address, double latitude, double longitude) {
		// Place.Field.ID is never written, so a requested ID gives nothing here, unlike the Places
		// SDK, which returns the place's id for it.
		if (fields.contains(Place.Field.NAME.name())) {
			result.putExtra(EXTRA_NAME, name);
		}
		if (fields.contains(Place.Field.ADDRESS.name())) {
			result.putExtra(EXTRA_ADDRESS, address);
		}
		if (fields.contains(Place.Field.LAT_LNG.name())) {
			result.putExtra(EXTRA_LATITUDE, latitude);
			result.putExtra(EXTRA_LONGITUDE, longitude);
		}
	}
}
