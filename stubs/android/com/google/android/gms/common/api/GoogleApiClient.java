// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services), written from the app's
// callers. No Play services: connect() checks that the platform service behind each added API is there and calls
// back onConnected (or onConnectionFailed) on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private final List<Api> apis = new ArrayList<>();
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		/**
		 * Google Play services rejects a builder with no API added; this stub builds one, and such
		 * a client connects on the next main-looper turn.
		 */
		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Context context;
	private final List<Api> apis;
	private final List<ConnectionCallbacks> connectionCallbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean connecting;
	private boolean connected;

	private GoogleApiClient(Builder builder) {
		context = builder.context;
		apis = new ArrayList<>(builder.apis);
		connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
		failedListeners = new ArrayList<>(builder.failedListeners);
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		mainHandler.post(this::finishConnect);
	}

	private void finishConnect() {
		if (!connecting) {
			return;
		}
		connecting = false;
		for (Api api : apis) {
			if (!api.isAvailable(context)) {
				ConnectionResult result = new ConnectionResult(ConnectionResult.SERVICE_MISSING);
				for (OnConnectionFailedListener listener : new ArrayList<>(failedListeners)) {
					listener.onConnectionFailed(result);
				}
				return;
			}
		}
		connected = true;
		for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
			callbacks.onConnected(null);
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}
}
