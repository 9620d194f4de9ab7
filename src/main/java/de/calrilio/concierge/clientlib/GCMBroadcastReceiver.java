/*
 * Hands each received broadcast intent unchanged to ConciergeGCMIntentService.runIntentInService
 * and then sets the ordered-broadcast result to RESULT_OK, with no data or extras.
 */
package de.calrilio.concierge.clientlib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        ConciergeDataManager.logI("cnc", "GCMBroadcastReceiver.onReceive got intent");
        ConciergeGCMIntentService.runIntentInService(context, intent);
        setResult(Activity.RESULT_OK, null, null);
    }
}
