/*
 * List adapter that shows one vehicle card per booking. It reads each booking's vehicle and, when
 * costs are present, its formatted time cost. Building and filling the card is left to the shared
 * VehicleAdapterDelegate.
 */
package de.fenvonia.flinkster.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.station.OnVehicleCardActionListener;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.views.VehicleAdapterDelegate.VehicleRateTextAction;

import java.util.List;

import javax.inject.Inject;

public class BookingVehicleAdapter extends ArrayAdapter<Booking>
{

	private final VehicleAdapterDelegate delegate;

	@Inject FormattingHelper formattingHelper;

	public BookingVehicleAdapter(Activity context, int textViewResourceId, List<Booking> bookings, OnVehicleCardActionListener actionListener)
	{
		super(context, textViewResourceId, bookings);

		// Injection has to come before the delegate is built, because the delegate keeps the
		// formattingHelper reference it receives here; in the other order it would hold null.
		FlinksterAPIApplication.inject(this);

		delegate = new VehicleAdapterDelegate(context, actionListener, formattingHelper);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Booking booking = getItem(position);
		Vehicle vehicle = booking.getVehicle();

		VehicleRateTextAction rateAction = null;
		// Without costs the rate action stays null, and the delegate then leaves the rate text
		// view as it is.
		CostsAndFees costsAndFees = booking.getCostsAndFees();
		if (costsAndFees != null)
		{
			String rateText = formattingHelper.formatAmount(costsAndFees.getTimeCost());
			rateAction = new VehicleRateTextAction(rateText);
		}

		return delegate.getView(convertView, vehicle, rateAction);
	}

}
