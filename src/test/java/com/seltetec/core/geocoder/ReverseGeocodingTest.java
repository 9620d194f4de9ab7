package com.seltetec.core.geocoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltetec.core.geocoder.requests.ReverseGeocodingResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandInTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The platform geocoder finds nothing here, so the web geocoder (the stand-in server) answers the nearest address. */
@RunWith(StandInTestRunner.class)
public class ReverseGeocodingTest {

	@Test
	public void answersTheNearestAddress() throws Exception {
		StandInServer.ensureRunning();
		Context context = RuntimeEnvironment.getApplication();
		GeocodingAPI.EnsureCurrent(context);

		final Intent[] answer = new Intent[1];
		GeocodingAPI.Current().reverseGeocode(52.51635, 13.37772, new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				LocalBroadcastManager.getInstance(c).unregisterReceiver(this);
				answer[0] = intent;
			}
		});
		for (int i = 0; i < 200 && answer[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertTrue(answer[0].getBooleanExtra("RESULT_SUCCESS", false));
		Bundle result = answer[0].getBundleExtra(GeocodingAPI.RESULT);
		ReverseGeocodingResponse response = (ReverseGeocodingResponse) result.getSerializable(GeocodingAPI.RESULT);
		// the country after the last comma is dropped
		assertEquals("Pariser Platz 1, 10117 Berlin", GeocodingAPI.Current().getAddressString(response.getAddress()));
	}
}
