package de.calrilio.concierge.clientlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandInTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A push message arrives as the GCM broadcast to the manifest's GCMBroadcastReceiver and is shown
 * as the notification the app's builder makes of it.
 */
@RunWith(StandInTestRunner.class)
@Config(shadows = ShadowJobIntentServiceRunner.class, instrumentedPackages = "androidx.core.app")
public class PushMessageTest {

	@Test
	public void receivedMessageIsShownAsNotification() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ConciergeClient.setNotificationBuilder((ctx, intent) ->
				new Notification.Builder(ctx, "push").setContentText(intent.getStringExtra("message")).build());

		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.addCategory(context.getPackageName());
		message.putExtra("message", "Your booking starts in 15 minutes.");
		context.sendBroadcast(message);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(manager).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertNotNull(shown);
		assertEquals("Your booking starts in 15 minutes.", shown.extras.getString(Notification.EXTRA_TEXT));
	}
}
