/*
 * Feeds a RecyclerView with a ten-day availability grid. The cells are an empty corner cell, 24
 * hour header cells, and then, for each day, a date label followed by a timeline cell.
 * getItemViewType maps each position to one of these three cell kinds. Each timeline cell is bound
 * to a 96-slot (quarter-hour) slice of the occupancy timeline and of a booking timeline, which is
 * built from the booking hint starting at the hint's begin date. isAvailable compares the two
 * timelines, and refreshBookingHint rebuilds the booking timeline and rebinds every cell.
 */
package de.fenvonia.flinkster.availability;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.bw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class AvailabilityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Text for each adapter position, 45 entries to match getItemCount; timeline positions hold ""
	 * placeholders.
	 */
	private List<String> labels;
	private OccupancyData occupancyData;
	private OccupancyData bookingData;
	/**
	 * Adapter positions of date labels for weekend days, shown in bold.
	 */
	private Set<Integer> boldLabelsIndexes;
	/**
	 * Copy of the hint's begin; it is day 0 of the labels and the origin of every booking
	 * timeline.
	 */
	private Calendar beginDate;

	private class TextViewHolder extends RecyclerView.ViewHolder {
		TextView textView;

		TextViewHolder(View view) {
			super(view);
			textView = (TextView) view;
		}
	}

	private class ColouredTimelineHolder extends RecyclerView.ViewHolder {
		public ColouredTimeline view;

		ColouredTimelineHolder(ColouredTimeline view) {
			super(view);
			this.view = view;
		}
	}

	AvailabilityAdapter(Pair<Calendar, Calendar> bookingHint, OccupancyData occupancyData) {
		beginDate = (Calendar) bookingHint.first.clone();
		this.occupancyData = occupancyData;

		// 960 slots = 4 quarters × 24 hours × 10 days.
		bookingData = new OccupancyData(beginDate, bookingHint, 4 * 24 * 10);
		boldLabelsIndexes = new HashSet<>();
		// The capacity of 2 is only a starting size; the list grows to 45 entries.
		labels = new ArrayList<>(2);
		labels.add("");

		// Positions 1 to 24 hold the hour labels "00" to "23".
		for (int i = 0; i < 24; ++i)
			labels.add(String.format("%02d", i));
		// Day i's date label lands at position 25 + 2i and its timeline cell at 26 + 2i.
		for (int i = 0; i < 10; ++i) {
			Calendar currentDay = DateUtils.daysFrom(beginDate, i);
			labels.add(getDateLabel(currentDay));
			if (DateUtils.isWeekend(currentDay))
				boldLabelsIndexes.add(labels.size() - 1);
			// Runs exactly once, adding the placeholder label for the day's timeline cell.
			for (int j = 1; j < 2; ++j) {
				labels.add("");
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view;
		RecyclerView.ViewHolder viewHolder;

		switch (viewType) {
			case 0:
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_cell_date, viewGroup, false);
				viewHolder = new AvailabilityAdapter.TextViewHolder(view);
				break;
			case 1:
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_cell, viewGroup, false);
				// The cast needs the root view of grid_cell to be a ColouredTimeline.
				viewHolder = new AvailabilityAdapter.ColouredTimelineHolder((ColouredTimeline) view);
				break;
			case 2:
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_cell_hour, viewGroup, false);
				viewHolder = new AvailabilityAdapter.TextViewHolder(view);
				break;
			default:
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_cell, viewGroup, false);
				viewHolder = new AvailabilityAdapter.ColouredTimelineHolder((ColouredTimeline) view);
				break;
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == 1) {
			ColouredTimelineHolder myTimeline = (ColouredTimelineHolder) holder;
			// Position 28 maps to day 1, so this cell shows slots 96 to 191 of both timelines.
			int begin = 4 * 24 * toOccupancyMatrixIndex(position);
			int end = begin + 4 * 24;
			myTimeline.view.setOccupancyZones(occupancyData, begin, end);
			myTimeline.view.setBookingZone(bookingData, begin, end);
		} else {
			AvailabilityAdapter.TextViewHolder textViewHolder = (AvailabilityAdapter.TextViewHolder) holder;
			if (getItemViewType(position) == 2) {
				// Position 1 is hour "00", so odd positions (even hours) get the even-hours
				// colour; both branches set a colour because holders are reused.
				if (position % 2 == 1) {
					int color = ContextCompat
							.getColor(textViewHolder.textView.getContext(),
									R.color.available_timeframe_even_hours);
					textViewHolder.textView.setBackgroundColor(color);
				} else {
					int color = ContextCompat
							.getColor(textViewHolder.textView.getContext(),
									R.color.available_availability);
					textViewHolder.textView.setBackgroundColor(color);
				}
			}
			String text = getLabel(textViewHolder.textView.getContext(), position);
			textViewHolder.textView.setText(text);

			// Both branches set the typeface, since a recycled holder may carry bold text from a
			// weekend label.
			if (boldLabelsIndexes.contains(position)) {
				textViewHolder.textView.setTypeface(null, Typeface.BOLD);
			} else {
				textViewHolder.textView.setTypeface(null, Typeface.NORMAL);
			}
		}
	}


	@Override
	public int getItemViewType(int position) {
		// Positions 1–24 are hour headers, 0 and 25, 27, … are corner and date cells, and every
		// other position is a timeline.
		if (isHorizontalHeader(position))
			return 2;
		else if (isVerticalHeader(position))
			return 0;
		else
			return 1;
	}

	private String getLabel(Context context, int position) {
		String label = labels.get(position);
		// Date labels store "Today" and "Tomorrow" as markers, which are replaced by localized
		// strings at bind time.
		if ((label.equals("Today"))) {
			return context.getString(R.string.date_today);
		}
		if ((label.equals("Tomorrow"))) {
			return context.getString(R.string.date_tomorrow);
		}
		return label;
	}

	static boolean isVerticalHeader(int position) {
		return position == 0 || (position - 25) % 2 == 0;
	}

	private String getDateLabel(Calendar calendar) {
		StringBuilder builder = new StringBuilder();

		if (DateUtils.isToday(calendar))
			builder.append("Today");
		else if (DateUtils.isTomorrow(calendar))
			builder.append("Tomorrow");
		else
			builder.append(DateUtils.format("EEE dd.MM", calendar.getTime()));

		return builder.toString();
	}

	private int toOccupancyMatrixIndex(int position) {
		position = position - 25;
		// Position 26 gives p = 1 and 1 − 1 = 0; position 28 gives 3 − 2 = 1; each timeline
		// position thus maps to its day index.
		return position - (int) Math.ceil(position / 2d);
	}

	static boolean isHorizontalHeader(int position) {
		return position > 0 && position < 25;
	}

	@Override
	public int getItemCount() {
		// 25 header cells, plus a date label and a timeline cell for each of 10 days.
		return 25 + 10 * 2;
	}

	public boolean isAvailable() {
		// Returns false when any slot is both occupied and inside the requested booking. A booking
		// that lies wholly outside the ten days marks nothing, so the result is true.
		for (int i = 0; i < occupancyData.size(); ++i)
			if (occupancyData.get(i) && bookingData.get(i))
				return false;
		return true;
	}

	void refreshBookingHint(Pair<Calendar, Calendar> bookingHint) {
		// Keeps beginDate, so every position still shows the same day; only the booking band
		// changes.
		bookingData = new OccupancyData(beginDate, bookingHint, 4 * 24 * 10);
		notifyDataSetChanged();
	}
}
