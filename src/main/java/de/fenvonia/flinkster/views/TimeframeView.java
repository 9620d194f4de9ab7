/*
 * Compound view that shows a begin date and time and, depending on the call, either a full
 * timeframe with end and duration or a countdown in the end time field. Each update method sets
 * the visibility of the end and duration views itself, so the most recent call decides what is
 * shown. All text comes from the FormattingHelper the caller passes in.
 */
package de.fenvonia.flinkster.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Calendar;

public class TimeframeView extends LinearLayout
{
	TextView textBeginDate;
	TextView textBeginTime;

	TextView textEndDate;
	TextView textEndTime;

	View lineDuration;
	TextView textDuration;

	public TimeframeView(Context context)
	{
		super(context);

		inflateLayout(context);
	}

	public TimeframeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		inflateLayout(context);
	}

	public TimeframeView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		inflateLayout(context);
	}

	private void inflateLayout(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_timeframe, this, true);

		// The layout is inflated from the bw package's R, while the view ids are looked up through
		// de.fenvonia.flinkster.R.
		this.textBeginDate = (TextView) findViewById(de.fenvonia.flinkster.R.id.text_begin_date);
		this.textBeginTime = (TextView) findViewById(de.fenvonia.flinkster.R.id.text_begin_time);

		this.textEndDate = (TextView) findViewById(de.fenvonia.flinkster.R.id.text_end_date);
		this.textEndTime = (TextView) findViewById(de.fenvonia.flinkster.R.id.text_end_time);

		this.lineDuration = findViewById(de.fenvonia.flinkster.R.id.line_duration);
		this.textDuration = (TextView) findViewById(de.fenvonia.flinkster.R.id.text_duration);
	}

	public void updateBegin(FormattingHelper formattingHelper, Calendar in)
	{
		textBeginDate.setText(formattingHelper.dateString(in));
		textBeginTime.setText(formattingHelper.timeString(in));

		// GONE removes the end and duration views from the layout, so only the begin part takes up
		// space.
		textEndDate.setVisibility(GONE);
		textEndTime.setVisibility(GONE);

		lineDuration.setVisibility(GONE);
		textDuration.setVisibility(GONE);
	}

	public void updateTimeframe(FormattingHelper formattingHelper, Calendar in, Calendar out)
	{
		// Views hidden by an earlier updateBegin or startCountDown are shown again before the text
		// is filled in.
		textEndDate.setVisibility(VISIBLE);
		textEndTime.setVisibility(VISIBLE);

		lineDuration.setVisibility(VISIBLE);
		textDuration.setVisibility(VISIBLE);

		textBeginDate.setText(formattingHelper.dateString(in));
		textBeginTime.setText(formattingHelper.timeString(in));

		textEndDate.setText(formattingHelper.dateString(out));
		textEndTime.setText(formattingHelper.timeString(out));

		textDuration.setText(formattingHelper.durationString(in, out));
	}
	
	public void startCountDown(FormattingHelper formattingHelper, long countDownMillis, long tickingMillis)
	{
		// The begin fields are left as they are. The end date and duration become INVISIBLE, so
		// they keep their space and the layout does not shift while the countdown is running.
		textEndTime.setVisibility(VISIBLE);
		
		textEndDate.setVisibility(INVISIBLE);

		lineDuration.setVisibility(INVISIBLE);
		textDuration.setVisibility(INVISIBLE);
		
		// The timer is started without keeping a reference. It updates textEndTime on every tick
		// and shows the expired text when it finishes.
		new CountDownTimer(countDownMillis, tickingMillis)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				textEndTime.setText(formatTime(millisUntilFinished));
			}
			
			@Override
			public void onFinish()
			{
				textEndTime.setText(getContext().getString(R.string.booking_expired));
			}
		}.start();
		
	}
	
	private String formatTime(long input)
	{
		// A zero or negative remaining time gives an empty string.
		if(input <= 0)
		{
			return "";
		}
		
		// Example: 3725000 ms gives 3725 s, so hour 1, minute 62 - 60 = 2, and second 3725 - 3600
		// - 120 = 5, which formats as "01:02:05". Hours are not wrapped at 24.
		float time = input / 1000f;
		
		int hour = (int)(time / (60f * 60f));
		int minute = (int)(time / 60f) - (60 * hour);
		int second = ((int) time) - (hour * 60 * 60) - (minute * 60);
		
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}
}
