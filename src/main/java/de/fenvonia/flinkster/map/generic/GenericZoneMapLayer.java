/*
 * Downloads one zone through a ZoneAsyncTask and keeps its coordinates in memory for later
 * searches. startSearch takes one of three paths. If the polygon is already drawn, it only reports
 * completion. If the coordinates are cached, it posts them again and then completes. If nothing is
 * loaded and no task is running, it starts the download. The task's callbacks move to the main
 * looper, where they clear searchTask and answer whichever search is current at that moment.
 */
package de.fenvonia.flinkster.map.generic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import de.fenvonia.flinkster.api.hal3.error.CustomFaultCode;
import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.map.event.PolygonAvailableEvent;
import de.fenvonia.flinkster.map.multicity.ZoneAsyncTask;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * A layer that shows one zone as a polygon. The zone does not depend on the search, so it is
 * downloaded once and drawn again from memory.
 */
public abstract class GenericZoneMapLayer extends GenericMapLayer {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ArrayList<FLatLng> coordinates;
	private ZoneAsyncTask searchTask;
	private Polygon polygon;

	public GenericZoneMapLayer(Context context, int identifier, boolean defaultState) {
		super(context, identifier, defaultState);
	}

	protected abstract ZoneAsyncTask createSearchTask();

	/**
	 * A colour resource id.
	 */
	protected abstract int areaStrokeColor();

	/**
	 * A colour resource id.
	 */
	protected abstract int includedFillColor();

	@Override
	public void startSearch(long searchId, SearchSettings searchSettings) {
		currentSearchId = searchId;
		// The polygon from an earlier search is still on the map, so there is nothing to post.
		if (polygon != null) {
			searchCompleted(searchId, null);
		} else if (coordinates != null) {
			EventBus.getDefault().post(new PolygonAvailableEvent(getIdentifier(), coordinates));
			searchCompleted(searchId, null);
		} else if (searchTask == null) {
			// a download still running answers the newest search
			searchTask = createSearchTask();
			searchTask.setListener(new ZoneAsyncTask.OnZoneLoadedListener() {
				@Override
				public void onSuccess(final ArrayList<FLatLng> polyline) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// The cached coordinates survive clear, so later searches skip the
							// download.
							searchTask = null;
							coordinates = polyline;
							// After clear the id is -1: the coordinates are cached for the next
							// search, but nothing is posted.
							if (currentSearchId != -1) {
								EventBus.getDefault().post(new PolygonAvailableEvent(getIdentifier(), polyline));
								searchCompleted(currentSearchId, null);
							}
						}
					});
				}

				@Override
				public void onError(final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							searchTask = null;
							if (currentSearchId != -1) {
								// The failure is reported as a HAL3Error with the
								// server-unavailable fault code and the exception's message. No
								// coordinates are cached, so the next search downloads again.
								searchCompleted(currentSearchId, new HAL3Error(CustomFaultCode.SERVER_UNAVAILABLE.getValue(), e.getLocalizedMessage()));
							}
						}
					});
				}
			});
			searchTask.executeParallel();
		}
	}

	/**
	 * Draws the zone, replacing the one drawn before.
	 */
	public void updatePolygon(ArrayList<FLatLng> zone, IMapFragment mapFragment) {
		// Only one polygon is kept: the previous one is taken off the map first.
		if (polygon != null) {
			polygon.remove();
		}
		ArrayList<LatLng> points = new ArrayList<LatLng>(zone.size());
		for (FLatLng point : zone) {
			points.add(point.latLng());
		}
		// The colours are resource ids from the subclass, resolved against the layer's context.
		polygon = mapFragment.addPolygon(new PolygonOptions().addAll(points)
				.strokeColor(ContextCompat.getColor(context, areaStrokeColor()))
				.fillColor(ContextCompat.getColor(context, includedFillColor())));
	}

	@Override
	public void clear() {
		super.clear();
		// The coordinates are kept, so the next search reposts them instead of downloading.
		if (polygon != null) {
			polygon.remove();
			polygon = null;
		}
	}
}
