package de.fenvonia.flinkster.api;

import android.content.BroadcastReceiver;

/**
 * Base of the receivers handed to HAL3Client. HAL3Client registers the receiver with the
 * LocalBroadcastManager under the request id; the receiver unregisters itself in onReceive.
 */
public abstract class ResponseReceiver extends BroadcastReceiver {
}
