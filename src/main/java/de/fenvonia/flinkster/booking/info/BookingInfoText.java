/*
 * Collects free text or a number for a booking field. The submission's number flag chooses between
 * the integer and the text layout, and the name becomes the hint of the surrounding
 * TextInputLayout. The typed text is returned as is, or as an empty string when the view has none.
 * With the no-argument constructor the flag stays false, so the text layout is used.
 */
package de.fenvonia.flinkster.booking.info;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSubmission;

/**
 * Version of {@link BookingInfo} that is used to get some text/numeric value from the User.
 */
public class BookingInfoText extends BookingInfo {
    private TextView valueView;

    private boolean isNumber;

    public BookingInfoText() {
    }

    public BookingInfoText(BookingInfoSubmission info) {
        super(info);
        isNumber = info.isNumber();
    }

    public TextView getValueView() {
        return valueView;
    }

    @Override
    public int viewResource() {
        return isNumber ? de.fenvonia.flinkster.bw.R.layout.booking_info_int
                : de.fenvonia.flinkster.bw.R.layout.booking_info_text;
    }

    @Override
    public String getValueStringFromView() {
        final CharSequence s = valueView.getText();
        return s == null ? "" : s.toString();
    }

    @Override
    public void setupInfoView(View infoView) {
        // This view must be set before infoEntry, which reads the value from it and marks errors
        // on it.
        valueView = (TextView) getValueView(infoView);
        super.setupInfoView(infoView);
    }

    @Override
    protected void setupLabel(View infoView, String name) {
        final TextInputLayout
                layout = (TextInputLayout) infoView.findViewById(R.id.value_view_layout);
        layout.setHint(name);
    }

    @Override
    protected void indicateError() {
        // The error text is set only when the field holds nothing but whitespace.
        if (TextUtils.isEmpty(valueView.getText().toString().trim())) {
            valueView.setError(valueView.getContext().getString(de.fenvonia.flinkster.bw.R.string.error_field_empty));
        }
    }

}
