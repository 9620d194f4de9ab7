/*
 * Hosts the search map. onCreate chooses a start center (deep link, saved state, the test-mode
 * default, or 0,0, which initMap reads as no center), then the GoogleMap arrives asynchronously
 * and initMap sets it up. From then on every camera stop writes the center and visible bounds into
 * the shared SearchSettings and, if the view is zoomed in far enough, starts a search through
 * MapLayerManager; results come back as EventBus events and are handed to the layer manager with
 * this fragment as the IMapFragment target. Deep links and searches requested before the map
 * exists are parked in fields and replayed by initMap. Location permission is requested two
 * seconds after setup, and once granted the fused location provider can recenter the map.
 */
package de.fenvonia.flinkster.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.snackbar.Snackbar;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.AppMode;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountChangeListener;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.delegates.ApiClientHelper;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.dialog.DialogCreator;
import de.fenvonia.flinkster.events.BookingDurationChangedEvent;
import de.fenvonia.flinkster.fragments.LayerPickerFragment;
import de.fenvonia.flinkster.map.MapLayerManager;
import de.fenvonia.flinkster.map.event.MarkerDataAvailableEvent;
import de.fenvonia.flinkster.map.event.PolygonAvailableEvent;
import de.fenvonia.flinkster.map.generic.IMapFragment;
import de.fenvonia.flinkster.uimanager.SnackbarManager;
import de.fenvonia.flinkster.utils.PermissionUtils;
import de.fenvonia.flinkster.utils.PromotionUtils;
import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

import permissions.dispatcher.PermissionRequest;

public class SearchMapFragment extends SupportMapFragment implements AccountChangeListener, FragmentIdentifier, MapLayerManager.OnSearchCompletedListener, IMapFragment {

    // map
    private static float DefaultZoomLevel = 14.0f;
    /**
     * Zoom used when jumping to a searched place; it equals the 14 of DefaultZoomLevel, which is
     * used for restored, deep-linked and located centers.
     */
    private static float SearchZoomLevel = 14.0f;

    /**
     * Scale factors for the estimated visible span: visibleLatitude and visibleLongitude multiply
     * them by (20 - zoom) squared, so at zoom 14 the latitude span is 0.00045596 * 36, about
     * 0.01641 degrees, and the longitude span about 0.01737 degrees.
     */
    private static double BaseLatitude = 0.00045596044250117984;
    private static double BaseLongitude = 0.0004824623465538025;

    /**
     * Filled by FlinksterApplication.inject in the constructor, before onCreate, which uses
     * several of them at once.
     */
    @Inject
    MapLayerManager layerManager;
    @Inject
    SearchSettings searchSettings;
    @Inject
    DataManager dataManager;
    @Inject
    AccountManager accountManager;
    @Inject
    @Named("activity") Logger logActivity;
    @Inject
    @Named("map") Logger logMap;
    @Inject
    AnalyticManager analyticManager;
    @Inject
    SharedPreferences preferences;
    @Inject
    AppMode appMode;

    /**
     * Holds a deep link that arrived before the map was ready; initMap applies it and sets it back
     * to null.
     */
    private LatLng pendingDeepLinkLocation;
    /**
     * Null until getMapAsync delivers the map to initMap; handleDeepLink, onOptionsItemSelected
     * and the event handlers check it first.
     */
    protected GoogleMap map;

    /**
     * Set in onActivityCreated by a cast, so the host has to be a BaseMainActivity.
     */
    private BaseMainActivity mainActivity;
    /**
     * Set when a search is asked for before the map exists; initMap runs it once a search location
     * is known.
     */
    private boolean searchPending;

    /**
     * Captured in onCreateOptionsMenu so the map menu and the search panel menu can be swapped
     * into it later.
     */
    private Menu menuBar;
    /**
     * True while the search panel menu is shown; onStop closes the panel if it is still open.
     */
    private boolean isSearchPanelOpen;
    /**
     * Id returned by addAccountChangeListener, needed to remove this listener in onDestroy.
     */
    private int accountChangeListenerId;
    /**
     * Set once a fused location has recentered the map, so later client connections do not move it
     * again.
     */
    private boolean isGPSLocationConsumed;

