// Stand-in for com.google.android.gcm.GCMRegistrar (the legacy GCM client library; the service is shut down),
// written from the app's callers. register makes this install's registration id (once, at random) and delivers it
// as a REGISTRATION intent to the app's GCMBaseIntentService subclass, which stores it for getRegistrationId.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String PREFERENCES = "com.google.android.gcm.standin";
	private static final String KEY_INSTALL_ID = "install_id";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			throw new UnsupportedOperationException("Device must be at least API level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * The registration is delivered to the app's GCMBaseIntentService subclass, so the manifest must declare one.
	 */
	public static void checkManifest(Context context) {
		serviceClass(context);
	}

	/** "" until a registration has been delivered. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(KEY_REGISTRATION_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No sender ids");
		}
		Intent registration = new Intent(ACTION_REGISTRATION);
		registration.putExtra(EXTRA_REGISTRATION_ID, installId(context));
		GCMBaseIntentService.enqueueWork(context, registration);
	}

	private static synchronized String installId(Context context) {
		SharedPreferences preferences = preferences(context);
		String id = preferences.getString(KEY_INSTALL_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString(KEY_INSTALL_ID, id).commit();
		}
		return id;
	}

	static void setRegistrationId(Context context, String registrationId) {
		preferences(context).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * The service declared in the app's manifest that extends GCMBaseIntentService.
	 */
	static Class<? extends GCMBaseIntentService> serviceClass(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
			if (info.services != null) {
				for (ServiceInfo service : info.services) {
					try {
						Class<?> found = Class.forName(service.name, false, context.getClassLoader());
						if (GCMBaseIntentService.class.isAssignableFrom(found)) {
							return found.asSubclass(GCMBaseIntentService.class);
						}
					} catch (ClassNotFoundException e) {
						// not one of this app's classes
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No service extending " + GCMBaseIntentService.class.getName()
				+ " is declared in the manifest of " + context.getPackageName());
	}
}
