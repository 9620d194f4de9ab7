package de.fenvonia.flinkster.map.generic;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;
import de.fenvonia.flinkster.map.event.MarkerDataAvailableEvent;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A layer that shows its values as markers, each with a MarkerStateEntry. A value that is shown
 * again at the same position keeps its marker, so an open info window stays open.
 */
public abstract class GenericMarkerMapLayer<T extends IWithGeoPos> extends GenericMapLayer {

	private final Map<Marker, MarkerStateEntry<?>> markerStates = new HashMap<Marker, MarkerStateEntry<?>>();
	private Map<String, Marker> markersByKey = new HashMap<String, Marker>();

	public GenericMarkerMapLayer(Context context, int identifier, boolean defaultState) {
		super(context, identifier, defaultState);
	}

	/**
	 * A key that stays the same for the same thing shown, e.g. a station or vehicle uid.
	 */
	protected abstract String keyOf(T value);

	protected abstract int iconOf(T value);

	protected abstract String titleOf(T value);

	/**
	 * The state of a marker for the value; previous is the entry the marker had before, or null.
	 */
	protected abstract MarkerStateEntry<?> createMarkerState(T value, Marker marker, int icon, MarkerStateEntry<?> previous);

	/**
	 * Posts the values of the current search for the map screen, which hands them back through
	 * the layer manager to updateMarkers.
	 */
	protected void postMarkerData(List<? extends T> values) {
		EventBus.getDefault().post(new MarkerDataAvailableEvent(getIdentifier(), values));
	}

	/**
	 * Shows exactly the given values: new ones get a marker, gone ones lose theirs.
	 */
	public void updateMarkers(List<? extends T> freshers, IMapFragment mapFragment) {
		Map<String, Marker> previousMarkers = markersByKey;
		markersByKey = new HashMap<String, Marker>();

		for (T value : freshers) {
			LatLng position = value.getGeoPos();
			String key = keyOf(value);
			if (position == null || markersByKey.containsKey(key)) {
				continue;
			}
			int icon = iconOf(value);

			Marker marker = previousMarkers.remove(key);
			if (marker != null && !marker.getPosition().equals(position)) {
				removeMarker(marker);
				marker = null;
			}

			MarkerStateEntry<?> previous = null;
			if (marker == null) {
				marker = mapFragment.addMarker(new MarkerOptions().position(position).title(titleOf(value))
						.icon(BitmapDescriptorFactory.fromResource(icon)));
				if (marker == null) {
					continue;
				}
			} else {
				previous = markerStates.get(marker);
				if (previous == null || previous.getMarkerElement().getIcon() != icon) {
					marker.setIcon(BitmapDescriptorFactory.fromResource(icon));
				}
			}

			markersByKey.put(key, marker);
			markerStates.put(marker, createMarkerState(value, marker, icon, previous));

			// an open window shows the new state
			if (previous != null && marker.isInfoWindowShown()) {
				marker.showInfoWindow();
			}
		}

		for (Marker marker : previousMarkers.values()) {
			removeMarker(marker);
		}
	}

	private void removeMarker(Marker marker) {
		markerStates.remove(marker);
		marker.remove();
	}

	public boolean hasMarker(Marker marker) {
		return markerStates.containsKey(marker);
	}

	public boolean onMarkerClick(IMapFragment mapFragment, Marker marker) {
		MarkerStateEntry<?> state = markerStates.get(marker);
		return state != null && state.onMarkerClick(mapFragment);
	}

	public void onInfoWindowClick(IMapFragment mapFragment, Marker marker) {
		MarkerStateEntry<?> state = markerStates.get(marker);
		if (state != null) {
			state.onInfoWindowClick(mapFragment);
		}
	}

	public View getInfoWindow(Activity activity, Marker marker) {
		MarkerStateEntry<?> state = markerStates.get(marker);
		if (state == null || activity == null) {
			return null;
		}
		return state.getInfoWindow(activity.getLayoutInflater());
	}

	@Override
	public void clear() {
		super.clear();
		for (Marker marker : markerStates.keySet()) {
			marker.remove();
		}
		markerStates.clear();
		markersByKey.clear();
	}
}
