package de.calrilio.concierge.clientlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandInTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.Supplier;

import standin.StandInServer;
import standin.push.PushServer;

/**
 * The push client as the app sets it up: the installation and its message token reach the
 * stand-in push server (HTTPS, self-signed), then the customer's push user and its link to the
 * installation.
 */
@RunWith(StandInTestRunner.class)
@Config(shadows = ShadowJobIntentServiceRunner.class, instrumentedPackages = "androidx.core.app")
public class PushClientSetupTest {

	@Test
	public void installationTokenAndUserReachThePushServer() throws Exception {
		StandInServer server = StandInServer.ensureRunning();
		Context context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "push-setup-test");

		ConciergeClient.reactivateConcierge(true, null, context, "100231", false);

		PushServer.Installation installation = await(() -> {
			for (PushServer.Installation i : server.push().installations(false)) {
				if (i.deviceId.equals("push-setup-test") && i.token != null && i.userAuthKey != null) {
					return i;
				}
			}
			return null;
		});
		assertEquals(context.getString(R.string.concierge_app_id), installation.appId);
		assertEquals("100231", installation.userAuthKey);
	}

	/** Runs the main looper until the condition gives a value, for at most 10 s. */
	private static <T> T await(Supplier<T> condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		T value;
		while ((value = condition.get()) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertNotNull("condition not met in time", value);
		return value;
	}
}
