package de.calrilio.concierge.clientlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Robolectric's JobScheduler keeps enqueued work items but never runs them, so work enqueued to a
 * JobIntentService is run here instead: the service is created on the main thread, its
 * onHandleWork then runs on a background thread, one item after the other (as the platform runs
 * the work of a service). The test must run the main looper.
 */
@Implements(JobIntentService.class)
public class ShadowJobIntentServiceRunner {

	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "job-intent-service");
		t.setDaemon(true);
		return t;
	});

	@Implementation
	protected static void enqueueWork(Context context, ComponentName component, int jobId, Intent work) {
		Runnable create = () -> {
			JobIntentService service;
			try {
				Class<?> serviceClass = Class.forName(component.getClassName(), true, context.getClassLoader());
				service = Robolectric.buildService(serviceClass.asSubclass(JobIntentService.class)).create().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			WORKER.execute(() -> handle(service, work));
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			create.run();
		} else {
			new Handler(Looper.getMainLooper()).post(create);
		}
	}

	private static void handle(JobIntentService service, Intent work) {
		try {
			Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
			onHandleWork.setAccessible(true);
			onHandleWork.invoke(service, work);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("work for " + service.getClass().getName() + " failed", e);
		}
	}
}
