package de.fenvonia.flinkster.booking.info;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSelection;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSubmission;
import de.fenvonia.flinkster.bw.R;

import java.util.HashMap;

/**
 * Version of {@link BookingInfo} that is used to get an Enum value from the User.
 * (This is a value from a selection that has pre-existing options).
 */
public class BookingInfoEnum extends BookingInfo {

    /**
     * Maps the displayed label to the submitted code. Spinner order follows HashMap iteration
     * order, not the order of the options. A duplicate label keeps the last code.
     */
    private HashMap<String, String> entries;

    Spinner valueView;

    public BookingInfoEnum() {
    }

    public BookingInfoEnum(BookingInfoSubmission info) {
        super(info);
    }

    @Override
    public int viewResource() {
        return R.layout.booking_info_enum;
    }

    public void addEntry(String name, String code) {
        entries.put(name, code);
    }

    @Override
    public String getValueStringFromView() {
        final Object selected = valueView.getSelectedItem();
        // Translates the selected label back to its code. No selection yields an empty string.
        return selected == null ? "" : entries.get((String) selected);
    }

    @Override
    public void setupInfoView(View infoView) {
        // super runs first here, because the inherited setupLabel only needs infoView.
        super.setupInfoView(infoView);
        valueView = (Spinner) getValueView(infoView);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(infoView.getContext(),
                R.layout.item_spinner, entries.keySet().toArray(new String[0]));
        valueView.setAdapter(adapter);
    }

    @Override
    protected void setup() {
        // Set before the options are checked, so a field without options shows an empty choice.
        entries = new HashMap<>(2);
        if (submissionInfo.getOptions() == null) {
            Log.e("hal", "options null on enum type");
            return;
        }

        for (final BookingInfoSelection option : submissionInfo.getOptions()) {
            addEntry(option.getLabel(), option.getValue());
        }
    }

}
