/*
 * List adapter that shows one vehicle card per vehicle, with the formatted hourly rate as the rate
 * text. Building and filling the card is left to the shared VehicleAdapterDelegate.
 */
package de.fenvonia.flinkster.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.station.OnVehicleCardActionListener;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.views.VehicleAdapterDelegate.VehicleRateTextAction;

import java.util.List;

import javax.inject.Inject;

public class VehicleAdapter extends ArrayAdapter<Vehicle>
{

	private final VehicleAdapterDelegate delegate;

	@Inject FormattingHelper formattingHelper;

	public VehicleAdapter(Activity context, int textViewResourceId, List<Vehicle> vehicles, OnVehicleCardActionListener actionListener)
	{
		super(context, textViewResourceId, vehicles);

		// Must run before the delegate is created, because the delegate keeps the formattingHelper
		// reference it receives here.
		FlinksterAPIApplication.inject(this);

		delegate = new VehicleAdapterDelegate(context, actionListener, formattingHelper);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Vehicle vehicle = getItem(position);
		
		// Unlike the booking adapter, a rate action is always built here, so every card's rate
		// text is set.
		String rateText = formattingHelper.hourPriceString(vehicle.hourlyRate());
		VehicleRateTextAction rateAction = new VehicleRateTextAction(rateText);
		return delegate.getView(convertView, vehicle, rateAction);
	}

}
