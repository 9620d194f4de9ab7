package de.fenvonia.flinkster.main;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.bw.R;

/**
 * WebActivity opens a webpage that is normally not displayed in the app
 * (impressum, agb,..).
 * 
 * The url is passed as extra {@link #ARG_URL}; if the extra is omitted the
 * url_c2g_info string resource is used. Without any extras the activity
 * finishes.
 * 
 * @see WebActivity#ARG_URL
 *
 */
public class WebActivity extends BaseActivity {
	/**
	 * Url to open, optional argument
	 */
	public static final String ARG_URL = "arg.url";

	private WebView webView;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_info);

		// Extras without ARG_URL fall back to the url_c2g_info resource.
		Bundle args = getIntent().getExtras();
		if (args != null) {
			if (args.containsKey(ARG_URL)) {
				url = args.getString(ARG_URL);
			} else {
				url = getString(R.string.url_c2g_info);
			}
		} else {
			finish();
		}

		getSupportActionBar().hide();
		
		webView = (WebView) findViewById(de.fenvonia.flinkster.R.id.web_view);
		setupWebView();
	}

	/**
	 * set up webview with custom web client
	 */
	private void setupWebView() {
		// JavaScript is enabled for every page opened here, including the fallback page.
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebChromeClient(new WebChromeClient() {
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// urls containing "exit" close the activity
				if (url.contains("exit")) {
					finish();
					// Returning true stops the WebView from loading the exit url.
					return true;
				}

				// Other urls load inside this WebView rather than in another app.
				return false;
			}
		});

		webView.loadUrl(url);
	}
}
