/*
 * Custom view that paints one day as 96 equal quarter-hour columns across its width. The layers
 * are alternating hour bands, hour separators, full-height occupied zones and an inner band for
 * the booking. Callers pass an OccupancyData and a slot range; createZoneList compresses that
 * range into runs of equal state, with indexes relative to the range start. onDraw then scales
 * those indexes by the column width.
 */
package de.fenvonia.flinkster.availability;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import de.fenvonia.flinkster.bw.R;

import java.util.ArrayList;

/**
 * Display a timeline of occupations.
 */
public class ColouredTimeline extends View {

    private Paint ocupancyPaint;
    private Paint availabilityPaint;
    private Paint timeframePaint;
    private Paint even_hour;
    private Paint separator;

    /**
     * Runs drawn by onDraw; the setters replace each list as a whole.
     */
    private ArrayList<OccupationRectangle> occupancyZones = new ArrayList<>();
    private ArrayList<OccupationRectangle> bookingZone = new ArrayList<>();

    public ColouredTimeline(final Context context) {
        super(context);
        init(context);
    }

    public ColouredTimeline(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Base class consctructor of {@link View}.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ColouredTimeline(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressWarnings("deprecation")
    private void init(final Context context) {
        int ocupancyColor = ContextCompat.getColor(context, R.color.available_occupancy);
        int availabilityColor = ContextCompat.getColor(context, R.color.available_availability);
        int timeframeColor = ContextCompat.getColor(context, R.color.available_timeframe);
        ocupancyPaint = new Paint();
        ocupancyPaint.setColor(ocupancyColor);
        availabilityPaint = new Paint();
        availabilityPaint.setColor(availabilityColor);
        timeframePaint = new Paint();
        timeframePaint.setColor(timeframeColor);
        even_hour = new Paint();
        even_hour.setColor(ContextCompat.getColor(context, R.color.available_timeframe_even_hours));
        separator = new Paint();
        // even_hour and separator share one colour.
        separator.setColor(ContextCompat.getColor(context, R.color.available_timeframe_even_hours));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final int w = getWidth();
        final int h = getHeight();
        // Width of one quarter-hour column; a 960 px view gives 10 px per quarter.
        final float gridWidth = w / (4f * 24);

        // Fills the whole view with the availability colour first, so later layers paint over it.
        canvas.drawPaint(availabilityPaint);

        // A 4-quarter band every 8 quarters shades hours 0, 2, 4, … 22.
        for (int i = 0; i < 4 * 24; i += 8)
            canvas.drawRect(i * gridWidth, 0, (i + 4) * gridWidth, h, even_hour);

        // Starts at 4 so no line is drawn at the left edge, giving 23 lines at the inner hour
        // boundaries.
        for (int i = 4; i < 4 * 24; i += 4)
            canvas.drawLine(i * gridWidth, 0, i * gridWidth, h, separator);

        for (OccupationRectangle zone : occupancyZones)
            if (zone.status)
                canvas.drawRect(zone.startIndex * gridWidth, 0, zone.endIndex * gridWidth, h,
                        ocupancyPaint);

        // Drawn after occupancy, so the booking band stays visible over occupied areas.
        for (OccupationRectangle zone : bookingZone)
            if (zone.status)
                canvas.drawRect(zone.startIndex * gridWidth, 0.2f * h, zone.endIndex * gridWidth,
                        0.8f * h, timeframePaint);
    }

    public void setOccupancyZones(OccupancyData occupancyData, int begin, int end) {
        occupancyZones = createZoneList(occupancyData, begin, end);
    }

    public void setBookingZone(OccupancyData occupancyData, int begin, int end) {
        bookingZone = createZoneList(occupancyData, begin, end);
    }

    private ArrayList<OccupationRectangle> createZoneList(OccupancyData occupancyData, int begin,
            int end) {
        ArrayList<OccupationRectangle> result = new ArrayList<>();

        // The starting state comes from the first slot, so begin must be a valid index.
        boolean currentOccupancyState = occupancyData.get(begin);
        int newZoneStart = 0;
        for (int i = begin; i < end; ++i) {
            if (occupancyData.get(i) != currentOccupancyState) {
                // Zone bounds are relative to begin, matching the 0–96 column scale in onDraw.
                int newZoneEnd = i - begin;
                result.add(new OccupationRectangle(newZoneStart, newZoneEnd, currentOccupancyState));
                currentOccupancyState = occupancyData.get(i);
                newZoneStart = newZoneEnd;
            }
        }
        // Closes the last run, so the list is never empty. With slots 8–15 occupied in range 0–96,
        // the result is [0,8,false], [8,16,true], [16,96,false].
        result.add(new OccupationRectangle(newZoneStart, end - begin, currentOccupancyState));

        return result;
    }

    private class OccupationRectangle {
        int startIndex;
        int endIndex;

        boolean status;

        OccupationRectangle(int startIndex, int endIndex, boolean status) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.status = status;
        }
    }
}
