// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Play services GCM; the service is shut down),
// written from the app's callers. Stands in for the device's messaging service: register answers this install's
// registration id for the sender ids, made once at random and kept in shared preferences.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static final String PREFERENCES = "com.google.android.gms.gcm.standin";
	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context.getApplicationContext());
		}
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("INVALID_SENDER");
		}
		for (String senderId : senderIds) {
			if (senderId == null || senderId.trim().isEmpty()) {
				throw new IOException("INVALID_SENDER");
			}
		}
		String key = "registration_id:" + String.join(",", senderIds);
		synchronized (GoogleCloudMessaging.class) {
			SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			String registrationId = preferences.getString(key, null);
			if (registrationId == null) {
				registrationId = UUID.randomUUID().toString();
				preferences.edit().putString(key, registrationId).commit();
			}
			return registrationId;
		}
	}
}
