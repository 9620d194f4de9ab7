/*
 * Builds the info window view for a multicity proposal from its vehicle, inflating the same
 * vehicle layout used for bookings. Name, licence label and address are filled in first; whether
 * the vehicle is electric then picks both the vehicle type label and whether its fill level is
 * shown as charge or fill level. The price comes from the proposal's booking info and is shown
 * only when that exists and the price resource flag is on. A proposal without a vehicle gives
 * null.
 */
package de.fenvonia.flinkster.map.multicity.element;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.Booking;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityVehicle;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.map.generic.InfoWindowBuilder;
import de.fenvonia.flinkster.utils.FormattingHelper;

public class InfoWindowBuilderMCProposal extends
	InfoWindowBuilder<MulticityRawProposal> {

    private final FormattingHelper formattingHelper;

    public InfoWindowBuilderMCProposal(LayoutInflater inflater, FormattingHelper formattingHelper) {
	super(inflater);
	this.formattingHelper = formattingHelper;
    }

    @Override
    public View build(MulticityRawProposal value) {
	return createProposalContents(value);
    }

    /**
     * getValue() is dereferenced directly, so a proposal passed here has to carry a value.
     */
    private View createProposalContents(MulticityRawProposal rawProposal) {

	MulticityVehicle vehicle = rawProposal.getValue().getMulticityVehicle();
	if (vehicle == null) {
	    return null;
	}

	View v = inflater.inflate(R.layout.info_vehicle_mc, null);
	TextView name = (TextView) v.findViewById(de.fenvonia.flinkster.R.id.text_car_name);
	name.setText(vehicle.getName());

	String licenceString = formattingHelper.licenseLabelString(vehicle.getLicense());

	TextView licence = (TextView) v.findViewById(de.fenvonia.flinkster.R.id.text_license);
	licence.setText(licenceString);

	if (rawProposal.getAddressString() != null) {
	    TextView addressText = (TextView) v.findViewById(de.fenvonia.flinkster.R.id.text_address);
	    addressText.setText(rawProposal.getAddressString());
	}

	TextView vehicleType = (TextView) v.findViewById(de.fenvonia.flinkster.R.id.text_vehicle_type);

	// Electric vehicles get the electric label, all others the thermic label.
	if (vehicle.isElectric()) {
	    vehicleType.setText(R.string.label_electric_vehicle);
	} else {
	    vehicleType.setText(R.string.label_thermic_vehicle);
	}

	TextView chargeView = (TextView) v.findViewById(de.fenvonia.flinkster.R.id.text_charge);

	String message;

	// The same fill level number is formatted with the charge label for electric vehicles and with
	// the fill label otherwise.
	if (vehicle.isElectric()) {
	    message = formattingHelper.getString(R.string.label_charge_level);

	} else {
	    message = formattingHelper.getString(R.string.label_fill_level);
	}

	chargeView.setText(String.format(message, vehicle.getFillLevel()));


	Booking booking = rawProposal.getValue().getBookingInfo();

	boolean isVisible = inflater.getContext().getResources().getBoolean(R.bool.free_float_price_enable);

	// Without booking info or with the price flag off, the rate text keeps what the layout holds.
	if(booking != null && isVisible) {

	    TextView price = (TextView) v.findViewById(de.fenvonia.flinkster.R.id.text_rate);

	    // The booking cost is turned into a double and formatted together with the booking's
	    // currency.
	    String priceText = formattingHelper.minutePriceString(booking.getCost().doubleValue(), booking.getCurrency());

	    price.setText(priceText);
	}

	return v;
    }
}
