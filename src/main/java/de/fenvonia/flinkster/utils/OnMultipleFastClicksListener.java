/*
 * Calls onMultipleFastClick once a set number of clicks arrive with each gap at most the given
 * interval. Click times are kept per view in a WeakHashMap, so entries drop away with their views,
 * but one counter is shared by every view this listener is set on.
 */
package de.fenvonia.flinkster.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class OnMultipleFastClicksListener implements View.OnClickListener {
    private long clickTimeMaxInterval;
    private int clickCounter;
    private int numberOfClicks;
    private Map<View, Long> lastClickMap;

    protected OnMultipleFastClicksListener(int clicks, long aMaxInterval) {
        numberOfClicks = clicks;
        clickTimeMaxInterval = aMaxInterval;
        lastClickMap = new WeakHashMap<>();
    }

    public abstract void onMultipleFastClick();

    @Override
    public void onClick(View clickedView) {
        boolean counted = false;
        Long previousClickTime = lastClickMap.get(clickedView);
        long clickTime = SystemClock.uptimeMillis();
        // A click counts only if the same view was clicked before within the interval.
        // uptimeMillis keeps changes to the wall clock out of the gaps.
        if (previousClickTime != null && (clickTime - previousClickTime) <= clickTimeMaxInterval) {
            counted = true;
            // For example, with 3 clicks the counter goes 1, 2, and the third click sees 2 == 2
            // and fires. A fourth fast click sees 3 and does not fire until a slow click resets
            // the counter.
            if (clickCounter++ == numberOfClicks - 1) {
                onMultipleFastClick();
            }
        }

        // Reset counter unless this was a fast click
        if (!counted) {
            clickCounter = 1;
        }

        lastClickMap.put(clickedView, clickTime);
    }
}
