/*
 * Shows one hint screen for opening a car without a PIN. The view comes from the remote-hint
 * layout that OpenCarHintPinFragment also uses, and only the text differs.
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
 * What to do to open a car that needs no PIN; shown above {@link OpenCarFragment}.
 */
public class OpenCarHintFragment extends FlinksterBaseFragment {

    /**
     * Takes no arguments, so the fragment has no state to restore after the system re-creates it.
     */
    public static OpenCarHintFragment newInstance() {
        return new OpenCarHintFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_car_remote_hint, container, false);
        ((TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_car_remote_hint)).setText(R.string.open_car_hint);
        return view;
    }
}
