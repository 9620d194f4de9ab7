package de.fenvonia.flinkster.map;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;
import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.map.car2go.layer.Car2GoLayer;
import de.fenvonia.flinkster.map.event.LayerSearchCompletedEvent;
import de.fenvonia.flinkster.map.flinkster.layer.FlinksterMapLayer;
import de.fenvonia.flinkster.map.generic.GenericMapLayer;
import de.fenvonia.flinkster.map.generic.GenericMarkerMapLayer;
import de.fenvonia.flinkster.map.generic.GenericZoneMapLayer;
import de.fenvonia.flinkster.map.generic.IMapFragment;
import de.fenvonia.flinkster.map.multicity.layer.MCAnyLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCCurrentBookingLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCThermicLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCZoneLayer;
import de.fenvonia.flinkster.utils.ResourceUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The layers of the map, shared by the map screen and the layer picker. It keeps which layers are
 * on (in the preferences, under the entry name of the layer id), runs a search over the layers
 * that are on, and passes map clicks and info windows to the layer of the marker.
 */
@Singleton
public class MapLayerManager {

	/**
	 * Called once every layer of a search has answered, with the errors of those that failed.
	 */
	public interface OnSearchCompletedListener {
		void onSearchComplete(List<HAL3Error> errors);
	}

	private final SharedPreferences preferences;

	private final Map<Integer, GenericMapLayer> layers = new LinkedHashMap<Integer, GenericMapLayer>();
	private final Map<Integer, int[]> layerConfigs = new LinkedHashMap<Integer, int[]>();

	private OnSearchCompletedListener searchCompletedListener;

	private long searchId;
	private final Set<Integer> searchingLayers = new HashSet<Integer>();
	private final List<HAL3Error> searchErrors = new ArrayList<HAL3Error>();
	private SearchSettings lastSearchSettings;

	@Inject
	public MapLayerManager(Context context, SharedPreferences preferences) {
		this.preferences = preferences;

		addLayerGroup(R.layout.layer_group_stations,
				new FlinksterMapLayer(context, de.fenvonia.flinkster.R.id.layer_flinkster, true));
		addLayerGroup(R.layout.layer_group_multicity,
				new MCAnyLayer(context, de.fenvonia.flinkster.R.id.layer_multicity_any, true),
				new MCThermicLayer(context, de.fenvonia.flinkster.R.id.layer_multicity_thermic, false),
				new MCCurrentBookingLayer(context, de.fenvonia.flinkster.R.id.layer_multicity_booking, true),
				new MCZoneLayer(context, de.fenvonia.flinkster.R.id.layer_multicity_zone, true),
				new Car2GoLayer(context, de.fenvonia.flinkster.R.id.layer_car2go, false));
	}

	private void addLayerGroup(int groupLayout, GenericMapLayer... groupLayers) {
		int[] ids = new int[groupLayers.length];
		for (int i = 0; i < groupLayers.length; i++) {
			ids[i] = groupLayers[i].getIdentifier();
			layers.put(ids[i], groupLayers[i]);
		}
		layerConfigs.put(groupLayout, ids);
	}

	public void setSearchCompletedListener(OnSearchCompletedListener listener) {
		this.searchCompletedListener = listener;
	}

	public void registerEventBus() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	public void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Layout resource of each group in the layer picker, with the ids of its layers.
	 */
	public Map<Integer, int[]> getLayerConfigs() {
		return layerConfigs;
	}

	public boolean layerEnabled(int layerId) {
		GenericMapLayer layer = layers.get(layerId);
		return layer != null && preferences.getBoolean(ResourceUtils.getKeyForLayerId(layerId), layer.getDefaultState());
	}

	/**
	 * A layer switched off loses its markers at once; a layer switched on searches where the last
	 * search ran.
	 */
	public void toggleLayer(int layerId, boolean enabled, IMapFragment mapFragment) {
		GenericMapLayer layer = layers.get(layerId);
		if (layer == null) {
			return;
		}
		preferences.edit().putBoolean(ResourceUtils.getKeyForLayerId(layerId), enabled).apply();

		if (!enabled) {
			layer.clear();
			if (searchingLayers.remove(layerId)) {
				notifyIfSearchComplete();
			}
		} else if (lastSearchSettings != null) {
			searchingLayers.add(layerId);
			layer.startSearch(searchId, lastSearchSettings);
		}
	}

