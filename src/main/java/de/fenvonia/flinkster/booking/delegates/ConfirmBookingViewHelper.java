package de.fenvonia.flinkster.booking.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSubmission;
import de.fenvonia.flinkster.booking.info.BookingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the booking-info fields of the confirm screens.
 */
public class ConfirmBookingViewHelper {

    /**
     * Adds one view per booking-info submission to the container, in their order. Submissions of
     * a kind BookingInfo cannot show are left out. The remark field of the screen stays as it is.
     *
     * @param submissions the booking infos the server asks for, may be null
     * @return the fields added, to validate and read them when booking (empty, never null)
     */
    public ArrayList<BookingInfo> addInfoViews(List<BookingInfoSubmission> submissions, ViewGroup container,
                                               EditText remarkView, LayoutInflater inflater) {
        ArrayList<BookingInfo> infos = new ArrayList<>();
        if (submissions == null) {
            return infos;
        }

        for (BookingInfoSubmission submission : submissions) {
            BookingInfo info = BookingInfo.setupFrom(submission);
            if (info == null) {
                continue;
            }
            View infoView = inflater.inflate(info.viewResource(), container, false);
            info.setupInfoView(infoView);
            container.addView(infoView);
            infos.add(info);
        }
        return infos;
    }
}
