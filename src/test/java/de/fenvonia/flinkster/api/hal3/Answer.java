package de.fenvonia.flinkster.api.hal3;

import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;

import java.util.function.Consumer;

/** The receiver a test hands to HAL3Client: keeps the one broadcast of its request, as the app's receivers do. */
public final class Answer extends ResponseReceiver {

	public Intent intent;

	/** Makes the call with a new receiver and returns the RESULT of its successful answer. */
	public static <T> T call(Consumer<Answer> request) {
		Answer answer = new Answer();
		request.accept(answer);
		return answer.result();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
		this.intent = intent;
	}

	public Intent await() {
		idleUntil(() -> intent != null);
		return intent;
	}

	@SuppressWarnings("unchecked")
	public <T> T result() {
		await();
		HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
		assertTrue(error == null ? "" : error.getFaultCode() + " " + error.getFaultString(),
				intent.getBooleanExtra("REQUEST_SUCCEEDED", false));
		return (T) intent.getSerializableExtra("RESULT");
	}
}
