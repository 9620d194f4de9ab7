/*
 * Titleless dialog that lists vehicle classes as checkable rows. onCreateView inflates the layout
 * and keeps the ListView. onActivityCreated attaches an ArrayAdapter whose rows are checked when
 * the injected search settings contain that class.
 */
package de.fenvonia.flinkster.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;
import de.fenvonia.flinkster.api.hal3.model.VehicleClass;
import de.fenvonia.flinkster.bw.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class VehicleClassDialogFragment extends DialogFragment {

	/**
	 * Package-visible so the inject adapter can assign it; nothing in this class injects it.
	 */
	@Inject ISearchSettings searchSettings;
	private ArrayAdapter<VehicleClass> classesAdapter;
	private ListView classListView;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Must be requested before the dialog window gets content, hence here rather than in
		// onCreateView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_class_list, null, false);

		classListView = (ListView) view.findViewById(de.fenvonia.flinkster.R.id.list_classes);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		// Built here rather than in onCreateView because it needs getActivity() and the ListView
		// already found there; it starts with an empty list.
		classesAdapter = new ArrayAdapter<VehicleClass>(getActivity(),
				R.layout.list_item_check_spinner, new ArrayList<VehicleClass>()) {

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				VehicleClass vc = classesAdapter.getItem(position);

				// A recycled row is reused as is; a new one is inflated only when the ListView has
				// none to offer.
				if (view == null) {
					LayoutInflater inflater = (LayoutInflater) getActivity()
							.getSystemService(android.app.Activity.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.list_item_check_spinner, null, false);
				}

				// The row layout's root must itself be a CheckedTextView for this cast to hold.
				final CheckedTextView text = (CheckedTextView) view;
				text.setText(vc.getName());
				// The check state is recomputed on every bind, so recycled rows never keep a stale
				// mark; contains relies on VehicleClass equality.
				if (searchSettings.vehicleClasses().contains(vc)) {
					text.setChecked(true);
				} else {
					text.setChecked(false);
				}

				return view;
			}

		};

		classListView.setAdapter(classesAdapter);
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

}
