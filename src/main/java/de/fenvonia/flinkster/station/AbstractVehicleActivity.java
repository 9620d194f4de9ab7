/*
 * Shows one vehicle taken from the intent extras: its name, an image loaded remotely, a map
 * centered on its position, a list of detail rows and a link to its damages. onCreate reads the
 * extras first, then starts the image request, sets up the map and builds the detail list. The
 * image arrives later through a receiver that handles one broadcast only. Subclasses adjust the
 * screen through protected hooks for the title, layout, extras parsing and map marker.
 */
package de.fenvonia.flinkster.station;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;

import de.fenvonia.flinkster.BaseMapActivity;
import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.ImageStore;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.VehicleAdditionalInfo;
import de.fenvonia.flinkster.api.hal3.model.VehicleEquipment;
import de.fenvonia.flinkster.api.hal3.requests.GetImageRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetImageResponse;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.station.viewbuilder.VehicleDetailViewBuilder;
import de.fenvonia.flinkster.uimanager.SnackbarManager;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.utils.ResourceUtils;
import de.fenvonia.flinkster.views.NonScrollingListView;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Shows details of a vehicle like class, equipment or damages.
 *
 * @see MulticityVehicleActivity
 */
public class AbstractVehicleActivity extends BaseMapActivity {
    /**
     * Set by AbstractVehicleActivity$$InjectAdapter.injectMembers, and null until that runs.
     */
    @Inject
    HAL3Client hal3Client;
    @Inject
    ImageStore imageStore;
    @Inject
    AnalyticManager analyticManager;
    @Inject
    FormattingHelper formattingHelper;
    protected Vehicle vehicle;
    protected String stationUID;
    private NonScrollingListView vehicleDetailListView;

    /**
     * Subclasses can override this hook to change the action bar title.
     */
    protected String getActivityTitle() {
        return getString(R.string.activity_vehicle_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses can replace the layout through contentViewId, but the ids looked up below
        // must exist in it.
        setContentView(contentViewId());

        // Sets vehicle and stationUID from the intent extras. Everything after this reads vehicle,
        // so without one the screen closes here.
        extractParameters(getIntent().getExtras());
        if (vehicle == null) {
            finish();
            return;
        }

        // Requires a theme with an action bar, because getSupportActionBar returns null otherwise.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getActivityTitle());

        TextView carNameTextview = (TextView) findViewById(de.fenvonia.flinkster.R.id.text_car_name);
        carNameTextview.setText(vehicle.displayModelAndBrand(this));

        // The request is asynchronous: the receiver sets the car image when the response broadcast
        // arrives, which can be after onCreate has returned.
        hal3Client.getImage(new GetImageRequest(vehicle), createImageReceiver());
        setupMapView(savedInstanceState);
        showVehicleDetailList();

        // A tap on the damage row either opens the damage screen or shows a snackbar, as decided
        // in showDamages.
        findViewById(de.fenvonia.flinkster.R.id.layout_damage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDamages();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen is reported on every resume, not only when the activity is first created.
        analyticManager.sendScreen(this, "vehicle");
    }

    protected int contentViewId() {
        return R.layout.activity_vehicle;
    }

    @Override
    protected void onMapReadyCallBack(GoogleMap googleMap) {
    }

    protected void showDamages() {
        // For vehicles of the non-damage type a snackbar is shown instead of opening another
        // screen.
        if (vehicle.isNotDamageType()) {
            damagesNotAvailable();
        } else {
            IntentStarter.startDamageActivity(this, vehicle);
        }
    }

    protected void damagesNotAvailable() {
        String msg = getString(R.string.no_damage_for_pool);

        // android.R.id.content is the root content view, so the snackbar attaches whatever layout
        // contentViewId chose.
        View layout = findViewById(android.R.id.content);
        SnackbarManager.showMultiLinesBar(layout, msg, Snackbar.LENGTH_LONG);
    }

    /**
     * Both keys are optional. A missing key leaves its field unchanged, which is null on first
     * creation. Null extras finish the activity, and onCreate finishes it without a vehicle.
     */
    protected void extractParameters(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey("vehicle")) {
                vehicle = (Vehicle) extras.getSerializable("vehicle");
            }
            if (extras.containsKey(IntentKeys.STATION_UID.name())) {
                stationUID = extras.getString(IntentKeys.STATION_UID.name());
            }
        } else {
            // finish only marks the activity for closing and execution continues in onCreate,
            // which is why onCreate also checks for a null vehicle.
            finish();
        }
    }

