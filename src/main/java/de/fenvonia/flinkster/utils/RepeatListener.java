/*
 * Turns a held touch into repeated clicks. ACTION_DOWN clicks at once and schedules repeater on a
 * main-looper handler. repeater clicks again and reschedules itself while the view is still held
 * and enabled. release stops it on ACTION_UP, on ACTION_CANCEL or once the view is disabled. With
 * intervals of 400 and 100, clicks come at 0, 400, 500, 600 ms and so on.
 */
package de.fenvonia.flinkster.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that clicks once when the view is pressed and then keeps clicking while it
 * stays pressed: first after initialInterval ms, then every normalInterval ms.
 */
public class RepeatListener implements View.OnTouchListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int normalInterval;
    private final View.OnClickListener clickListener;
    /**
     * The view currently held, or null when no touch is active.
     */
    private View touchedView;

    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            if (touchedView != null && touchedView.isEnabled()) {
                // Scheduled before the click, so a click that disables the view ends the repeating
                // at the next run.
                handler.postDelayed(this, normalInterval);
                clickListener.onClick(touchedView);
            } else {
                release();
            }
        }
    };

    public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Removes a pending repeat first, so a new press never runs two repeaters.
                handler.removeCallbacks(repeater);
                touchedView = view;
                touchedView.setPressed(true);
                handler.postDelayed(repeater, initialInterval);
                clickListener.onClick(view);
                // Returning true claims the gesture, so the later ACTION_UP or ACTION_CANCEL is
                // delivered here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return false;
        }
    }

    private void release() {
        handler.removeCallbacks(repeater);
        if (touchedView != null) {
            touchedView.setPressed(false);
            touchedView = null;
        }
    }
}
