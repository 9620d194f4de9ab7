/*
 * Shows a checkable label for a boolean booking field and reports "J" when checked and "N"
 * otherwise. The box starts checked only when initialValue equals "J" ignoring case, so null or
 * any other value starts unchecked.
 */
package de.fenvonia.flinkster.booking.info;

import android.view.View;
import android.widget.CheckedTextView;

import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSubmission;
import de.fenvonia.flinkster.bw.R;

/**
 * Version of {@link BookingInfo} that is used to get a boolean value from the User.
 */
public class BookingInfoBool extends BookingInfo {

    CheckedTextView valueView;

    public BookingInfoBool() {
    }

    public BookingInfoBool(BookingInfoSubmission info) {
        super(info);
    }

    @Override
    public String getValueStringFromView() {
        return valueView.isChecked() ? "J" : "N";
    }

    @Override
    public int viewResource() {
        return R.layout.booking_info_bool;
    }

    @Override
    protected void setupLabel(View infoView, String name) {
        valueView.setText(submissionInfo.getName());
    }

    @Override
    public void setupInfoView(View infoView) {
        // valueView is assigned before super.setupInfoView because the overridden setupLabel
        // writes the name onto it.
        valueView = (CheckedTextView) getValueView(infoView);
        valueView.setChecked(initialValue != null && initialValue.equalsIgnoreCase("J"));

        valueView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CheckedTextView does not change its check state on a tap by itself, so the
                // listener toggles it.
                final CheckedTextView box = (CheckedTextView) v;
                box.toggle();
            }
        });
        super.setupInfoView(infoView);
    }

}
