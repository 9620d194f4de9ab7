/*
 * Base click listener that forwards to click only when the companion's TimedSemaphore yields a
 * permit at once; otherwise the click is dropped without waiting. The synchronized block keeps the
 * permit check and acquire together across threads.
 */
package de.fenvonia.flinkster.utils

import android.view.View
import org.apache.commons.lang3.concurrent.TimedSemaphore
import java.util.concurrent.TimeUnit

abstract class SynchronizedOnClickListener : View.OnClickListener {

    companion object {
        // Allows at most one click per 750 ms across all listeners.
        private val semaphore = TimedSemaphore(750, TimeUnit.MILLISECONDS, 1)
    }

    override fun onClick(v: View) {
        if (canClick())
            click(v)
    }

    private fun canClick(): Boolean {
        synchronized(semaphore) {
            // Checking first avoids blocking, since acquire would wait for the next period.
            if (semaphore.availablePermits != 0) {
                try {
                    semaphore.acquire()
                    return true
                } catch (e: InterruptedException) {
                    // Restores the cleared interrupt flag; the click counts as refused.
                    Thread.currentThread().interrupt()
                }
            }
        }

        return false
    }

    protected abstract fun click(v: View)
}
