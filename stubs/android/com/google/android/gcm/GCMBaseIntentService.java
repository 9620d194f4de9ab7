// Stand-in for com.google.android.gcm.GCMBaseIntentService (the legacy GCM client library), written from the app's
// ConciergeGCMIntentService and RetryBroadcastReceiver: a JobIntentService that turns GCM intents into callbacks.
// REGISTRATION intents carry registration_id, unregistered or error; RECEIVE intents a message (message_type
// "deleted_messages" with total_deleted reports dropped messages); any other intent (the app's retry) registers again
// with getSenderIds. After each intent the subclass's wake lock, if held, is released.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.core.app.JobIntentService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class GCMBaseIntentService extends JobIntentService {

	private static final int DEFAULT_JOB_ID = 1000;

	/** Acquired by the subclass before it enqueues work; released here when the work is done. */
	protected static PowerManager.WakeLock sWakeLock;

	/**
	 * Enqueues the intent to the app's GCMBaseIntentService subclass, through the subclass's own
	 * enqueueWork(Context, Intent) when it has one (so its job id is used).
	 */
	public static void enqueueWork(Context context, Intent work) {
		Class<? extends GCMBaseIntentService> service = GCMRegistrar.serviceClass(context);
		work.setClassName(context, service.getName());
		Method ownEnqueue;
		try {
			ownEnqueue = service.getDeclaredMethod("enqueueWork", Context.class, Intent.class);
		} catch (NoSuchMethodException e) {
			enqueueWork(context, service, DEFAULT_JOB_ID, work);
			return;
		}
		try {
			ownEnqueue.setAccessible(true);
			ownEnqueue.invoke(null, context, work);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}

	protected abstract String[] getSenderIds(Context context);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onDeletedMessages(Context context, int total);

	protected abstract void onError(Context context, String errorId);

	/**
	 * Asked before SERVICE_NOT_AVAILABLE goes to onError; false drops the error.
	 */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected void onHandleWork(Intent intent) {
		try {
			String action = intent.getAction();
			if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
				handleRegistration(intent);
			} else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
				if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
					onDeletedMessages(this, parseTotal(intent.getStringExtra("total_deleted")));
				} else {
					onMessage(this, intent);
				}
			} else {
				GCMRegistrar.register(this, getSenderIds(this));
			}
		} finally {
			PowerManager.WakeLock wakeLock = sWakeLock;
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}

	private void handleRegistration(Intent intent) {
		String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
		String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
		if (registrationId != null) {
			GCMRegistrar.setRegistrationId(this, registrationId);
			onRegistered(this, registrationId);
		} else if (unregistered != null) {
			GCMRegistrar.setRegistrationId(this, "");
			onUnregistered(this, unregistered);
		} else if (error != null) {
			if (!"SERVICE_NOT_AVAILABLE".equals(error) || onRecoverableError(this, error)) {
				onError(this, error);
			}
		}
	}

	private static int parseTotal(String total) {
		try {
			return total == null ? 0 : Integer.parseInt(total);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
