/*
 * A card view that fills its text, image and buttons for either a vehicle or a booking. Both
 * update methods set the vehicle field inherited from VehicleCardView and fill the name, class and
 * license. Both show the details button only when the vehicle has an image path, and both attach
 * the listener's callbacks to the buttons. updateForBooking also shows the time cost and wires a
 * book button. Buttons missing from the inflated layout are skipped, but the text views and the
 * image view must exist.
 */
package de.fenvonia.flinkster.station;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.utils.FormattingHelper;

public class BookingCardView extends VehicleCardView {

    public BookingCardView(Context context) {
        super(context);
    }

    public BookingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public BookingCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateForVehicle(final Vehicle vehicle, final OnVehicleCardActionListener actionListener, final FormattingHelper formatter) {
        // The click listeners below capture the vehicle parameter, not this field.
        this.vehicle = vehicle;

        TextView carNameText = (TextView) findViewById(R.id.text_car_name);
        carNameText.setText(vehicle.displayModelAndBrand());

        TextView makeText = (TextView) findViewById(R.id.text_make);
        makeText.setText(vehicle.vehicleClassName());

        TextView licenseText = (TextView) findViewById(R.id.text_license);
        // The formatter builds the license text, so the caller must pass a non-null formatter.
        licenseText.setText(formatter.licenseLabelString(vehicle));

        Button detailButton = (Button) findViewById(R.id.button_details);

        // Here image loading goes to the inherited method, while updateForBooking loads the bitmap
        // inline.
        updateVehicleImage();
        // The image path, not a loaded bitmap, decides the details button; INVISIBLE still keeps
        // the button's space in the layout.
        boolean hasImage = vehicle.imageUrlPath() != null;
        if (hasImage) {
            if (detailButton != null) {
                detailButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (detailButton != null) {
                detailButton.setVisibility(View.INVISIBLE);
            }
        }

        // add actions
        if (actionListener != null) {
            // With a null listener no handlers are attached, and the bookings button's visibility
            // is left as it was.
            if (detailButton != null) {
                detailButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.details(vehicle);
                    }
                });
            }

            Button bookingButton = (Button) findViewById(R.id.button_bookings);
            if (bookingButton != null) {
                // Without availability the bookings button is hidden, and nothing in this method
                // makes it visible again.
                if (vehicle.hasAvailability()) {
                    bookingButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.bookings(vehicle);
                        }
                    });
                } else {
                    bookingButton.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    public void updateForBooking(final Booking booking, final OnVehicleCardActionListener actionListener, final FormattingHelper formatter) {
        // The booking must carry a vehicle, because every later step reads this field.
        this.vehicle = booking.getVehicle();

        TextView carNameText = (TextView) findViewById(R.id.text_car_name);
        carNameText.setText(vehicle.displayModelAndBrand());

        CostsAndFees costsAndFees = booking.getCostsAndFees();
        // Without costs and fees the rate view keeps whatever text it had before.
        if (costsAndFees != null) {
            String rateText = formatter.formatAmount(costsAndFees.getTimeCost());
            TextView rateTextView = (TextView) findViewById(R.id.text_rate);
            rateTextView.setText(rateText);
        }

        TextView makeText = (TextView) findViewById(R.id.text_make);
        makeText.setText(vehicle.vehicleClassName());

        TextView licenseText = (TextView) findViewById(R.id.text_license);
        licenseText.setText(formatter.licenseLabelString(vehicle));

        Button detailButton = (Button) findViewById(R.id.button_details);

        ImageView imageView = (ImageView) findViewById(R.id.image_car);
        // The content description is set even when no image loads.
        imageView.setContentDescription(vehicle.imageDescription());

        boolean hasImage = vehicle.imageUrlPath() != null;
        if (hasImage) {
            // Reads the bitmap already stored under the path; a null result leaves the view's
            // current image in place.
            Bitmap image = imageStore.retrieveBitmap(vehicle.imageUrlPath());
            if (image != null) {
                ImageView carImage = (ImageView) findViewById(R.id.image_car);
                carImage.setImageBitmap(image);
            }
            if (detailButton != null) {
                detailButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (detailButton != null) {
                detailButton.setVisibility(View.INVISIBLE);
            }
        }

        // add actions
        if (actionListener != null) {
            if (detailButton != null) {
                detailButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.details(vehicle);
                    }
                });
            }

            Button bookingButton = (Button) findViewById(R.id.button_bookings);
            if (bookingButton != null) {
                if (vehicle.hasAvailability()) {
                    bookingButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.bookings(vehicle);
                        }
                    });
                } else {
                    bookingButton.setVisibility(View.INVISIBLE);
                }
            }

            // Only the booking variant wires the book button, and it does so whether or not the
            // vehicle has availability.
            Button bookButton = (Button) findViewById(R.id.button_book);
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

}
