/*
 * Shows a message that opening by PIN is disabled, filled with the maximum number of PIN attempts
 * and the hotline number, plus a button that starts a call. The screen is reported to analytics on
 * each resume.
 */
package de.fenvonia.flinkster.car;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;

import javax.inject.Inject;

/**
 * Shown instead of the PIN entry after too many wrong PINs: the app no longer opens the car for
 * this booking, the hotline can.
 */
public class CodeDisabledFragment extends FlinksterBaseFragment {

    @Inject
    AnalyticManager analyticManager;

    public static CodeDisabledFragment newInstance() {
        return new CodeDisabledFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_code_disabled, container, false);

        TextView message = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_code_disabled);
        // Both values are format arguments of code_disabled_message, so the string must take them
        // in this order.
        message.setText(getString(R.string.code_disabled_message, CarRemoteOpenPinActivity.MAX_PIN_ATTEMPTS,
                getString(R.string.car_remote_hotline)));

        view.findViewById(de.fenvonia.flinkster.R.id.button_call_hotline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentStarter.startCallActivity(getActivity());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is sent on every resume, not once, so each return to this screen counts again.
        analyticManager.sendScreen(getActivity(), "car-open-code-disabled");
    }
}
