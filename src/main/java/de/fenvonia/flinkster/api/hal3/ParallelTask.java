package de.fenvonia.flinkster.api.hal3;

import android.os.AsyncTask;

/**
 * AsyncTask that runs on the thread pool, so several tasks run at the same time instead of one
 * after the other.
 */
public abstract class ParallelTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeParallel(Params... params) {
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
