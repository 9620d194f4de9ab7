// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps, play-services-maps), written from the app's
// callers. It holds the camera, markers, polygons and listeners; its MapView draws them and turns taps, drags and
// button clicks into the listener calls. Camera changes are reported on the main looper.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapHost;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub has no thread check: Google Maps throws IllegalStateException when a map is used off
 * the main thread, while here any thread can call it.
 */
public final class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	static final float MIN_ZOOM = 2f;
	static final float MAX_ZOOM = 21f;
	private static final double MAX_LATITUDE = 85.05112878;

	private final MapView view;
	private final UiSettings uiSettings;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	final List<Marker> markers = new ArrayList<>();
	final List<Polygon> polygons = new ArrayList<>();
	final int[] padding = new int[4];
	private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
	private boolean cameraChangePending;
	private boolean destroyed;
	private boolean myLocationEnabled;
	Marker infoWindowMarker;

	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	InfoWindowAdapter infoWindowAdapter;
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMyLocationButtonClickListener myLocationButtonClickListener;

	final MapHost host = new MapHost() {
		@Override
		public void changed() {
			view.mapChanged();
		}

		@Override
		public void remove(Object item) {
			markers.remove(item);
			polygons.remove(item);
			view.mapChanged();
		}

		@Override
		public void showInfoWindow(Marker marker) {
			infoWindowMarker = view.showInfoWindow(marker) ? marker : null;
		}

		@Override
		public Marker infoWindowMarker() {
			return infoWindowMarker;
		}
	};

	GoogleMap(MapView view) {
		this.view = view;
		this.uiSettings = new UiSettings(view);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		padding[0] = left;
		padding[1] = top;
		padding[2] = right;
		padding[3] = bottom;
		view.updateControls();
		view.mapChanged();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		myLocationButtonClickListener = listener;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update.apply(camera));
	}

	/**
	 * No frames in between: the camera is at the end of the animation at once.
	 */
	public void animateCamera(CameraUpdate update) {
		setCamera(update.apply(camera));
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight(), padding,
				view.getResources().getDisplayMetrics().density);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(host, options);
		markers.add(marker);
		view.mapChanged();
		return marker;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(host, options);
		polygons.add(polygon);
		view.mapChanged();
		return polygon;
	}

	/**
	 * Needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION, like the real layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && !hasLocationPermission(view.getContext())) {
			throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		}
		myLocationEnabled = enabled;
		view.updateControls();
		view.mapChanged();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/**
	 * The newest last-known fix of the platform's enabled providers, or null (also while the layer is off).
	 */
	public Location getMyLocation() {
		if (!myLocationEnabled) {
			return null;
		}
		LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location newest = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		return newest;
	}

	private static boolean hasLocationPermission(Context context) {
		int pid = Process.myPid();
		int uid = Process.myUid();
		return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED
				|| context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED;
	}

	boolean isMyLocationButtonShown() {
		return myLocationEnabled && uiSettings.myLocationButtonEnabled;
	}

	private void setCamera(CameraPosition position) {
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
		double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, position.target.latitude));
		camera = CameraPosition.fromLatLngZoom(new LatLng(latitude, position.target.longitude), zoom);
		view.mapChanged();
		if (!cameraChangePending && !destroyed) {
			cameraChangePending = true;
			mainHandler.post(() -> {
				cameraChangePending = false;
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(camera);
				}
			});
		}
	}

	// Input from the MapView.

	void tap(float x, float y) {
		Projection projection = getProjection();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (marker.isVisible() && view.markerBounds(marker, projection).contains((int) x, (int) y)) {
				clickMarker(marker);
				return;
			}
		}
		if (infoWindowMarker != null) {
			infoWindowMarker.hideInfoWindow();
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreen(x, y));
		}
	}

	/**
	 * Unless the listener consumes the click, the marker's info window opens and the camera centres on it.
	 */
	private void clickMarker(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		marker.showInfoWindow();
		setCamera(CameraPosition.fromLatLngZoom(marker.getPosition(), camera.zoom));
	}

	void infoWindowClicked() {
		if (infoWindowMarker != null && infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
		}
	}

	/**
	 * A drag by (dx, dy) pixels moves the map content with the finger.
	 */
	void pan(float dx, float dy) {
		Projection projection = getProjection();
		LatLng target = projection.fromScreen(projection.centerX - dx, projection.centerY - dy);
		setCamera(CameraPosition.fromLatLngZoom(target, camera.zoom));
	}

	void zoomBy(float amount) {
		setCamera(CameraPosition.fromLatLngZoom(camera.target, camera.zoom + amount));
	}

	/**
	 * Unless the listener consumes the click, the camera centres on the user's location.
	 */
	void myLocationButtonClicked() {
		if (myLocationButtonClickListener != null && myLocationButtonClickListener.onMyLocationButtonClick()) {
			return;
		}
		Location location = getMyLocation();
		if (location != null) {
			setCamera(CameraPosition.fromLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom));
		}
	}

	/** The view is gone: no more camera change reports. */
	void destroy() {
		destroyed = true;
		mainHandler.removeCallbacksAndMessages(null);
	}

	void restoreCamera(CameraPosition position) {
		camera = position;
		view.mapChanged();
	}
}
