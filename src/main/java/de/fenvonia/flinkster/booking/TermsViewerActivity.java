package de.fenvonia.flinkster.booking;

import android.os.Bundle;

import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.main.WebActivity;

/**
 * Shows the terms and conditions (url_terms) inside the app.
 */
public class TermsViewerActivity extends WebActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(ARG_URL, getString(R.string.url_terms));
		super.onCreate(savedInstanceState);
	}
}
