/*
 * Lets ErrorDisplay show snackbars on the activity's root content view. The activity is held only
 * weakly, so getContentView returns null once it has been collected, and the superclass gets the
 * application context.
 */
package de.fenvonia.flinkster.error;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

public class ActivityErrorHandler extends ErrorDisplay {

    private WeakReference<Activity> weakActivity;

    public ActivityErrorHandler(Activity activity) {
        super(activity.getApplicationContext());
        weakActivity = new WeakReference<>(activity);
    }

    @Override
    protected View getContentView() {
        Activity activity = weakActivity.get();
        if (activity != null) {
            return activity.findViewById(android.R.id.content);
        }
        return null;
    }
}
