/*
 * Settings screen that shows and edits stored options: notification and usage-data switches, a
 * default booking duration, and a hidden live/test API selector. onCreateView inflates the layout,
 * keeps only the switches enabled by a resource flag or by analytics availability, and marks the
 * current app mode. onActivityCreated then runs setupDuration, setupFromPrefs and setupCallbacks
 * in that order. The order matters because setupFromPrefs reads the spinner and value array that
 * setupDuration sets. Stored values are reloaded whenever the fragment is shown again. Changing
 * the API mode saves the choice, logs the current account in again and starts the login screen.
 */
package de.fenvonia.flinkster.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.AppMode;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.constants.PrefKeys;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.events.BookingDurationChangedEvent;
import de.fenvonia.flinkster.utils.OnMultipleFastClicksListener;
import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class SettingsFragment extends MainFragment implements
		FragmentIdentifier {

	@Inject
	DataManager dataManager;
	@Inject
	AnalyticManager analyticManager;
	@Inject
	AppMode appMode;
	@Inject
	AccountManager accountManager;
	@Inject
	SharedPreferences preferences;
	@Inject
	SearchSettings searchSettings;

	/**
	 * Stays null unless the conciergeEnabled resource is true; every later use checks for null.
	 */
	private Switch notificationCheck;
	/**
	 * Stays null unless analytics is available, in which case its section is also made visible.
	 */
	private Switch usageDataCheck;

	/**
	 * One entry per spinner position, read from resources; position i must match label i of
	 * default_duration_labels.
	 */
	private int[] durationValues;
	private Spinner durationSpinner;
	private ImageView icLauncherIcon;
	private RadioGroup apiChoices;

	private View rootView;

	public static Fragment newInstance() {
		return new SettingsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_settings, container, false);
		icLauncherIcon = (ImageView) rootView.findViewById(de.fenvonia.flinkster.R.id.ic_launcher_icon);
		apiChoices = (RadioGroup) rootView.findViewById(de.fenvonia.flinkster.R.id.api_choices);
		
		if (getResources().getBoolean(R.bool.conciergeEnabled)) {
			notificationCheck = (Switch) rootView.findViewById(de.fenvonia.flinkster.R.id.check_notifications);
		}
		
		final View usageDataContainer = rootView.findViewById(de.fenvonia.flinkster.R.id.check_usage_data_section);
		if (analyticManager.isAnalyticAvailable()) {
			usageDataContainer.setVisibility(View.VISIBLE);
			usageDataCheck = (Switch) rootView.findViewById(de.fenvonia.flinkster.R.id.check_usage_data);
		}
		// A stored choice means the selector was used before, so it stays visible; otherwise only
		// the icon taps reveal it.
		if (preferences.getString(PrefKeys.APP_MODE_CHOICE, null) != null) {
			apiChoices.setVisibility(View.VISIBLE);
		}
		
		String versionText = "";
		if (appMode.isTestMode()) {
			versionText += getString(R.string.test_mode) + " " + FlinksterAPIApplication.instance.versionInfoString();
			RadioButton tb = (RadioButton) rootView.findViewById(de.fenvonia.flinkster.R.id.api_test);
			// Checked before setupCallbacks attaches the group listener, so this initial selection
			// does not switch modes or start a login.
			tb.setChecked(true);
		} else {
			versionText = FlinksterAPIApplication.instance.versionInfoString();
			RadioButton tb = (RadioButton) rootView.findViewById(de.fenvonia.flinkster.R.id.api_live);
			tb.setChecked(true);
		}

		final TextView version = (TextView) rootView.findViewById(de.fenvonia.flinkster.R.id.text_version);
		version.setText(versionText);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		setupDuration();
		setupFromPrefs();
		setupCallbacks();
	}

	@Override
	public void onResume() {
		super.onResume();
		analyticManager.sendScreen(getActivity(), "settings");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (!hidden) {
			// Re-reads stored values each time the fragment becomes visible again.
			setupFromPrefs();
		}
	}

	/**
	 * setup checkboxes and duration spinner from preferences
	 */
	public void setupFromPrefs() {
        if (notificationCheck != null) {
            notificationCheck.setChecked(dataManager.notifications());
        }

        if (usageDataCheck != null) {
            usageDataCheck.setChecked(dataManager.isUsageDataEnabled());
        }
    

		// The stored duration is the array value times 60 (see the spinner listener), so dividing
		// by 60 recovers it; stored 5400 gives 90, then that entry's index. A value with no
		// matching entry leaves the spinner unchanged.
		int index = getIndexOf(dataManager.getDuration() / 60, durationValues);
		if (index != -1) {
			durationSpinner.setSelection(index);
		}
	}

	/**
	 * setup button callbacks
	 */
	protected void setupCallbacks() {

		// The test button may be absent from the layout, hence the null check.
		final Button button = (Button) rootView.findViewById(de.fenvonia.flinkster.R.id.button_test);
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					IntentStarter.startBookingList(getActivity());
				}
			});
		}

		if (notificationCheck != null) {
			notificationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					dataManager.notifications(isChecked);
				}
			});
		}

		if (usageDataCheck != null) {
			usageDataCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					dataManager.enableUsageData(isChecked);
				}
			});
		}
		
		// Reveals the hidden API selector after a run of fast taps on the icon, as counted by
		// OnMultipleFastClicksListener with these two arguments.
		icLauncherIcon.setOnClickListener(new OnMultipleFastClicksListener(10, 500) {
			@Override
			public void onMultipleFastClick() {
				apiChoices.setVisibility(View.VISIBLE);
			}
		});
		
		apiChoices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Read before the mode change so the switch applies to the account active at that
				// moment.
				Account account = accountManager.getCurrent();
				
				if (checkedId == de.fenvonia.flinkster.R.id.api_live) {
					appMode.changeAppModeAndConcierge(AppMode.Mode.STANDARD, account);
				} else {
					appMode.changeAppModeAndConcierge(AppMode.Mode.TEST_MODE, account);
				}
				
				// Persisting the chosen mode name keeps the selector visible in later onCreateView
				// calls.
				SharedPreferences.Editor e = preferences.edit();
				e.putString(PrefKeys.APP_MODE_CHOICE, appMode.getAppMode().name());
				e.apply();
				
				// The current account is fetched again after the mode switch and logged in before
				// the login screen opens.
				accountManager.login(accountManager.getCurrent());
				
				IntentStarter.startLoginActivityForResult(getActivity(), RequestCode.LOGIN_REQUEST_FIRST_LAUNCH.ordinal());
			}
		});
	}

	/**
	 * get the index of an element
	 * 
	 * @param element
	 *            element to search for
	 * @param data
	 *            array to search in
	 * @return -1 if not found, else index of element
	 */
	public int getIndexOf(int element, int[] data) {
		// Linear scan that stops at the first match, so duplicate values resolve to the lowest
		// index; an empty array gives -1.
		int r = -1;

		for (int i = 0; i < data.length; i++) {
			if (data[i] == element) {
				r = i;
				break;
			}
		}

		return r;
	}

	/**
	 * setup default booking duration
	 */
	private void setupDuration() {

		durationValues = getResources().getIntArray(R.array.default_duration_ints);

		// Found through the activity rather than rootView, so this relies on the fragment's view
		// already being attached when onActivityCreated runs.
		durationSpinner = (Spinner) getActivity().findViewById(de.fenvonia.flinkster.R.id.spinner_duration);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.default_duration_labels,
				android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(R.layout.list_item_check_spinner);

		durationSpinner.setAdapter(adapter);
		durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				// The position indexes durationValues directly, e.g. an entry of 90 is stored as
				// 5400. The search end time is then reset and a BookingDurationChangedEvent is
				// posted on the default EventBus for its subscribers.
				dataManager.setDuration(durationValues[position] * 60);
				searchSettings.resetEndTime();
				EventBus.getDefault().post(new BookingDurationChangedEvent());
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
	}

	@Override
	public int getFragmentId() {
		return de.fenvonia.flinkster.R.id.nav_item_setting;
	}
}
