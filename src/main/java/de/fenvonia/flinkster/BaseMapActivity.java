/*
 * Base screen hosting a MapView. A subclass calls setupMapView once its layout holds
 * R.id.layout_map_view; this restores saved map state and requests the map asynchronously. When
 * the map is ready, initMap disables the zoom buttons and calls setupMarkers, and then
 * onMapReadyCallBack runs. Lifecycle callbacks are forwarded to the MapView. onSaveInstanceState
 * and onPause use mapView without a null check, so setupMapView must have run by then.
 */
package de.fenvonia.flinkster;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

public abstract class BaseMapActivity extends BaseActivity {

    @Inject
    @Named("activity")
    Logger logActivity;
    
    @Inject
    @Named("map")
    Logger logMap;

    protected MapView mapView;

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        Bundle mapState = new Bundle();
        mapView.onSaveInstanceState(mapState);
        // setupMapView reads this same key back, so both must change together.
        outState.putBundle("map.state.bundle", mapState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The map is torn down before super.onDestroy, which also hides any progress dialog.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    protected void initMap(GoogleMap map) {
        logMap.debug("initMap {}", this);

        if (map != null) {
            UiSettings mapUiSettings = map.getUiSettings();
            mapUiSettings.setZoomControlsEnabled(false);

            setupMarkers(map);
        }

    }

    protected abstract void onMapReadyCallBack(GoogleMap googleMap);

    protected void setupMapView(Bundle savedInstanceState) {

        final BaseMapActivity thisActivity = this;

        // Initializes the Maps SDK before any map objects are used.
        MapsInitializer.initialize(this);

        logMap.debug("setupMapView {}", this);
        mapView = (MapView) findViewById(R.id.layout_map_view);
        mapView.setClickable(true);
        mapView.setFocusable(true);
        mapView.setDuplicateParentStateEnabled(false);


        Bundle bundle = null;
        if (savedInstanceState != null)
            bundle = savedInstanceState.getBundle("map.state.bundle");
        mapView.onCreate(bundle);

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Markers are set up before the subclass callback receives the map.
                thisActivity.initMap(googleMap);
                thisActivity.onMapReadyCallBack(googleMap);
            }
        });


    }

    protected abstract void setupMarkers(GoogleMap map);

}
