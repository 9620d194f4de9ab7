/*
 * Base fragment that asks the application object to inject its fields during construction and logs
 * each lifecycle step to the logger named "activity", tagged with the runtime subclass name.
 * handleError turns an error carried in a result Intent into a user-visible message through
 * FragmentErrorHandler.
 */
package de.fenvonia.flinkster.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.error.CustomFaultCode;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.error.FragmentErrorHandler;

import java.io.Serializable;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

public class FlinksterBaseFragment extends Fragment {

	public FlinksterBaseFragment() {
		// Injection has to come first: logActivity is null until it runs, and the next line
		// already uses it.
		FlinksterAPIApplication.inject(this);
		logActivity.debug("create {}", getClass().getSimpleName());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logActivity.debug("activity created {}", getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		logActivity.debug("resume {}", getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		logActivity.debug("pause {}", getClass().getSimpleName());
	}

	@Override
	public void onStart() {
		super.onStart();
		logActivity.debug("start {}", getClass().getSimpleName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logActivity.debug("destroy {}", getClass().getSimpleName());
	}

	/**
	 * Package-visible so the inject adapter in this package can assign it directly.
	 */
	@Inject
	@Named("activity")
	Logger logActivity;

	protected void handleError(Intent intent) {
		// getString, getView and getActivity need an attached host, so a detached fragment ignores
		// the error.
		if (isAdded()) {
			Serializable s = intent
					.getSerializableExtra("RESULT_ERROR");
			if(s!=null){
				// The "RESULT_ERROR" extra must hold a HAL3Error; any other Serializable fails
				// this cast.
				HAL3Error error = (HAL3Error) s;
				logActivity.debug("handle error {}, {}", error.getFaultCode(),
						error.getFaultString());

				// Errors whose fault code is ACCESS_DENIED are logged but shown to nobody; every
				// other code is handed to FragmentErrorHandler with the generic request-error
				// text.
				if(! error.getFaultCode()
						.equals(CustomFaultCode.ACCESS_DENIED.getValue())){
					FragmentErrorHandler errorHandler = new FragmentErrorHandler(
							getView(), getActivity());
					errorHandler.handle(error, getString(R.string.error_request));
				}
			}
		}
	}
}
