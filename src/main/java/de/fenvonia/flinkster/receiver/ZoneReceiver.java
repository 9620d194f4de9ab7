package de.fenvonia.flinkster.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.kml.KmlResponseObject;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;

/**
 * Helper class for receiving a KML document after zone request
 */
public class ZoneReceiver extends ResponseReceiver {

    /**
     * Interface that has to be implemented by receivers of the
     * {@link ZoneReceiver}
     */
    public interface OnZoneReceiveListener {
        /**
         * called if an kml has been received successfully, result will contain
         * the zone
         *
         * @param KML
         */
        public void onZoneReceived(KmlResponseObject KML);

        /**
         * called if a request failed
         *
         * @param hal3Error
         */
        public void onZoneFailed(HAL3Error hal3Error);
    }

    /**
     * May be null. In that case a broadcast is still consumed and the receiver unregistered, but
     * nobody is told.
     */
    private OnZoneReceiveListener receiveListener;

    /**
     * Creates a new ZoneReceiver that notifies the passed
     * {@link OnZoneReceiveListener}.
     *
     * @param receiveListener the listener to notify
     */
    public ZoneReceiver(OnZoneReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    /*
     * (non-Javadoc)
     * @see de.fenvonia.flinkster.api.ResponseReceiver#onReceive(android.content.
     * Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stop listening to broadcasts
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

        // Each of these is assigned only in its matching branch below.
        KmlResponseObject kmlDocument;
        HAL3Error hal3Error;
        // A missing flag defaults to false, so the broadcast is routed to onZoneFailed.
        boolean succeeded = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);

        if (receiveListener != null) {
            if (succeeded) {
                // getSerializableExtra returns null when the key is absent, so the listener can
                // receive null. A value of another type makes the cast throw ClassCastException.
                kmlDocument = (KmlResponseObject) intent.getSerializableExtra("RESULT");
                receiveListener.onZoneReceived(kmlDocument);
            } else {
                hal3Error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
                receiveListener.onZoneFailed(hal3Error);
            }
        }
    }

}