    protected void showVehicleDetailList() {
        vehicleDetailListView = (NonScrollingListView) findViewById(de.fenvonia.flinkster.R.id.layout_details);
        vehicleDetailListView.setVisibility(View.VISIBLE);

        vehicleDetailListView.separatorLayout = R.layout.separator_thin;

        // Clearing first lets this method run again without doubling the rows.
        vehicleDetailListView.clearItems();
        vehicleDetailListView.setViewBuilder(new VehicleDetailViewBuilder(LayoutInflater.from(this)));

        // Each entry is a two-string label/value pair; 10 is only the initial capacity.
        ArrayList<String[]> list = new ArrayList<String[]>(10);
        if (vehicle.vehicleClassName() != null) {
            list.add(new String[]{getString(R.string.class_label),
                    vehicle.vehicleClassName()});
        }

        if (vehicle.getAdditionalInfo() != null) {
            VehicleAdditionalInfo additionalInfo = vehicle.getAdditionalInfo();

            if (additionalInfo.getSeats() != null) {
                // A non-numeric string makes Integer.valueOf throw NumberFormatException, and
                // counts of zero or less add no row, so "0" is skipped while "5" adds a row with
                // 5.
                int seats = Integer.valueOf(additionalInfo.getSeats());
                if (seats > 0) {
                    list.add(new String[]{getString(R.string.seats_label), String.valueOf(seats)});
                }
            }
            if (additionalInfo.getDoors() != null) {
                int doors = Integer.valueOf(additionalInfo.getDoors());
                if (doors > 0) {
                    list.add(new String[]{getString(R.string.doors_label), String.valueOf(doors)});
                }
            }

            // isEmpty covers both null and empty strings.
            if (!TextUtils.isEmpty(additionalInfo.getColour())) {
                list.add(new String[]{getString(R.string.color_label), additionalInfo.getColour()});
            }

            if (additionalInfo.getFuelType() != null) {
                String fuelType = additionalInfo.getFuelType();
                // The literal text "null" is replaced by the localized unknown-fuel-type text.
                if (fuelType.equals("null")) {
                    fuelType = getString(R.string.unknown_fuel_type);
                }
                list.add(new String[]{getString(R.string.fuel_label), fuelType});
            }

            // A level of exactly 0 adds no row.
            if (additionalInfo.getChargeLevel() != 0) {

                // The pattern comes from formattingHelper and takes the level as its only
                // argument; a level of 80, for example, fills that pattern with 80.
                String level = String.format(
                        formattingHelper.getString(R.string.charge_percentage),
                        additionalInfo.getChargeLevel());

                int labelResId;
                // The value is the same in both cases, only the label differs: electric vehicles
                // get the charge label, all others the fill label.
                if (additionalInfo.isElectric()) {
                    labelResId = R.string.charge_label;
                } else {
                    labelResId = R.string.fill_label;
                }
                list.add(new String[]{getString(labelResId), level});
            }
        }

        ArrayList<VehicleEquipment> equipment = vehicle.getEquipment();
        if (equipment != null) {
            // Equipment rows come after the detail rows in list order, with the short text as the
            // label and the long text as the value.
            for (VehicleEquipment item : equipment) {
                list.add(new String[]{item.getShort(), item.getLong()});
            }
        }

        vehicleDetailListView.addItems(list);
    }

    /**
     * Subclasses can override this to use another icon; the default icon is chosen by the
     * vehicle's company.
     */
    protected MarkerOptions markerOptions(Vehicle vehicle) {
        return new MarkerOptions()
                .position(vehicle.getGeoPos())
                .title(vehicle.getName())
                .icon(BitmapDescriptorFactory.fromResource(ResourceUtils
                        .getForeignJetztMarker(vehicle.getCompany())));
    }

    @Override
    protected void setupMarkers(GoogleMap googleMap) {
        // Without a position no marker is added and the camera is not moved.
        if (vehicle.getGeoPos() != null) {
            googleMap.addMarker(markerOptions(vehicle));

            // Zoom 15 centers the map closely on the vehicle.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    vehicle.getGeoPos(), 15f);
            googleMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * Each call builds a new receiver, which unregisters itself on its first broadcast.
     */
    private ResponseReceiver createImageReceiver() {
        return new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    // The response key is used as the lookup key in imageStore, and a null bitmap
                    // clears the image view.
                    String url = ((GetImageResponse) intent.getSerializableExtra("RESULT")).getKey();
                    Bitmap bmp = imageStore.retrieveBitmap(url);
                    ImageView carImageView = (ImageView) findViewById(de.fenvonia.flinkster.R.id.image_car);
                    carImageView.setImageBitmap(bmp);
                } else {
                    // On failure the whole intent is passed to handleError.
                    handleError(intent);
                }
            }
        };
    }
}
