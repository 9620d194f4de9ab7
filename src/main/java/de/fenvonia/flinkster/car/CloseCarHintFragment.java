package de.fenvonia.flinkster.car;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;

/**
 * What to do before closing the car; shown above {@link CloseCarFragment}. A free-floating car
 * is parked inside the business area and closing it ends the rental; a station car goes back to
 * its station.
 */
public class CloseCarHintFragment extends FlinksterBaseFragment {

    public static CloseCarHintFragment newInstance(Booking booking) {
        CloseCarHintFragment fragment = new CloseCarHintFragment();
        Bundle args = new Bundle();
        args.putSerializable("booking", booking);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Booking booking = (Booking) getArguments().getSerializable("booking");
        boolean freeFloating = booking.isCar2Go() || booking.isMulticity();

        View view = inflater.inflate(R.layout.fragment_car_remote_hint, container, false);
        ((TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_car_remote_hint))
                .setText(freeFloating ? R.string.close_car_hint_free_float : R.string.close_car_hint);
        return view;
    }
}
