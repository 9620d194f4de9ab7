/*
 * Card view that shows one vehicle and forwards its button clicks. updateForVehicle stores the
 * vehicle, fills the texts and buttons and calls updateVehicleImage. updateVehicleImage takes the
 * image from imageStore or requests it through hal3Client. Both injected fields are set in init
 * when a constructor runs, except in the layout editor's edit mode, where they stay null.
 */
package de.fenvonia.flinkster.station;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ImageStore;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.requests.GetImageRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetImageResponse;
import de.fenvonia.flinkster.utils.FormattingHelper;

import javax.inject.Inject;

/**
 * A card showing one vehicle: image, name, class, license and hourly rate, and the buttons
 * details, bookings and book, which lead to the OnVehicleCardActionListener. Every button lookup
 * is null-checked because a layout may omit it. Used as the root of the card layouts given to
 * VehicleCardViewBuilder.
 */
public class VehicleCardView extends LinearLayout {

    @Inject
    ImageStore imageStore;

    @Inject
    HAL3Client hal3Client;

    /**
     * Holds the vehicle last given to updateForVehicle; the image callback compares against it to
     * tell whether the card still shows the vehicle its request was for.
     */
    protected Vehicle vehicle;

    public VehicleCardView(Context context) {
        super(context);
        init();
    }

    public VehicleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public VehicleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here, so a card inflated from XML gets its fields injected too.
     */
    private void init() {
        if (!isInEditMode()) {
            FlinksterAPIApplication.inject(this);
        }
    }

    /**
     * The name, make, license and image views are looked up without a null check, so every card
     * layout must contain them; only the rate view and the three buttons may be left out.
     */
    public void updateForVehicle(final Vehicle vehicle, final OnVehicleCardActionListener actionListener, final FormattingHelper formatter) {
        this.vehicle = vehicle;

        TextView carNameText = (TextView) findViewById(R.id.text_car_name);
        carNameText.setText(vehicle.displayModelAndBrand(getContext()));

        TextView makeText = (TextView) findViewById(R.id.text_make);
        makeText.setText(vehicle.displayVehicleClassName());

        TextView licenseText = (TextView) findViewById(R.id.text_license);
        licenseText.setText(formatter.licenseLabelString(vehicle));

        TextView rateText = (TextView) findViewById(R.id.text_rate);
        if (rateText != null) {
            rateText.setText(formatter.hourPriceString(vehicle.hourlyRate()));
        }

        ImageView imageView = (ImageView) findViewById(R.id.image_car);
        imageView.setContentDescription(vehicle.imageDescription());
        updateVehicleImage();

        // The details button shows only when the vehicle has an image path, the bookings button
        // only when its availability is known.
        Button detailButton = (Button) findViewById(R.id.button_details);
        if (detailButton != null) {
            // INVISIBLE rather than GONE keeps the button's space, so the card layout does not
            // shift from one vehicle to the next.
            detailButton.setVisibility(vehicle.imageUrlPath() != null ? View.VISIBLE : View.INVISIBLE);
        }
        Button bookingButton = (Button) findViewById(R.id.button_bookings);
        if (bookingButton != null) {
            bookingButton.setVisibility(vehicle.hasAvailability() ? View.VISIBLE : View.INVISIBLE);
        }
        Button bookButton = (Button) findViewById(R.id.button_book);

        // With a null actionListener the buttons get no new click listener here.
        if (actionListener != null) {
            if (detailButton != null) {
                detailButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures the vehicle passed to this call, not the field.
                        actionListener.details(vehicle);
                    }
                });
            }
            if (bookingButton != null) {
                bookingButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.bookings(vehicle);
                    }
                });
            }
            if (bookButton != null) {
                bookButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.book(vehicle);
                    }
                });
            }
        }
    }

    /**
     * Shows the image of the vehicle from imageStore. An image not held there yet is loaded and
     * shown when it arrives, if the card still shows the same vehicle.
     */
    public void updateVehicleImage() {
        // Copied into a final local so the callback can later check that the card still shows a
        // vehicle with this path; the method reads vehicle, so it must only run after
        // updateForVehicle.
        final String urlPath = vehicle.imageUrlPath();
        // Without an image path nothing is loaded and the image view keeps whatever it showed
        // before.
        if (urlPath == null) {
            return;
        }

        Bitmap image = imageStore.retrieveBitmap(urlPath);
        if (image != null) {
            ((ImageView) findViewById(R.id.image_car)).setImageBitmap(image);
            return;
        }

        // On a miss the image is requested; the response carries a key under which the bitmap is
        // then read from imageStore.
        hal3Client.getImage(new GetImageRequest(vehicle), new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters first, so the receiver handles a single answer.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                // If the card was bound to another vehicle in the meantime, for example when a
                // list reuses it, the path no longer matches and the late image is dropped.
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)
                        && vehicle != null && urlPath.equals(vehicle.imageUrlPath())) {
                    String key = ((GetImageResponse) intent.getSerializableExtra("RESULT")).getKey();
                    Bitmap bitmap = imageStore.retrieveBitmap(key);
                    if (bitmap != null) {
                        ((ImageView) findViewById(R.id.image_car)).setImageBitmap(bitmap);
                    }
                }
            }
        });
    }
}