    /**
     * Limits the location-settings dialog to one showing per fragment instance.
     */
    private boolean isLocationDialogConsumed;

    /**
     * Created only after location permission is granted, which is why onStop, onSaveInstanceState
     * and onActivityResult check it for null.
     */
    private ApiClientHelper apiClientHelper;

    /**
     * Time of the last zoom-in warning in milliseconds; it starts at 0, so the first warning is
     * shown.
     */
    private long lastZoomInWarningTs;

    /**
     * Place fields requested from the autocomplete activity; onActivityResult reads the LAT_LNG
     * one.
     */
    private List<Place.Field> searchPlacesFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

    /**
     * Carries the delayed error display from onSearchComplete; onDetach clears it so none of those
     * runnables run after detaching.
     */
    final Handler searchCompleteHandler = new Handler();

    public SearchMapFragment() {
        // Injection happens here so the fields are set before any lifecycle callback.
        FlinksterApplication.inject(this);
    }

    /**
     * An empty bundle is still set because onCreate calls getArguments() without a null check.
     */
    public static SearchMapFragment newInstance() {
        SearchMapFragment fragment = new SearchMapFragment();

        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    protected static SearchMapFragment newInstance(FLatLng deepLinkLocation) {
        SearchMapFragment fragment = new SearchMapFragment();

        Bundle b = new Bundle();
        // onCreate reads this key first, so a deep link wins over any saved map center.
        b.putSerializable("deep_link_arg", deepLinkLocation);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logActivity.debug("onCreate {}", this);
        super.onCreate(savedInstanceState);

        // Both registrations are undone in onDestroy, the listener through the returned id.
        accountChangeListenerId = accountManager.addAccountChangeListener(this);
        layerManager.setSearchCompletedListener(this);

        LatLng lastCenter;
        // Center priority: deep link, then the center saved by onSaveInstanceState, then
        // DataManager's default center in test mode, else 0,0, which initMap replaces with the
        // last stored map center.
        FLatLng deepLink = (FLatLng) getArguments().getSerializable("deep_link_arg");

        if (deepLink != null) {
            lastCenter = deepLink.latLng();
        } else if (savedInstanceState != null) {
            double latitude = savedInstanceState.getDouble("lat.center.map.state");
            double longitude = savedInstanceState.getDouble("lon.center.map.state");
            lastCenter = new LatLng(latitude, longitude);
        } else {
            if (appMode.isTestMode()) {
                lastCenter = dataManager.defaultMapCenter();
            } else {
                lastCenter = new LatLng(0, 0);
            }
        }

        // Makes the Maps classes such as CameraUpdateFactory usable before the map instance
        // arrives.
        MapsInitializer.initialize(getActivity());

        final LatLng finalLastCenter = lastCenter;
        // initMap runs later, on the main thread, once the map is ready; until then map stays
        // null.
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                initMap(map, finalLastCenter, layerManager);
            }
        });

        // The layer manager and this fragment subscribe to the default EventBus here; the
        // onEventMainThread methods below receive polygon, marker and booking-duration events on
        // the main thread.
        layerManager.registerEventBus();
        EventBus.getDefault().register(this);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        logMap.debug("attached, map null {}", map == null);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        // Pending error runnables call getActivity() and cast it, so they are removed before the
        // fragment loses its activity.
        searchCompleteHandler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        logActivity.debug("onActivityCreated " + this);
        super.onActivityCreated(savedInstanceState);

        // The search panel and menu code below depend on this BaseMainActivity reference.
        mainActivity = (BaseMainActivity) getActivity();
    }

    @Override
    public void onStart() {
        logMap.debug("onStart " + this);
        super.onStart();

        // Runs on every start, so the search start time is rechecked each time the screen comes
        // back, not only at creation.
        searchSettings.validateStartTime();
    }

    @Override
    public void onResume() {
        super.onResume();

        logMap.debug("resume {}", getClass().getSimpleName());
        analyticManager.sendScreen(getActivity(), "map");

        // The promotion shows only when the show_em_dialog resource is true and the app is not in
        // test mode.
        if (getResources().getBoolean(R.bool.show_em_dialog)
                && !appMode.isTestMode()) {
            PromotionUtils.showEMPromotion(preferences, getChildFragmentManager());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        logMap.debug("save state");
        super.onSaveInstanceState(outState);

        // The center is stored only when the map exists and mapCenter finds usable bounds; it goes
        // to the bundle for onCreate and to DataManager as the last map center.
        if (map != null) {
            LatLng center = mapCenter(map);
            if (center != null) {
                outState.putDouble("lat.center.map.state", center.latitude);
                outState.putDouble("lon.center.map.state", center.longitude);
                dataManager.setMapCenter(center);
            }
        }

        if (apiClientHelper != null) {
            apiClientHelper.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStop() {
        logMap.debug("onStop " + this);
        // The wheel is hidden so no spinning indicator is left behind while the fragment is
        // stopped.
        stopRefreshAnimation();

        if (apiClientHelper != null) {
            apiClientHelper.onStop();
        }

        // An open search panel is closed and the normal map menu restored, so a restart shows the
        // map menu.
        if (isSearchPanelOpen) {
            dismissSearchPanelMenu();
            mainActivity.closeSearchPanel();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        logMap.debug("destroy " + getClass().getSimpleName());

        accountManager.removeAccountChangeListener(accountChangeListenerId);
        // Layers are cleared before the layer manager leaves the bus; onCreate's registrations are
        // undone in the same order.
        layerManager.clearAll();
        layerManager.unregisterEventBus();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSearchComplete(final List<HAL3Error> errors) {
        // The wheel is hidden first, whether or not errors came back.
        stopRefreshAnimation();

        // show the errors one after another, 3 seconds apart
        Runnable runnable = new Runnable() {
            // Index of the next error, kept in the runnable so each repost continues the list:
            // three errors show at 0, 3 and 6 seconds, and the fourth run finds the list exhausted
            // and stops reposting.
            int current = 0;

            @Override
            public void run() {
                if (current < errors.size()) {
                    final HAL3Error e = errors.get(current);

                    // The host has to be a BaseActivity; handleError decides how each HAL3Error is
                    // shown.
                    BaseActivity act = (BaseActivity) getActivity();
                    act.handleError(e);
                    current++;

                    searchCompleteHandler.postDelayed(this, 3000);
                }
            }
        };

        // The first error is shown on a later pass of the main loop, not inside this call; an
        // empty list posts one run that does nothing.
        searchCompleteHandler.post(runnable);
    }

    @Override
    public void onAccountChange(Account account) {
        // An account change clears the layers and reruns the search, but only once the map exists.
        if (map != null) menuRefreshAction(map);
    }

    /**
     * Polygon and marker events carry a layer id; the layer manager gets this fragment as its
     * IMapFragment target for the update.
     */
    public void onEventMainThread(PolygonAvailableEvent polygonDataAvailableEvent) {
        layerManager.updateZoneLayer(polygonDataAvailableEvent.getLayerId(), polygonDataAvailableEvent.getCoordinates(), this);
    }

    public void onEventMainThread(MarkerDataAvailableEvent markerDataAvailableEvent) {
        layerManager.updateMarkerLayer(markerDataAvailableEvent.getLayerId(), markerDataAvailableEvent.getFreshers(), this);
    }

    /**
     * A changed booking duration reruns the search the same way as the refresh item.
     */
    public void onEventMainThread(BookingDurationChangedEvent bookingDurationChangedEvent) {
        if (map != null) menuRefreshAction(map);
    }

    /**
     * Before the map exists only the latest deep link is kept; initMap applies it.
     */
    public void handleDeepLink(LatLng location) {
        if (map != null) {
            updateNewMapLocation(location, map);
        } else {
            pendingDeepLinkLocation = location;
        }
    }

    private void showLayerPicker() {
        LayerPickerFragment pickerFragment = LayerPickerFragment.newInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(pickerFragment, "layer.dialog");
        // commitAllowingStateLoss lets the picker be added even after state was saved, at the cost
        // of not restoring it.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so inflating again does not duplicate items; the menu is kept for later
        // swaps.
        menu.clear();
        this.menuBar = menu;
        inflater.inflate(R.menu.fragment_map, menu);

        // The layer item is hidden when the show_layer_selection resource is false.
        MenuItem layerItem = menu.findItem(de.fenvonia.flinkster.R.id.menu_layer);
        boolean provideLayer = getResources().getBoolean(R.bool.show_layer_selection);
        if (layerItem != null && !provideLayer)
            layerItem.setVisible(false);
    }

    private void startRefreshAnimation() {
        // The wheel is shown only while attached and visible; it is looked up in the activity
        // layout, so that layout must contain progress_wheel.
        if (getActivity() != null & isVisible()) {
            logMap.debug("start refresh animation");
            ProgressWheel progressWheel = (ProgressWheel) getActivity().findViewById(de.fenvonia.flinkster.R.id.progress_wheel);
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.spin();
        }
    }

    private void stopRefreshAnimation() {
        logMap.debug("stop refresh animation");
        // Hiding needs only an attached activity, not visibility.
        if (getActivity() != null) {
            ProgressWheel progressWheel = (ProgressWheel) getActivity().findViewById(de.fenvonia.flinkster.R.id.progress_wheel);
            progressWheel.setVisibility(View.GONE);
            progressWheel.stopSpinning();
        }
    }

    /**
     * Layers are cleared before the search; if the zoom check rejects it, the map stays empty
     * until a later search runs. Returns true so the menu item counts as handled.
     */
    private boolean menuRefreshAction(GoogleMap map) {
        layerManager.clearAll();
        runSearchWithHeightCheck(searchSettings, map);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is consumed while the map is missing, and the user is told the map is not
        // ready.
        if (map == null) {
            SnackbarManager.showMultiLinesBar(getView(), getString(R.string.map_not_ready), Snackbar.LENGTH_LONG);
            return true;
        }

        final int id = item.getItemId();
        if (id == de.fenvonia.flinkster.R.id.menu_refresh) {
            return menuRefreshAction(map);
        }

        if (id == de.fenvonia.flinkster.R.id.menu_search) {
            // With direct_search the Places autocomplete activity opens at once; otherwise the
            // in-app search panel is shown.
            if (getResources().getBoolean(R.bool.direct_search)) {
                try {
                    // The search field is disabled while autocomplete opens and re-enabled here if
                    // launching throws.
                    mainActivity.getSearchPanelView().disableSearchField();
                    Intent autocompleteIntent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, searchPlacesFields)
                            .build(getCurrentActivity());
                    // The request code is the enum ordinal, matched again in onActivityResult.
                    startActivityForResult(autocompleteIntent, RequestCode.PLACE_AUTOCOMPLETE_DIRECT.ordinal());
                    analyticManager.sendScreen(getActivity(), "search-address");
                } catch (Exception e) {
                    logMap.warn("place autocomplete could not start", e);
                    mainActivity.getSearchPanelView().enableSearchField();
                }
            } else {
                enableSearchPanelMenu();

                // The current camera target becomes the panel's starting center.
                final LatLng center = map.getCameraPosition().target;

                // The panel opens only with fine location granted; the device location is passed
                // when the my-location layer is on, else null.
                if (PermissionUtils.isGranted(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Location current = null;
                    if (map.isMyLocationEnabled()) {
                        current = map.getMyLocation();
                    }

                    mainActivity.openSearchPanel(center, current);
                }
            }
            return true;
        }

        if (id == de.fenvonia.flinkster.R.id.menu_layer) {
            showLayerPicker();
            return true;
        }

        if (id == de.fenvonia.flinkster.R.id.search_panel_ok) {
            // setSearchData runs before searchLocation() is read; moveTo then changes the camera,
            // which fires the camera-change listener that starts the new search.
            mainActivity.setSearchData();
            layerManager.clearAll();
            moveTo(searchSettings.searchLocation(), SearchZoomLevel, map);
            dismissSearchPanelMenu();
            mainActivity.closeSearchPanel();
            return true;
        }

        if (id == de.fenvonia.flinkster.R.id.search_panel_cancel) {
            dismissSearchPanelMenu();
            mainActivity.closeSearchPanel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // API client resolution results go to the helper if it exists, direct autocomplete results
        // are handled here, and anything else goes to the superclass.
        if (requestCode == ApiClientHelper.REQUEST_RESOLVE_ERROR) {
            if (apiClientHelper != null) {
                apiClientHelper.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == RequestCode.PLACE_AUTOCOMPLETE_DIRECT.ordinal()) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen place becomes the search location and stored center, the layers are
                // cleared, the camera jumps there and a search runs or waits for the map.
                Place place = Autocomplete.getPlaceFromIntent(data);

                updateSearchSettingLocation(place.getLatLng(), map);
                persistLocation(place.getLatLng());
                layerManager.clearAll();
                moveTo(searchSettings.searchLocation(), SearchZoomLevel, map);
                runSearchOrPending();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Marker, info window and map clicks are forwarded to the layer manager with this fragment;
     * camera changes drive searches.
     */
    private void setupMapListeners(final GoogleMap map, final MapLayerManager layerManager) {
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return layerManager.onMarkerClick(SearchMapFragment.this, marker);
            }
        });

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                layerManager.onInfoWindowClick(SearchMapFragment.this, marker);
                // The info window is closed once its click has been handled.
                marker.hideInfoWindow();
            }
        });

        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null here keeps the default window frame, so only the contents come
                // from the layer manager.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return layerManager.getMarkerInfoWindow(getActivity(), marker);
            }
        });

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                layerManager.onMapClick(SearchMapFragment.this, latLng);
            }
        });

        // Each camera stop updates the search location and bounds; the center is stored as the
        // last map center only when the search actually ran, so a view that is too wide does not
        // replace it.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                updateSearchSettingLocation(cameraPosition.target, map);
                boolean searchLaunched = runSearchWithHeightCheck(searchSettings, map);
                if (searchLaunched) {
                    persistLocation(cameraPosition.target);
                }
            }
        });
    }

    private void initMap(GoogleMap map, LatLng defaultCenter, MapLayerManager layerManager) {
        logMap.debug("init map");

        // The field is set first because zoomTo and currentZoomLevel read this.map.
        this.map = map;
        layerManager.clearAll();

        // Bottom padding of map_button_offset pixels moves the map's controls and its camera
        // center up by that amount.
        int mapBottomPadding = getResources().getDimensionPixelSize(R.dimen.map_button_offset);
        this.map.setPadding(0, 0, 0, mapBottomPadding);

        setupMapListeners(map, layerManager);

        if (searchSettings.searchLocationOrNull() != null) {
            // restore the existing search location on this map
            zoomTo(searchSettings.searchLocationOrNull(), DefaultZoomLevel);
            // Bounds are estimated from the center and zoom 14 because animateCamera has not moved
            // the camera yet. Example: center 52.5, 13.4 gives latitude 52.4918 to 52.5082 and
            // longitude 13.3913 to 13.4087.
            searchSettings.searchLocation(searchSettings.searchLocationOrNull(), visibleBounds(searchSettings.searchLocationOrNull(), DefaultZoomLevel));
        } else {
            // no search location yet: use the last map center
            // or the given start center
            if (defaultCenter.equals(new LatLng(0, 0))) {
                LatLng mapCenter = dataManager.lastMapCenter();
                zoomTo(mapCenter, dataManager.getGermanyZoom());
            } else {
                zoomTo(defaultCenter, DefaultZoomLevel);
                searchSettings.searchLocation(defaultCenter, visibleBounds(defaultCenter, DefaultZoomLevel));
            }
        }

        // A pending deep link wins over a pending search; its camera move fires the camera-change
        // listener, which starts a search.
        if (pendingDeepLinkLocation != null) {
            updateNewMapLocation(pendingDeepLinkLocation, this.map);
            pendingDeepLinkLocation = null;
        } else if (searchPending && searchSettings.searchLocationOrNull() != null) {
            searchPending = false;
            runSearchWithHeightCheck(searchSettings, this.map);
        }

        requestLocationPermission(this.map);
    }

    private void requestLocationPermission(final GoogleMap map) {
        // The request waits 2000 ms and is skipped if the fragment has been removed by then.
        Handler requestHandler = new Handler();
        final Runnable requester = new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    SearchMapFragmentPermissionsDispatcher.actOnLocationPermissionGrantedWithPermissionCheck(SearchMapFragment.this, map);
                }
            }
        };
        requestHandler.postDelayed(requester, 2000);
    }

    @SuppressLint("MissingPermission")
    void actOnLocationPermissionGranted(final GoogleMap map) {
        // Location access is granted at this point, so the my-location layer and its button are
        // turned on.
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);

        // On each client connection the map recenters on the device location only until one fix
        // has been applied.
        apiClientHelper = new ApiClientHelper(mainActivity, new ApiClientHelper.OnConnectedListener() {
            @Override
            public void onApiClientConnected(Bundle bundle, GoogleApiClient apiClient) {
                if (!isGPSLocationConsumed) {
                    refreshLocation(apiClient, map);
                }
            }
        });
        // Started here directly; onStop stops it and onSaveInstanceState passes it the bundle.
        apiClientHelper.onStart();

        map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // The button refreshes without checking isGPSLocationConsumed, so it can recenter
                // again.
                GoogleApiClient client = apiClientHelper.getApiClient();
                refreshLocation(client, map);
                // Returning false lets the map also run its default my-location move.
                return false;
            }
        });
    }

    void showExplainDialog(PermissionRequest request) {
        DialogCreator.createPermissionRationalDialog(getContext(), request).show();
    }

    /**
     * Without location permission the search still runs from the current map position, or waits
     * until the map exists.
     */
    void showDeniedForLocation() {
        runSearchOrPending();
    }

    void showNeverAskForLocation() {
        runSearchOrPending();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher routes the result to the matching handler above.
        SearchMapFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public Marker addMarker(MarkerOptions markerOptions) {
        // Options without a position yield null instead of reaching the map; both methods need the
        // map to exist.
        if (markerOptions.getPosition() == null) return null;
        return map.addMarker(markerOptions);
    }

    @Override
    public Polygon addPolygon(PolygonOptions polygonOptions) {
        return map.addPolygon(polygonOptions);
    }

    @SuppressLint("MissingPermission")
    private void refreshLocation(GoogleApiClient apiClient, GoogleMap map) {
        // Nothing happens until the client is connected.
        if (apiClient.isConnected()) {
            LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean wifiEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off the general location dialog shows, with only GPS off the GPS
            // dialog shows; either only once per fragment.
            if (!gpsEnabled && !wifiEnabled && !isLocationDialogConsumed) {
                DialogCreator.createLocationDialog(getActivity()).show();
                isLocationDialogConsumed = true;
            } else if (!gpsEnabled && !isLocationDialogConsumed) {
                DialogCreator.createGPSLocationDialog(getActivity()).show();
                isLocationDialogConsumed = true;
            }

            FusedLocationProviderApi locationApi = LocationServices.FusedLocationApi;
            LocationAvailability availability = locationApi.getLocationAvailability(apiClient);

            // The map recenters only when the fused provider reports availability and has a last
            // location; setting the flag stops later connections from repeating it.
            if (availability != null && availability.isLocationAvailable() && locationApi.getLastLocation(apiClient) != null) {
                Location location = locationApi.getLastLocation(apiClient);
                LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
                isGPSLocationConsumed = true;
                updateNewMapLocation(position, map);
            }
        }
    }

    /**
     * The estimated span grows with the square of (20 - zoom): zoom 14 gives 36 times the base,
     * zoom 11 gives 81 times, about 0.0369 degrees of latitude.
     */
    private double visibleLatitude(int zoom) {
        return BaseLatitude * Math.pow(20 - zoom, 2);
    }

    private double visibleLongitude(int zoom) {
        return BaseLongitude * Math.pow(20 - zoom, 2);
    }

    /**
     * Returns the map's visible bounds, or null when there is no visible region or the north-east
     * latitude lies within 0.01 degrees of the equator.
     */
    private LatLngBounds validVisibleBounds(GoogleMap map) {
        VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
        if (visibleRegion == null) return null;

        LatLngBounds bounds = visibleRegion.latLngBounds;
        if (Math.abs(bounds.northeast.latitude) < 0.01) return null;

        return bounds;
    }

    /**
     * Bounds centered on center from the estimated spans; the zoom is truncated, so 14.9 uses 14,
     * and a null center gives null.
     */
    private LatLngBounds visibleBounds(LatLng center, float zoom) {
        if (center == null) return null;

        int intZoom = (int) zoom;
        double latDist = visibleLatitude(intZoom) / 2.0;
        double lonDist = visibleLongitude(intZoom) / 2.0;

        LatLng startPoint = new LatLng(center.latitude - latDist, center.longitude - lonDist);
        LatLng endPoint = new LatLng(center.latitude + latDist, center.longitude + lonDist);

        return new LatLngBounds(startPoint, endPoint);
    }

    /**
     * The real visible bounds are preferred; when unusable, the estimate around the current search
     * location at the current zoom is used, which is null without a search location.
     */
    private LatLngBounds visibleBounds(GoogleMap map) {
        LatLngBounds bounds = validVisibleBounds(map);

        if (bounds == null) {
            return visibleBounds(searchSettings.searchLocationOrNull(), currentZoomLevel());
        }

        logMap.debug("zoom {} lat {}", currentZoomLevel(), Math.abs(bounds.northeast.latitude - bounds.southwest.latitude));
        logMap.debug("zoom {} lon {}", currentZoomLevel(), Math.abs(bounds.northeast.longitude - bounds.southwest.longitude));

        if (Math.abs(bounds.northeast.latitude) < 0.01) return null;

        return bounds;
    }

    /**
     * Width of the visible region in degrees of longitude, or 0.0 when the region is unusable, so
     * such a view passes the width test in isZoomTooHigh and is judged only by zoom.
     */
    private double visibleHorizontalSpan(GoogleMap map) {
        LatLngBounds bounds = validVisibleBounds(map);

        if (bounds == null) {
            return 0.0;
        }

        logMap.debug("zoom {} lat {}", currentZoomLevel(), Math.abs(bounds.northeast.latitude - bounds.southwest.latitude));
        logMap.debug("zoom {} lon {}", currentZoomLevel(), Math.abs(bounds.northeast.longitude - bounds.southwest.longitude));

        if (Math.abs(bounds.northeast.latitude) < 0.01) return 0.0;

        return Math.abs(bounds.northeast.longitude - bounds.southwest.longitude);
    }

    private float currentZoomLevel() {
        // Falls back to 14 before the map exists.
        return map == null ? DefaultZoomLevel : map.getCameraPosition().zoom;
    }

    /**
     * zoomTo animates on the map field, while moveTo jumps at once on the given map; both camera
     * changes fire the camera-change listener.
     */
    private void zoomTo(LatLng position, float zoomLevel) {
        logMap.debug("zoom {} to {}", zoomLevel, position.toString());
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoomLevel));
    }

    private void moveTo(LatLng position, float zoomLevel, GoogleMap map) {
        logMap.debug("move {} to {}", zoomLevel, position.toString());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoomLevel));
    }

    /**
     * The location goes to SearchSettings and DataManager before the move, and the move's
     * camera-change event then starts the search.
     */
    private void updateNewMapLocation(LatLng location, GoogleMap map) {
        updateSearchSettingLocation(location, map);
        persistLocation(location);
        moveTo(location, DefaultZoomLevel, map);
    }

    private void persistLocation(LatLng location) {
        dataManager.setMapCenter(location);
    }

    /**
     * With a map the bounds come from visibleBounds; without one only the location is set.
     */
    private void updateSearchSettingLocation(LatLng location, GoogleMap map) {
        if (map != null) {
            searchSettings.searchLocation(location, visibleBounds(map));
        } else {
            searchSettings.searchLocation(location);
        }
    }

    private void dismissSearchPanelMenu() {
        // Restores the normal map menu and the title after the search panel closes.
        menuBar.clear();
        mainActivity.getMenuInflater().inflate(R.menu.fragment_map, menuBar);
        mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);

        isSearchPanelOpen = false;
    }

    private void enableSearchPanelMenu() {
        menuBar.clear();
        mainActivity.getMenuInflater().inflate(R.menu.search_panel_menu, menuBar);
        mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        isSearchPanelOpen = true;
    }

    /**
     * Without a map the search is deferred to initMap.
     */
    private void runSearchOrPending() {
        if (map == null) {
            logMap.debug("search pending");
            searchPending = true;
        } else {
            logMap.debug("search starting");
            searchPending = false;
            runSearchWithHeightCheck(searchSettings, map);
        }
    }

    /**
     * Returns whether the search started; the camera listener uses it to decide whether to store
     * the center.
     */
    private boolean runSearchWithHeightCheck(SearchSettings searchSettings, GoogleMap map) {
        if (isZoomTooHigh(map)) {
            showZoomInWarningInInterval();
            return false;
        } else {
            startRefreshAnimation();
            layerManager.startSearchAll(searchSettings);
            return true;
        }
    }

    private boolean isZoomTooHigh(GoogleMap map) {
        double horizontalSpan = visibleHorizontalSpan(map);
        // Too high means 0.7 degrees of longitude or wider, or zoom below 11: zoom 10.5 fails
        // whatever the width, zoom 12 with a 0.5 degree span passes.
        return horizontalSpan >= 0.7 || map.getCameraPosition().zoom < 11.0;
    }

    private void showZoomInWarningInInterval() {
        long now = System.currentTimeMillis();
        // Camera changes can call this repeatedly, so the snackbar appears at most once every 4
        // seconds.
        if (now - lastZoomInWarningTs >= 4000L) {
            SnackbarManager.showMultiLinesBar(
                    getView(), getString(R.string.search_zoom_in), Snackbar.LENGTH_SHORT);
            lastZoomInWarningTs = now;
        }
    }

    /**
     * Midpoint of visibleBounds, found as the south-west corner plus half of each span; null when
     * no bounds are usable.
     */
    private LatLng mapCenter(GoogleMap map) {
        LatLngBounds bounds = visibleBounds(map);
        if (bounds == null) return null;

        double lonDist = bounds.northeast.longitude - bounds.southwest.longitude;
        double latDist = bounds.northeast.latitude - bounds.southwest.latitude;

        return new LatLng(bounds.southwest.latitude + (latDist / 2.0), bounds.southwest.longitude + (lonDist / 2.0));
    }

    @Override
    public int getFragmentId() {
        // Identifies this screen by the map navigation item's id.
        return de.fenvonia.flinkster.R.id.nav_item_map;
    }
}
