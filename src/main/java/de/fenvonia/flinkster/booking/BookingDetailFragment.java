/*
 * Renders a booking in two stages: the argument booking is drawn as soon as the views exist, and
 * once the activity is created two requests start, one for the full booking and one for the
 * vehicle's petrol card. Each request uses a ResponseReceiver kept in a field, which unregisters
 * itself on its first answer and clears that field. Because of this, onDestroy only has to
 * unregister receivers whose answers have not come. A full booking goes back through the same
 * showBooking path, while the card answer fills the separate card views.
 */
package de.fenvonia.flinkster.booking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.PetrolCard;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetPetrolCardRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetPetrolCardResponse;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.views.TimeframeView;

import javax.inject.Inject;

/**
 * Details of one booking: vehicle, license plate, station and address, timeframe and prices. The
 * booking passed in is shown at once and replaced by the full booking (Api.getBooking) when it
 * arrives. The petrol card of the vehicle (Api.getPetrolCardForBooking) is shown with its PIN; a
 * vehicle without a card has no card section.
 */
public class BookingDetailFragment extends FlinksterBaseFragment {

    /**
     * Error code of the server for a missing entry: here, a vehicle without a petrol card.
     */
    private static final int ERROR_NOT_FOUND = 4;

    @Inject
    HAL3Client hal3Client;
    @Inject
    AccountManager accountManager;
    @Inject
    FormattingHelper formattingHelper;
    @Inject
    AnalyticManager analyticManager;

    /**
     * Starts as the argument booking and is swapped for the full booking when it arrives;
     * showBooking always reads from this field.
     */
    private Booking booking;

    private TextView vehicleName;
    private TextView licensePlate;
    private TextView stationName;
    private TextView address;
    private TimeframeView timeframe;
    private TextView timeCost;
    private TextView kmCost;
    private View petrolCard;
    private TextView petrolCardDescription;
    private TextView petrolCardPin;

    /**
     * Non-null only while its request is pending: set just before sending, and cleared by the
     * receiver itself on the first answer.
     */
    private ResponseReceiver bookingReceiver;
    private ResponseReceiver petrolCardReceiver;

    /**
     * The booking goes into the arguments bundle because the framework keeps a fragment's
     * arguments when it recreates it, and onCreate reads the booking back from there.
     */
    public static BookingDetailFragment newInstance(Booking booking) {
        BookingDetailFragment fragment = new BookingDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("booking", booking);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        booking = (Booking) getArguments().getSerializable("booking");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view is looked up before showBooking runs, since that method writes into all of
        // them except the petrol card views.
        View view = inflater.inflate(R.layout.fragment_booking_detail, container, false);

        vehicleName = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.vehicle_name);
        licensePlate = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.license_plate);
        stationName = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.station_name);
        address = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.booking_address);
        timeframe = (TimeframeView) view.findViewById(de.fenvonia.flinkster.R.id.timeframe);
        timeCost = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_time_cost);
        kmCost = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_km_cost);
        petrolCard = view.findViewById(de.fenvonia.flinkster.R.id.card_petrol);
        petrolCardDescription = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_petrol_card_description);
        petrolCardPin = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_petrol_card_pin);

        showBooking();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The requests start here, after onCreateView, so their receivers write into views that
        // are already bound.
        super.onActivityCreated(savedInstanceState);
        loadFullBooking();
        loadPetrolCard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is reported on every resume, not only when the fragment is created.
        analyticManager.sendScreen(getActivity(), "booking-detail");
    }

    @Override
    public void onDestroy() {
        // Both receivers may still be registered if their answers have not come; a receiver that
        // already answered has set its field to null and is skipped.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        if (bookingReceiver != null) {
            broadcastManager.unregisterReceiver(bookingReceiver);
        }
        if (petrolCardReceiver != null) {
            broadcastManager.unregisterReceiver(petrolCardReceiver);
        }
        super.onDestroy();
    }

    private void showBooking() {
        // A missing vehicle shows "---" in both vehicle views, a missing station gives an empty
        // name, and missing costs show "-" in both price fields.
        vehicleName.setText(booking.getVehicle() == null ? "---" : booking.getVehicle().displayName());
        licensePlate.setText(booking.getVehicle() == null ? "---" : formattingHelper.licenseLabelString(booking.getVehicle()));

        Station station = booking.getStation();
        stationName.setText(station == null ? "" : station.getName());
        // The booking's own address wins, and the station's long address is used only when the
        // booking has none; with neither, the view is given null and shows no text.
        String addressString = booking.getAddressString();
        if (addressString == null && station != null) {
            addressString = station.longAddressString();
        }
        address.setText(addressString);

        timeframe.updateTimeframe(formattingHelper, booking.begin(), booking.end());

        CostsAndFees costsAndFees = booking.getCostsAndFees();
        timeCost.setText(costsAndFees == null ? "-" : formattingHelper.formatAmount(costsAndFees.getTimeCost()));
        kmCost.setText(costsAndFees == null ? "-" : formattingHelper.formatAmount(costsAndFees.getKmCost()));
    }

    private void loadFullBooking() {
        bookingReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering on the first delivery makes the receiver one-shot, and clearing
                // the field keeps onDestroy from unregistering it a second time.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                bookingReceiver = null;

                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    Booking fullBooking = ((GetBookingResponse) intent.getSerializableExtra("RESULT")).getBooking();
                    // A successful answer that carries no booking leaves the booking already on
                    // screen in place.
                    if (fullBooking != null) {
                        // the address looked up by the list is not part of the full booking
                        if (fullBooking.getAddressString() == null) {
                            fullBooking.setAddressString(booking.getAddressString());
                        }
                        booking = fullBooking;
                        showBooking();
                    }
                } else {
                    handleError(intent);
                }
            }
        };
        // The request is keyed by the booking uid and sent for the current account.
        hal3Client.getBooking(new GetBookingRequest(booking.getUid()), bookingReceiver, accountManager.getCurrent());
    }

    private void loadPetrolCard() {
        petrolCardReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                petrolCardReceiver = null;

                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    PetrolCard card = ((GetPetrolCardResponse) intent.getSerializableExtra("RESULT")).getPetrolCard();
                    petrolCardDescription.setText(card.getDescription());
                    // The PIN is turned into text with String.valueOf and inserted into the
                    // petrol_card_pin string resource.
                    petrolCardPin.setText(getString(R.string.petrol_card_pin, String.valueOf(card.getPin())));
                    // The card section is made visible only here, after a successful card answer.
                    petrolCard.setVisibility(View.VISIBLE);
                } else {
                    HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
                    // a vehicle without a petrol card is no error for the user
                    if (error == null || error.getErrorCode() != ERROR_NOT_FOUND) {
                        handleError(intent);
                    }
                }
            }
        };
        // The petrol card request takes the uid as an int, parsed from the booking's string uid.
        hal3Client.getPetrolCard(new GetPetrolCardRequest(Integer.parseInt(booking.getUid())), petrolCardReceiver, accountManager.getCurrent());
    }
}
