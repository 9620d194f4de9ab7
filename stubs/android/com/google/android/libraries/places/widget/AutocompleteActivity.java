// Stand-in for the Places SDK's autocomplete screen (com.google.android.libraries.places.widget.AutocompleteActivity):
// a search field and a list of matches. Each change of the text asks the stand-in server for addresses
// (GET http://127.0.0.1:8780/addresses?q=<text>, answering [{"name","address","lat","lon"}]) off the main thread;
// picking a row answers RESULT_OK with the place (read by Autocomplete.getPlaceFromIntent), back answers
// RESULT_CANCELED. Its views are built in code. The app's manifest must declare it.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike the Places SDK's activity, this stub defines no RESULT_ERROR and never answers with it: a
 * failed search only logs a warning and shows an empty list.
 */
public class AutocompleteActivity extends Activity {

	private static final String TAG = "AutocompleteActivity";
	private static final String ADDRESSES_URL = "http://127.0.0.1:8780/addresses?q=";

	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final List<JSONObject> results = new ArrayList<>();
	private ArrayAdapter<String> adapter;
	private int querySequence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		EditText searchField = new EditText(this);
		searchField.setHint("Search");
		searchField.setSingleLine(true);
		searchField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
		root.addView(searchField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ListView list = new ListView(this);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, view, position, id) -> answer(results.get(position)));
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		setContentView(root);

		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
		setResult(RESULT_CANCELED);
	}

	/**
	 * Only the answer to the latest text is shown.
	 */
	private void search(final String text) {
		final int sequence = ++querySequence;
		if (text.isEmpty()) {
			show(sequence, Collections.emptyList());
			return;
		}
		worker.execute(() -> {
			List<JSONObject> found;
			try {
				found = fetchAddresses(text);
			} catch (IOException | JSONException e) {
				Log.w(TAG, "address search failed for '" + text + "'", e);
				found = Collections.emptyList();
			}
			final List<JSONObject> answer = found;
			runOnUiThread(() -> show(sequence, answer));
		});
	}

	private static List<JSONObject> fetchAddresses(String text) throws IOException, JSONException {
		URL url = new URL(ADDRESSES_URL + URLEncoder.encode(text, "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			StringBuilder body = new StringBuilder();
			try (InputStream in = connection.getInputStream();
				 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					body.append(line).append('\n');
				}
			}
			JSONArray array = new JSONArray(body.toString());
			List<JSONObject> found = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				found.add(array.getJSONObject(i));
			}
			return found;
		} finally {
			connection.disconnect();
		}
	}

	private void show(int sequence, List<JSONObject> found) {
		if (sequence != querySequence || isFinishing()) {
			return;
		}
		results.clear();
		results.addAll(found);
		adapter.clear();
		for (JSONObject address : found) {
			adapter.add(address.optString("name") + "\n" + address.optString("address"));
		}
	}

	private void answer(JSONObject address) {
		// Only the field list is read from the starting intent; the mode, type filter and country
		// that the builder wrote are ignored.
		List<String> fields = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
		Intent result = new Intent();
		Autocomplete.putPlace(result, fields != null ? fields : Collections.emptyList(),
				address.optString("name"), address.optString("address"),
				address.optDouble("lat"), address.optDouble("lon"));
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected void onDestroy() {
		worker.shutdownNow();
		super.onDestroy();
	}
}
