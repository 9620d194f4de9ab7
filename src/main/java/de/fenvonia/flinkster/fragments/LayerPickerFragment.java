/*
 * Dialog fragment that lets the user switch map layers on and off. onCreateView inflates the
 * layout and fills the layer list from MapLayerManager's configuration: each layout resource key
 * is inflated, followed by one check item per layer ID. Each click toggles the item and calls
 * MapLayerManager.toggleLayer at once, passing the parent map fragment. onResume widens the dialog
 * and reports the "map-layer" screen. OK and Cancel only dismiss the dialog.
 */
package de.fenvonia.flinkster.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.map.MapLayerManager;
import de.fenvonia.flinkster.map.generic.IMapFragment;

import java.util.Map;

import javax.inject.Inject;

/**
 * Dialog-like Fragment that allows the selection of active map layers.
 */
public class LayerPickerFragment extends DialogFragment {

	@Inject
	AnalyticManager analyticManager;

	@Inject
	MapLayerManager mapLayerManager;

	/**
	 * Fields are injected in the constructor, so analyticManager and mapLayerManager are set
	 * before any lifecycle callback uses them.
	 */
	public LayerPickerFragment() {
		FlinksterApplication.inject(this);
	}

	public static LayerPickerFragment newInstance() {
		return new LayerPickerFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the root's own layout params are dropped; onResume sets
		// the dialog's size instead.
		View v = inflater.inflate(R.layout.fragment_map_layers, null, false);

		// find dynamic layout in fragment
		final ViewGroup parent = (ViewGroup) v
				.findViewById(de.fenvonia.flinkster.R.id.layout_layers);

		// The item views must exist before setupCallbacks looks up the buttons in the same tree.
		buildDynamicViews(parent, inflater, mapLayerManager.getLayerConfigs());
		setupCallbacks(v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		final Dialog dialog = getDialog();
		// getDialog() is null when the fragment is embedded rather than shown as a dialog, so only
		// the dialog case is resized to full width.
		if (dialog != null) {
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		analyticManager.sendScreen(getActivity(), "map-layer");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		// requestFeature only works before the window gets content, which is why it happens here
		// and not in onCreateView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	/**
	 * Add dynamic layer pickers. Inflates the layout identified by each key of
	 * layerConfigs into parent and adds a checkable item for each of its layer
	 * IDs.
	 *
	 * @param parent
	 *            Layout to add the views to
	 * @param inflater
	 *            Inflater for XML views
	 * @param layerConfigs
	 *            layout resource IDs mapped to the layer IDs shown in them
	 */
	private void buildDynamicViews(ViewGroup parent, LayoutInflater inflater,
			Map<Integer, int[]> layerConfigs) {

		// The parent fragment must implement IMapFragment or this cast fails; it is captured once
		// and passed to every toggleLayer call.
		IMapFragment mapFragment = (IMapFragment) getParentFragment();

		// Sections appear in the map's key iteration order, which depends on the Map
		// implementation MapLayerManager returns.
		for (final int arrayId : layerConfigs.keySet()) {

			// With attachToRoot true, inflate returns parent itself, not the inflated layout, so
			// group is parent and the items are appended to parent after this section.
			final ViewGroup group = (ViewGroup) inflater.inflate(arrayId,
					parent, true);

			final int[] layer = layerConfigs.get(arrayId);
			for (final int layerId : layer) {
				// add one checkable item per layer

				final View v = inflater.inflate(R.layout.item_map_layer, group,
						false);
				final CheckedTextView checkView = (CheckedTextView) v
						.findViewById(de.fenvonia.flinkster.R.id.check_text);
				final ImageView iconView = (ImageView) v
						.findViewById(de.fenvonia.flinkster.R.id.check_icon);
				group.addView(v);
				checkView.setChecked(mapLayerManager.layerEnabled(layerId));
				checkView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The view is toggled first, so isChecked() already holds the new state
						// passed on to toggleLayer.
						checkView.toggle();
						mapLayerManager.toggleLayer(layerId,
								checkView.isChecked(), mapFragment);

					}
				});

				int labelRes = mapLayerManager.layerLabelRes(layerId);
				// A value of 0 means no label resource, and the item keeps its layout's default
				// text.
				if (labelRes != 0) {
					checkView.setText(labelRes);
				}

				int iconRes = mapLayerManager.layerIcon(layerId);
				// Likewise 0 means no icon, leaving the layout's default image.
				if (iconRes != 0) {
					iconView.setImageResource(iconRes);
				}
			}
		}
	}

	/**
	 * Each button is optional in the layout. Both only dismiss, and layer changes were already
	 * applied on each click, so Cancel does not undo them.
	 */
	private void setupCallbacks(View root) {
		Button okButton = (Button) root.findViewById(de.fenvonia.flinkster.R.id.button_ok);
		if (okButton != null) {
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		Button cancelButton = (Button) root.findViewById(de.fenvonia.flinkster.R.id.button_cancel);
		if (cancelButton != null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

}
