package de.calrilio.concierge.clientlib;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * Robolectric's device has no Settings.Secure.ANDROID_ID, by which the push client names its
 * installation; this test device has one from its first start on (before the app starts). All
 * other settings as Robolectric keeps them.
 */
@Implements(Settings.Secure.class)
public class ShadowDeviceId extends ShadowSettings.ShadowSecure {

	public static final String ANDROID_ID = "push-test-device";

	@Implementation
	protected static String getString(ContentResolver resolver, String name) {
		return withDeviceId(name, ShadowSettings.ShadowSecure.getString(resolver, name));
	}

	@Implementation
	protected static String getStringForUser(ContentResolver resolver, String name, int userHandle) {
		return withDeviceId(name, ShadowSettings.ShadowSecure.getStringForUser(resolver, name, userHandle));
	}

	private static String withDeviceId(String name, String value) {
		return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
	}
}
