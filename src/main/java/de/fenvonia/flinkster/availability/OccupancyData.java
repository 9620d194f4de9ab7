/*
 * Boolean timeline of quarter-hour slots counted from the start of the day of a given origin, with
 * marked slots set to true. One constructor marks every VehicleOccupancy span; the other marks the
 * single booking-hint span.
 */
package de.fenvonia.flinkster.availability;

import android.util.Pair;

import de.fenvonia.flinkster.api.hal3.model.VehicleOccupancy;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

class OccupancyData implements Serializable {
	Calendar timelineOrigin;
	private boolean[] timeline;

	OccupancyData(Calendar timelineOrigin, ArrayList<VehicleOccupancy> occupancies, int size) {
		init(timelineOrigin, size);
		markOccupancies(occupancies);
	}

	OccupancyData(Calendar timelineOrigin, Pair<Calendar, Calendar> bookingHint, int size) {
		init(timelineOrigin, size);
		markOccupancy(bookingHint.first, bookingHint.second);
	}

	private void init(Calendar timelineOrigin, int size) {
		this.timelineOrigin = DateUtils.startOfDay(timelineOrigin);
		timeline = new boolean[size];
		Arrays.fill(timeline, false);
	}

	private void markOccupancies(ArrayList<VehicleOccupancy> occupancies) {
		for (VehicleOccupancy occupancy : occupancies)
			markOccupancy(occupancy.getBegin(), occupancy.getEnd());
	}

	private void markOccupancy(Calendar begin, Calendar end) {
		// The index range is clamped to the array, and the end index is exclusive. A span wholly
		// before the origin or past the end leaves endIndex ≤ beginIndex, so nothing is marked.
		int beginIndex = Math.max(0, DateUtils.timeDiffInQuarters(begin, timelineOrigin));
		int endIndex = Math.min(timeline.length, DateUtils.timeDiffInQuarters(end, timelineOrigin));

		for (int i = beginIndex; i < endIndex; ++i)
			timeline[i] = true;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for indexes outside 0 to size() − 1.
	 */
	public boolean get(int index) {
		return timeline[index];
	}

	public int size() {
		return timeline.length;
	}
}
