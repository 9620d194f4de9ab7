/*
 * Shows one hint screen for opening a car with the PIN. It uses the same remote-hint layout as
 * OpenCarHintFragment and only sets another text in it.
 */
package de.fenvonia.flinkster.car;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;

/**
 * What to do to open a car with the PIN; shown above {@link EnterPinFragment}.
 */
public class OpenCarHintPinFragment extends FlinksterBaseFragment {

    /**
     * Takes no arguments, so re-creation by the system needs nothing but the public constructor.
     */
    public static OpenCarHintPinFragment newInstance() {
        return new OpenCarHintPinFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_car_remote_hint, container, false);
        ((TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_car_remote_hint)).setText(R.string.open_car_hint_pin);
        return view;
    }
}
