// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps, play-services-maps), written from the
// app's callers: an androidx Fragment whose view is the stand-in MapView. getMapAsync may be called before the view
// exists (the app calls it in onCreate); the map is then delivered once the view has been created and laid out.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

	private static final String KEY_MAP_STATE = "map.view.state";

	private MapView mapView;
	private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapView(inflater.getContext());
		mapView.onCreate(savedInstanceState != null ? savedInstanceState.getBundle(KEY_MAP_STATE) : null);
		for (OnMapReadyCallback callback : pendingCallbacks) {
			mapView.getMapAsync(callback);
		}
		pendingCallbacks.clear();
		return mapView;
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		if (mapView != null) {
			mapView.getMapAsync(callback);
		} else {
			pendingCallbacks.add(callback);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			Bundle mapState = new Bundle();
			mapView.onSaveInstanceState(mapState);
			outState.putBundle(KEY_MAP_STATE, mapState);
		}
	}

	@Override
	public void onDestroyView() {
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
		super.onDestroyView();
	}
}