	public int layerLabelRes(int layerId) {
		GenericMapLayer layer = layers.get(layerId);
		return layer == null ? 0 : layer.getLayerLabelRes();
	}

	public int layerIcon(int layerId) {
		GenericMapLayer layer = layers.get(layerId);
		return layer == null ? 0 : layer.getLayerIconRes();
	}

	/**
	 * Removes everything the layers drew. A search still running is ended, so its listener hears
	 * of it.
	 */
	public void clearAll() {
		searchId++;
		for (GenericMapLayer layer : layers.values()) {
			layer.clear();
		}
		if (!searchingLayers.isEmpty()) {
			searchingLayers.clear();
			notifyIfSearchComplete();
		}
	}

	/**
	 * Starts a search on every layer that is on. A search started before is replaced.
	 */
	public void startSearchAll(SearchSettings searchSettings) {
		searchId++;
		lastSearchSettings = searchSettings;
		searchErrors.clear();
		searchingLayers.clear();

		List<GenericMapLayer> enabledLayers = new ArrayList<GenericMapLayer>();
		for (GenericMapLayer layer : layers.values()) {
			if (layerEnabled(layer.getIdentifier())) {
				enabledLayers.add(layer);
				searchingLayers.add(layer.getIdentifier());
			}
		}

		if (enabledLayers.isEmpty()) {
			notifyIfSearchComplete();
			return;
		}
		// a layer may answer at once, so all are counted before the first starts
		long id = searchId;
		for (GenericMapLayer layer : enabledLayers) {
			layer.startSearch(id, searchSettings);
		}
	}

	public void onEventMainThread(LayerSearchCompletedEvent event) {
		if (event.getSearchId() != searchId || !searchingLayers.remove(event.getLayerId())) {
			return;
		}
		if (event.getError() != null) {
			searchErrors.add(event.getError());
		}
		notifyIfSearchComplete();
	}

	private void notifyIfSearchComplete() {
		if (searchingLayers.isEmpty() && searchCompletedListener != null) {
			List<HAL3Error> errors = new ArrayList<HAL3Error>(searchErrors);
			searchErrors.clear();
			searchCompletedListener.onSearchComplete(errors);
		}
	}

	public void updateZoneLayer(int layerId, ArrayList<FLatLng> coordinates, IMapFragment mapFragment) {
		GenericMapLayer layer = layers.get(layerId);
		if (layer instanceof GenericZoneMapLayer && layerEnabled(layerId)) {
			((GenericZoneMapLayer) layer).updatePolygon(coordinates, mapFragment);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void updateMarkerLayer(int layerId, List<? extends IWithGeoPos> freshers, IMapFragment mapFragment) {
		GenericMapLayer layer = layers.get(layerId);
		if (layer instanceof GenericMarkerMapLayer && layerEnabled(layerId)) {
			((GenericMarkerMapLayer) layer).updateMarkers(freshers, mapFragment);
		}
	}

	public boolean onMarkerClick(IMapFragment mapFragment, Marker marker) {
		GenericMarkerMapLayer<?> layer = layerOf(marker);
		return layer != null && layer.onMarkerClick(mapFragment, marker);
	}

	public void onInfoWindowClick(IMapFragment mapFragment, Marker marker) {
		GenericMarkerMapLayer<?> layer = layerOf(marker);
		if (layer != null) {
			layer.onInfoWindowClick(mapFragment, marker);
		}
	}

	public View getMarkerInfoWindow(Activity activity, Marker marker) {
		GenericMarkerMapLayer<?> layer = layerOf(marker);
		return layer == null ? null : layer.getInfoWindow(activity, marker);
	}

	/**
	 * A tap beside the markers: the map closes the open info window itself, and no layer reacts.
	 */
	public void onMapClick(IMapFragment mapFragment, LatLng latLng) {
	}

	private GenericMarkerMapLayer<?> layerOf(Marker marker) {
		for (GenericMapLayer layer : layers.values()) {
			if (layer instanceof GenericMarkerMapLayer && ((GenericMarkerMapLayer<?>) layer).hasMarker(marker)) {
				return (GenericMarkerMapLayer<?>) layer;
			}
		}
		return null;
	}
}
