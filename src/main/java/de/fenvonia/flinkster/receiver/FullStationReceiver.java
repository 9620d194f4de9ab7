/*
 * Receives one local broadcast that answers a station request, and passes either the station
 * response or the error to a listener.
 */
package de.fenvonia.flinkster.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.responses.GetStationResponse;

public class FullStationReceiver extends ResponseReceiver {

    public interface OnFullStationReceivedListener {
        public void onSuccess(GetStationResponse station);

        public void onError(HAL3Error error);
    }

    private OnFullStationReceivedListener listener;

    public FullStationReceiver(OnFullStationReceivedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering on the first delivery means the receiver handles one broadcast, so it must
        // be registered again to observe another request.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        // A missing success flag counts as failure, so the error path runs.
        if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
            // With a null listener the result is dropped, but the receiver has still unregistered.
            if (listener != null) {
                GetStationResponse station = (GetStationResponse) intent.getSerializableExtra("RESULT");
                listener.onSuccess(station);
            }
        } else {
            if (listener != null) {
                HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
                listener.onError(error);
            }

        }
    }
}
