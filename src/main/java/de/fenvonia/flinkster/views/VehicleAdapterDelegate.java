/*
 * Builds and fills the vehicle card used by both vehicle list adapters, following the view-holder
 * pattern. getView inflates a card when there is no convertView and caches its child views in a
 * ViewHolder stored as the view tag. It then fills in the name, rate, class, license and image and
 * wires the action buttons to the listener. Each adapter supplies its own SetRateTextAction, so it
 * decides what the rate text shows.
 */
package de.fenvonia.flinkster.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.station.OnVehicleCardActionListener;
import de.fenvonia.flinkster.utils.FormattingHelper;

public class VehicleAdapterDelegate
{
	private Context context;
	private LayoutInflater inflater;
	private OnVehicleCardActionListener actionListener;
	private FormattingHelper formattingHelper;

	public VehicleAdapterDelegate(Activity context, OnVehicleCardActionListener actionListener,
			FormattingHelper formattingHelper)
	{
		this.context = context;
		this.inflater = context.getLayoutInflater();
		this.actionListener = actionListener;
		this.formattingHelper = formattingHelper;
	}

	/**
	 * Caches the card's child views so a recycled card skips the findViewById lookups. Any button
	 * field may be null when the layout does not contain that button.
	 */
	static class ViewHolder
	{
		TextView textCarName;
		TextView textRate;
		TextView textMake;
		TextView textLicense;

		ImageView imageCar;

		Button buttonDetails;
		Button buttonBookings;
		Button buttonBook;
	}
	
	/**
	 * Lets each adapter decide how the rate text is filled. A null action leaves the rate view
	 * unchanged.
	 */
	interface SetRateTextAction
	{
		void setRateText(ViewHolder holder);
	}
	
	static class VehicleRateTextAction implements SetRateTextAction
	{
		private String rateText;
		
		public VehicleRateTextAction(String rateText)
		{
			this.rateText = rateText;
		}
		
		@Override
		public void setRateText(ViewHolder holder)
		{
			holder.textRate.setText(rateText);
		}
	}

	View getView(View convertView, final Vehicle vehicle, SetRateTextAction rateTextAction)
	{
		ViewHolder viewHolder;

		View view = convertView;
		// A recycled convertView is assumed to carry a ViewHolder tag set by this method, so only
		// cards inflated here should be passed back in.
		if (view == null)
		{
			view = inflater.inflate(R.layout.card_station_vehicle, null);

			viewHolder = new ViewHolder();
			viewHolder.textCarName = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_car_name);
			viewHolder.textRate = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_rate);
			viewHolder.textMake = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_make);
			viewHolder.textLicense = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_license);

			viewHolder.imageCar = (ImageView) view.findViewById(de.fenvonia.flinkster.R.id.image_car);

			viewHolder.buttonDetails = (Button) view.findViewById(de.fenvonia.flinkster.R.id.button_details);
			viewHolder.buttonBookings = (Button) view.findViewById(de.fenvonia.flinkster.R.id.button_bookings);
			viewHolder.buttonBook = (Button) view.findViewById(de.fenvonia.flinkster.R.id.button_book);

			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.textCarName.setText(vehicle.displayModelAndBrand(context));
		
		// When the action is null the rate view is not written, so a recycled card keeps the rate
		// text it showed before.
		if(rateTextAction != null)
		{			
			rateTextAction.setRateText(viewHolder);
		}
		
		viewHolder.textMake.setText(vehicle.displayVehicleClassName());
		viewHolder.textLicense.setText(formattingHelper.licenseLabelString(vehicle));

		viewHolder.imageCar.setContentDescription(vehicle.imageDescription());

		// Details is shown only when an image path exists. Buttons are null-checked so layouts
		// without them still bind. Without a path, a recycled card drops the picture of its
		// earlier vehicle and any load still running for it.
		if (vehicle.imageUrlPath() != null)
		{
			Picasso.with(context).load(vehicle.imageUrlPath()).into(viewHolder.imageCar);

			if (viewHolder.buttonDetails != null)
			{
				viewHolder.buttonDetails.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			Picasso.with(context).cancelRequest(viewHolder.imageCar);
			viewHolder.imageCar.setImageDrawable(null);
			if (viewHolder.buttonDetails != null)
			{
				viewHolder.buttonDetails.setVisibility(View.INVISIBLE);
			}
		}

		// With no listener, no click handlers are attached, and the bookings button's visibility
		// is left unchanged.
		if (actionListener != null)
		{
			if (viewHolder.buttonDetails != null)
			{
				viewHolder.buttonDetails.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						actionListener.details(vehicle);
					}
				});
			}

			if (viewHolder.buttonBookings != null)
			{
				if (vehicle.hasAvailability())
				{
					// Shown again on a card recycled from a vehicle without availability.
					viewHolder.buttonBookings.setVisibility(View.VISIBLE);
					viewHolder.buttonBookings.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							actionListener.bookings(vehicle);
						}
					});
				}
				else
				{
					viewHolder.buttonBookings.setVisibility(View.INVISIBLE);
				}
			}

			if (viewHolder.buttonBook != null)
			{
				// Unlike the bookings button, the book button is always wired, whatever the
				// vehicle's availability.
				viewHolder.buttonBook.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						actionListener.book(vehicle);
					}
				});
			}
		}

		return view;
	}
}
