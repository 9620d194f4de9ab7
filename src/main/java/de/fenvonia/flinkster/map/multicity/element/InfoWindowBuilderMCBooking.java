/*
 * Builds the info window view for a booking by inflating the multicity vehicle layout and filling
 * in vehicle name, address, licence label, charge level and, when enabled, the minimum booking
 * cost. A booking without a vehicle gives null instead of a view.
 */
package de.fenvonia.flinkster.map.multicity.element;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.fenvonia.flinkster.api.hal3.model.Amount;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.map.generic.InfoWindowBuilder;
import de.fenvonia.flinkster.utils.FormattingHelper;

public class InfoWindowBuilderMCBooking extends InfoWindowBuilder<Booking> {

    private final FormattingHelper formattingHelper;

    public InfoWindowBuilderMCBooking(LayoutInflater inflater,
	    FormattingHelper formattingHelper) {
	super(inflater);
	this.formattingHelper = formattingHelper;
    }

    @Override
    public View build(Booking value) {
	return createBookingContents(value);
    }

    /**
     * Returns null when the booking has no vehicle; fields whose data is missing keep the text of
     * the inflated layout.
     */
    private View createBookingContents(final Booking booking) {

	Vehicle vehicle = booking.getVehicle();
	if (vehicle == null) {
	    return null;
	}

	// Inflated without a parent, so the view is returned detached.
	View v = inflater.inflate(R.layout.info_vehicle_mc, null);
	TextView name = (TextView) v.findViewById(de.fenvonia.flinkster.R.id.text_car_name);
	name.setText(vehicle.getName());

	if (booking.getAddressString() != null) {
	    TextView addressText = (TextView) v.findViewById(de.fenvonia.flinkster.R.id.text_address);
	    addressText.setText(booking.getAddressString());
	}

	TextView licence = (TextView) v.findViewById(de.fenvonia.flinkster.R.id.text_license);
	licence.setText(formattingHelper.licenseLabelString(vehicle));

	TextView chargeView = (TextView) v.findViewById(de.fenvonia.flinkster.R.id.text_charge);

	// The charge level label resource is a format string that receives the booking's charge level
	// as its argument.
	chargeView.setText(String.format(
		formattingHelper.getString(R.string.label_charge_level),
		booking.getChargeLevel()));

	CostsAndFees costsAndFees = booking.getCostsAndFees();

	// A boolean resource decides whether prices are shown; the rate text is set only when it is
	// true and the booking has costs and fees.
	boolean isVisible = inflater.getContext().getResources()
		.getBoolean(R.bool.free_float_price_enable);

	if (costsAndFees != null && isVisible) {
	    TextView price = (TextView) v.findViewById(de.fenvonia.flinkster.R.id.text_rate);
	    Amount amount = costsAndFees.getMinBookingCost();

	    price.setText(formattingHelper.minutePriceString(amount));
	}

	return v;
    }
}
