package de.calrilio.concierge.clientlib;

import static de.fenvonia.flinkster.MainLooper.idleFor;
import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.fenvonia.flinkster.Screens;
import de.fenvonia.flinkster.main.BaseMainActivity;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;
import standin.StandInTestRunner;
import standin.push.PushServer;

/**
 * The push client as the app sets it up on the test device: at the start the installation and
 * its message token reach the stand-in push server (HTTPS, self-signed), at the login the
 * customer's push user and its link to the installation (also for the next customer); a first
 * start drops a stale registration id; a stored user is read back; the settings' notifications
 * switch stops the setup.
 */
@RunWith(StandInTestRunner.class)
@Config(shadows = {ShadowJobIntentServiceRunner.class, ShadowDeviceId.class}, instrumentedPackages = "androidx.core.app")
public class PushClientSetupTest {

	@BeforeClass
	public static void startServer() {
		StandInServer.ensureRunning();
	}

	@Test
	public void afterTheStartThePushServerKnowsTheInstallationAndItsToken() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the registration id the device's messaging service gives this app
		String token = GoogleCloudMessaging.getInstance(context).register(context.getString(R.string.gcm_id));

		idleUntil(() -> installation(false, i -> token.equals(i.token)) != null);
		assertEquals(context.getString(R.string.concierge_app_id), installation(false, i -> true).appId);
	}

	@Test
	public void afterTheLoginThePushServerKnowsTheUserAndItsInstallation() {
		Screens.logIn("1000123", "geheim123");

		idleUntil(() -> installation(false, i -> "100231".equals(i.userAuthKey)) != null);
		assertTrue(StandInServer.ensureRunning().push().users(false).stream().anyMatch(u -> u.authKey.equals("100231")));
	}

	@Test
	public void aSecondCustomersLoginLinksTheInstallationToThatCustomer() {
		Screens.logIn("1000123", "geheim123");
		idleUntil(() -> installation(false, i -> "100231".equals(i.userAuthKey)) != null);

		Screens.logIn("1000789", "start2026");
		idleUntil(() -> installation(false, i -> "100233".equals(i.userAuthKey)) != null);
	}

	@Test
	public void theFirstStartWithoutAStoredVersionDropsAStaleRegistrationId() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// as an earlier version of the app left them: a registration id, no version
		SecureStorage.store(context, "prefRegId", "stale-registration-id");
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("prefConciergeVersion").commit();
		// a new process, whose push client makes its data manager anew
		Field current = ConciergeDataManager.class.getDeclaredField("current");
		current.setAccessible(true);
		current.set(null, null);

		assertEquals("", ConciergeDataManager.EnsureCurrent(context).registrationId());
	}

	@Test
	public void aStoredUserIsReadBackWithItsAttributes() throws Exception {
		String stored = "{\"authkey\":\"100231\",\"secret\":\"s\",\"authkeys\":[{\"value\":\"100231\",\"type\":\"custom\"}],"
				+ "\"attributes\":{\"city\":\"Berlin\"},\"locale\":\"de\"}";

		JSONObject readBack = new JSONObject(User.fromJson(stored).toJSONString());
		assertEquals("Berlin", readBack.getJSONObject("attributes").getString("city"));
	}

	@Test
	public void storedUserDataThatIsNoJsonGivesNoUser() {
		assertNull(User.fromJson("no json"));
	}

	@Test
	public void notificationsOffInTheSettingsStopTheSetup() {
		BaseMainActivity main = Screens.mainScreen(de.fenvonia.flinkster.R.id.nav_item_setting);
		View notifications = main.findViewById(de.fenvonia.flinkster.R.id.check_notifications);
		View icon = main.findViewById(de.fenvonia.flinkster.R.id.ic_launcher_icon);
		for (int i = 0; i < 10; i++) {
			icon.performClick();
		}

		notifications.performClick();
		main.findViewById(de.fenvonia.flinkster.R.id.api_test).performClick();
		idleFor(3000);
		assertNull(installation(true, i -> true));

		// switched on again, the next change of the server sets the client up there
		notifications.performClick();
		main.findViewById(de.fenvonia.flinkster.R.id.api_live).performClick();
		main.findViewById(de.fenvonia.flinkster.R.id.api_test).performClick();
		idleUntil(() -> installation(true, i -> true) != null);
	}

	/** The test device's installation in the live or the test realm, if it matches. */
	private static PushServer.Installation installation(boolean testMode, Predicate<PushServer.Installation> matches) {
		for (PushServer.Installation i : StandInServer.ensureRunning().push().installations(testMode)) {
			if (i.deviceId.equals(ShadowDeviceId.ANDROID_ID) && matches.test(i)) {
				return i;
			}
		}
		return null;
	}
}
