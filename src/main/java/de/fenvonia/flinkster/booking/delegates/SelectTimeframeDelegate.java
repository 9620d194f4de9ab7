package de.fenvonia.flinkster.booking.delegates;

import android.app.FragmentManager;
import android.util.Pair;
import android.view.View;
import android.widget.Button;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.booking.SelectTimeFrame;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * This Class manages the handling of timeframe selection at the booking steps when searching for cars.
 * It presents the timeframe to the user and enables changing of begin and end time with
 * relative constraints.
 */
public class SelectTimeframeDelegate{

    @Inject
    protected FormattingHelper formattingUtils;

    @Inject
    protected DataManager dataManager;

    @Inject
    protected AnalyticManager analyticManager;

    private FragmentManager fragmentManager;

    private Pair<Calendar,Calendar> timeFrame;

    private SelectTimeFrame timeFrameTool;

    private Button beginDateButton;
    private Button beginTimeButton;
    private Button endDateButton;
    private Button endTimeButton;

    private ITimeframeView timeFrameView;

    /**
     * Constructs the delegate, should be called by the parent view in onCreate()
     *
     * @param fragmentManager Needed to show pickers from fragment
     * @param tfv Parent view containing the afore buttons and providing handling functions
     */
    public SelectTimeframeDelegate(FragmentManager fragmentManager, ITimeframeView tfv){
        // Injection must run before setButtons(), because setButtonListeners() ends in
        // updateDates(), which reads formattingUtils.
        FlinksterApplication.inject(this);

        timeFrameTool = new SelectTimeFrame();
        this.fragmentManager = fragmentManager;
        timeFrameView = tfv;
        // The timeframe must be set before setButtons(), because the first updateDates() reads
        // both calendars.
        timeFrame = timeFrameView.getInitialTimeframe();

        setButtons();
    }


    /* Public functions */

    public boolean validateDates() {
        return timeFrameTool.validateDates(timeFrame.first, timeFrame.second);
    }

    public Calendar getBegin() {
        // Clones are returned because setDate and setTime mutate the held calendars in place. A
        // caller's change would otherwise alter the timeframe without updating the buttons.
        return (Calendar)timeFrame.first.clone();
    }

    public Calendar getEnd() {
        return (Calendar)timeFrame.second.clone();
    }

    public Pair<Calendar,Calendar> getTimeframe() {
        return new Pair<>(getBegin(), getEnd());
    }

    public void resetTimeframe() {
        timeFrame = timeFrameView.getInitialTimeframe();
        updateDates();
    }

    public void disableBeginSelection() {
        beginDateButton.setEnabled(false);
        beginTimeButton.setEnabled(false);
    }


    /* Callback functions for the picker dialogs */

    /**
     * Updates the buttons with respective timeframe content (date/time).
     * It is called whenever the timeframe changes.
     */
    private void updateDates() {
        beginDateButton.setText(formattingUtils.shortDateString(timeFrame.first));
        beginTimeButton.setText(formattingUtils.timeString(timeFrame.first));
        endDateButton.setText(formattingUtils.shortDateString(timeFrame.second));
        endTimeButton.setText(formattingUtils.timeString(timeFrame.second));

        timeFrameView.onDateUpdated();
    }

