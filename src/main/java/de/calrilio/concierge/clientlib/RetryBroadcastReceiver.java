/*
 * Hands each received broadcast intent to GCMBaseIntentService.enqueueWork with its original
 * context, then sets the ordered-broadcast result to RESULT_OK with no data, so the work itself
 * runs from the job queue and not in the receiver.
 */
package de.calrilio.concierge.clientlib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

public class RetryBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        ConciergeDataManager.logI("RetryBroadcastReceiver.onReceive", "got intent");
        GCMBaseIntentService.enqueueWork(context, intent);
        setResult(Activity.RESULT_OK, null, null);
    }
}
