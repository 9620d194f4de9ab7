/*
 * Lets ErrorDisplay show snackbars on a given view held only weakly, so getContentView returns
 * null once that view is collected. The activity supplies only the application context.
 */
package de.fenvonia.flinkster.error;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class FragmentErrorHandler extends ErrorDisplay {

    private WeakReference<View> weakContentView;

    public FragmentErrorHandler(@NonNull View contentView, @NonNull Activity activity) {
        super(activity.getApplicationContext());
        weakContentView = new WeakReference<>(contentView);
    }

    @Override
    protected View getContentView() {
        return weakContentView.get();
    }
}