    private void pickDate(DatePickerDialog.OnDateSetListener listener, Calendar cal) {
        DatePickerDialog dpg = DatePickerDialog.newInstance(listener,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        dpg.show(fragmentManager, "Datepickerdialog");
    }

    private void setDate(Calendar c, int year, int month, int day) {
        SelectTimeFrame.setDate(c, year, month, day);
    }

    /**
     * Policy:
     * 1. Change the date fields.
     * 2. Move the end with the begin, if it is below the new begin (maintaining possibly the day).
     * 3. Change the time to the earliest time.
     */
	private void setBeginDate(int year, int month, int day) {
        setDate(timeFrame.first, year, month, day);
        // The end is before the new begin. The end takes the begin's date and keeps its own time.
        // beginChanged() may still push it later through adjustEndMinimal.
        if (timeFrame.second.compareTo(timeFrame.first) < 0) {
            setDate(timeFrame.second, year, month, day);
        }
        beginChanged();
    }

    private void setBeginTime(int hour, int minute) {
        setTime(timeFrame.first, hour, minute);
        beginChanged();
    }

    /**
     * Policy:
     * 1. Change the date fields.
     * 2. If the start of day is above the new end (e.g. end today before current system time),
     *    then move end and begin to that start date, maintaining the time parts.
     * 3. If the end was below the begin, then adjust begin maintaining the time parts.
     */
	private void setEndDate(int year, int month, int day) {
        setDate(timeFrame.second, year, month, day);

        final Calendar today = DateUtils.startOfToday();

        // The picked end day lies before the start of today. Both ends are moved to today's date
        // and keep their own time fields.
        if (today.compareTo(timeFrame.second) > 0) {
            final int sameYear = today.get(Calendar.YEAR);
            final int sameMonth = today.get(Calendar.MONTH);
            final int sameDayOfMonth = today.get(Calendar.DAY_OF_MONTH);

            setDate(timeFrame.second, sameYear, sameMonth, sameDayOfMonth);
            setDate(timeFrame.first, sameYear, sameMonth, sameDayOfMonth);

        } else if (timeFrame.first.compareTo(timeFrame.second) > 0) {
            setDate(timeFrame.first, year, month, day);
        }

        endChanged();
    }

    /**
     * Policy:
     * 1. Change the time fields.
     * 2. Fix the first to earliest and the end near the beginning if needed.
     */
    private void setEndTime(int hour, int minute) {
        setTime(timeFrame.second, hour, minute);

        endChanged();
    }

    /**
     * Settles the begin first. adjustEarliestBegin is reapplied until it returns a calendar equal
     * to its input. Only then is the end checked against the begin. An end change goes through
     * endChanged(), which can move the begin and re-enter here, so the recursion ends only once no
     * adjustment changes anything.
     */
    private void beginChanged() {
        final Calendar begin = DateUtils.adjustEarliestBegin(timeFrame.first);
        // Calendar.compareTo compares only the millisecond instant, so a calendar that differs
        // only in zone or leniency counts as unchanged.
        if (begin.compareTo(timeFrame.first) != 0) {
            // apply change and try a second adjust
            timeFrame = new Pair<>(begin, timeFrame.second);
            beginChanged();

        } else {
            final Calendar end = DateUtils.adjustEndMinimal(timeFrame.first, timeFrame.second);
            if (end.compareTo(timeFrame.second) != 0) {
                timeFrame = new Pair<>(timeFrame.first, end);
                endChanged();

            } else {
                updateDates();
            }
        }
    }

    private void endChanged() {
        // After an end change, only the begin is adjusted. If it moves, beginChanged() checks the
        // end again.
        final Calendar begin = DateUtils.adjustBegin(timeFrame.first, timeFrame.second);
        if (begin.compareTo(timeFrame.first) != 0) {
            timeFrame = new Pair<>(begin, timeFrame.second);
            beginChanged();

        } else {
            updateDates();
        }
    }

    public void addMinutesBeginTime(int number) {
        // minute + number can fall outside 0 to 59 (45 + 30 = 75, or 10 - 15 = -5). It is passed
        // unchanged to setTime.
        int minute = timeFrame.first.get(Calendar.MINUTE);
        setBeginTime(timeFrame.first.get(Calendar.HOUR_OF_DAY), minute + number);
    }

    public void addMinutesEndTime(int number) {
        int minute = timeFrame.second.get(Calendar.MINUTE);
        setEndTime(timeFrame.second.get(Calendar.HOUR_OF_DAY), minute + number);
    }

    private void pickTime(TimePickerDialog.OnTimeSetListener listener, Calendar cal) {
        TimePickerDialog tpg = TimePickerDialog.newInstance(listener,
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                true);
        tpg.setThemeDark(false);
        tpg.show(fragmentManager, "Timepickerdialog");
    }

    private void setTime(Calendar c, int hour, int minute) {
        SelectTimeFrame.setTime(c, hour, minute);
    }

    private void setButtonListeners(){
        beginTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hour, int minute, int second) {
                        // The seconds value from the picker is ignored; only hour and minute are
                        // applied.
                        setBeginTime(hour,minute);
                    }
                };
                // The listener is built per click and the picker is preset from the current begin,
                // so it always reflects the latest adjusted timeframe.
                pickTime(listener, timeFrame.first);
            }
        });
        endTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hour, int minute, int second) {
                        setEndTime(hour,minute);
                    }
                };
                pickTime(listener, timeFrame.second);
            }
        });
        beginDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        setBeginDate(year, monthOfYear, dayOfMonth);
                    }
                };
                pickDate(listener, timeFrame.first);
            }
        });
        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        setEndDate(year, monthOfYear, dayOfMonth);
                    }
                };
                pickDate(listener, timeFrame.second);
            }
        });

        // This fills the button texts once at construction. It also calls
        // timeFrameView.onDateUpdated() before the constructor returns.
        updateDates();
    }

    private void setButtons(){
        beginDateButton = timeFrameView.getBeginDateButton();
        beginTimeButton = timeFrameView.getBeginTimeButton();
        endDateButton = timeFrameView.getEndDateButton();
        endTimeButton = timeFrameView.getEndTimeButton();

        setButtonListeners();
    }

}
