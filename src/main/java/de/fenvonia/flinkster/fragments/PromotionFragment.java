/*
 * Full-screen-style promotion dialog that shows a web page from a PromotionConfig stored in its
 * arguments. showIfAllowed shows it only when enough time has passed since the last display and
 * the current time lies inside the config's time frame, then records the display time in
 * SharedPreferences under the config's key. Inside the page, every link is opened outside the app.
 * The dialog can be closed only with its close button.
 */
package de.fenvonia.flinkster.fragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.config.PromotionConfig;

public class PromotionFragment extends DialogFragment {

	/**
	 * Argument key under which newInstance stores the PromotionConfig; onCreateView and
	 * showIfAllowed read it back.
	 */
	private static String ARG = "ARG";

	public static PromotionFragment newInstance(PromotionConfig config) {
		PromotionFragment f = new PromotionFragment();

		Bundle args = new Bundle();
		args.putParcelable(ARG, config);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// getArguments() is only set when the fragment was built with newInstance.
		PromotionConfig config = getArguments().getParcelable(ARG);

		View root = inflater.inflate(R.layout.dialog_promotion, container,
				false);

		getDialog().setCanceledOnTouchOutside(false);
		// Both outside touches and cancel are disabled, so the close button is the intended way
		// out.
		setCancelable(false);

		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true for BACK consumes the key, so pressing back does not dismiss the
				// dialog.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});

		WebView webView = (WebView) root
				.findViewById(de.fenvonia.flinkster.R.id.dialog_reward_me_webview);

		webView.loadUrl(config.getUrl());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Any link followed in the page is sent as an ACTION_VIEW intent to another app;
				// returning true stops the WebView from loading it itself.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// NEW_TASK is required because the activity is started from the application
				// object, not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					FlinksterAPIApplication.instance.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// no app for this link: the page stays as it is
				}
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);

		ImageView close = (ImageView) root
				.findViewById(de.fenvonia.flinkster.R.id.dialog_reward_me_close_btn);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismissing with state loss allowed avoids an exception if the host state has
				// already been saved.
				dismissAllowingStateLoss();
			}
		});

		return root;
	}

	public void showIfAllowed(SharedPreferences sharedPreferences,
			FragmentManager fragmentManager) {
		PromotionConfig config = getArguments().getParcelable(ARG);
		String displayKeyName = config.getLastDisplayKeyName();

		if (shouldBeShown(config, sharedPreferences, displayKeyName)) {
			// The timestamp is written right after show() is called; apply() persists it
			// asynchronously.
			show(fragmentManager, null);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong(displayKeyName, System.currentTimeMillis());
			editor.apply();
		}
	}

	private boolean shouldBeShown(PromotionConfig config,
			SharedPreferences sharedPreferences, String displayKeyName) {

		return timeFrequencyOK(config, sharedPreferences, displayKeyName)
				&& isInTimeFrame(config);
	}

	/**
	 * Check when the promotion has shown last time and if it should be shown
	 * again.
	 */
	private boolean timeFrequencyOK(PromotionConfig config,
			SharedPreferences sharedPreferences, String displayKeyName) {
		long now = System.currentTimeMillis();
		long lastDisplay = sharedPreferences.getLong(displayKeyName, 0);
		// A never-shown promotion reads 0, so it passes once the frequency is at most now.
		// Example: frequency 86,400,000 ms and last display 1,000,000 allow a new display from now
		// = 87,400,000.
		return (lastDisplay + config.getTimeFrequencyInMS()) <= now;
	}

	/**
	 * Check if it is still within the time frame to show this promotion
	 */
	private boolean isInTimeFrame(PromotionConfig config) {
		long now = System.currentTimeMillis();
		// Both bounds are inclusive, so the first and last millisecond of the frame count as
		// inside.
		return (now >= config.getTimeFrame().first && now <= config
				.getTimeFrame().second);
	}
}
