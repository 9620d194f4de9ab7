/*
 * Builds the info page of the main screen, wiring each button when the view is made. The two web
 * page buttons open WebActivity with a URL taken from a string resource; the terms button opens
 * its own screen, the hotline button starts a call, and the version text is filled in once.
 * Turning on the options menu lets the fragment take part in menu creation, where it empties the
 * menu, and each resume reports the "info" screen to analytics.
 */
package de.fenvonia.flinkster.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.booking.TermsViewerActivity;
import de.fenvonia.flinkster.bw.R;

import javax.inject.Inject;

/**
 * Info page of the main screen: the pages about free-floating vehicles and the website (opened in
 * WebActivity), the terms (TermsViewerActivity), the hotline and the app's version.
 */
public class InfoFragment extends MainFragment implements FragmentIdentifier {

	@Inject
	AnalyticManager analyticManager;

	public static Fragment newInstance() {
		return new InfoFragment();
	}

	public InfoFragment() {
		// Fills analyticManager at construction, so it is set before onResume reads it.
		FlinksterApplication.inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set on every view creation, so the activity title follows whichever page is shown.
		getActivity().setTitle(R.string.action_info);

		View view = inflater.inflate(R.layout.fragment_info_page, container, false);

		setWebPageButton(view, de.fenvonia.flinkster.R.id.button_info_free_float, R.string.url_c2g_info);
		view.findViewById(de.fenvonia.flinkster.R.id.button_info_terms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), TermsViewerActivity.class));
			}
		});
		setWebPageButton(view, de.fenvonia.flinkster.R.id.button_info_home_page, R.string.home_page);

		view.findViewById(de.fenvonia.flinkster.R.id.button_info_hotline).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentStarter.startCallActivity(getActivity());
			}
		});

		TextView version = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_info_version);
		version.setText(FlinksterAPIApplication.instance.versionInfoString());

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call onCreateOptionsMenu is not called for this fragment, and items already
		// in the menu would stay shown.
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the page reports it again.
		analyticManager.sendScreen(getActivity(), "info");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// This page has no menu items of its own.
		menu.clear();
	}

	/**
	 * Shared by both web page buttons; the URL is resolved from the kept resource id only when the
	 * button is clicked.
	 */
	private void setWebPageButton(View root, int buttonId, final int urlResId) {
		root.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra(WebActivity.ARG_URL, getString(urlResId));
				startActivity(intent);
			}
		});
	}

	@Override
	public int getFragmentId() {
		return de.fenvonia.flinkster.R.id.nav_item_info;
	}
}
