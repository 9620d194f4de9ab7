/*
 * Robolectric tests that feed a push message into the app as a broadcast and check the
 * notifications posted for it. receive builds and sends the intent, and shown reads all
 * notifications from the shadow of the NotificationManager. The second test switches notifications
 * off and on again through the settings screen's checkbox.
 */
package de.calrilio.concierge.clientlib;

import static de.fenvonia.flinkster.MainLooper.idleFor;
import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import de.fenvonia.flinkster.Screens;
import de.fenvonia.flinkster.main.BaseMainActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;
import standin.StandInTestRunner;

/**
 * A push message arrives as the GCM broadcast to the manifest's GCMBroadcastReceiver and is shown
 * as the notification the app's NotificationBuilder makes of it, unless notifications are off.
 */
@RunWith(StandInTestRunner.class)
@Config(shadows = {ShadowJobIntentServiceRunner.class, ShadowDeviceId.class}, instrumentedPackages = "androidx.core.app")
public class PushMessageTest {

	@BeforeClass
	public static void startServer() {
		// The server is started once for all tests of the class.
		StandInServer.ensureRunning();
	}

	@Test
	public void aReceivedMessageIsShownAsTheAppBuildsIt() {
		Context context = RuntimeEnvironment.getApplication();
		receive(context, "Your booking starts in 15 minutes.");

		// Handling may take several turns of the main looper, so the test waits until a
		// notification appears.
		idleUntil(() -> !shown().isEmpty());
		Notification notification = shown().get(0);
		assertEquals(context.getString(de.fenvonia.flinkster.R.string.notification_title),
				notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your booking starts in 15 minutes.", notification.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void noMessageIsShownWhileNotificationsAreOff() {
		Context context = RuntimeEnvironment.getApplication();
		BaseMainActivity main = Screens.mainScreen(de.fenvonia.flinkster.R.id.nav_item_setting);
		main.findViewById(de.fenvonia.flinkster.R.id.check_notifications).performClick();
		receive(context, "Not to be shown.");
		// Gives the first message time to be handled, so that any notification from it would show
		// up before the switch is turned back on.
		idleFor(3000);

		main.findViewById(de.fenvonia.flinkster.R.id.check_notifications).performClick();
		receive(context, "Shown again.");
		idleUntil(() -> !shown().isEmpty());
		// Exactly one notification shows that the message sent while notifications were off was
		// not shown later either.
		assertEquals(1, shown().size());
		assertEquals("Shown again.", shown().get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	private static void receive(Context context, String text) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// The package name as the category addresses the broadcast to this app.
		message.addCategory(context.getPackageName());
		// The text travels in the message extra and must come back as the notification text.
		message.putExtra("message", text);
		context.sendBroadcast(message);
	}

	private static List<Notification> shown() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}
}
