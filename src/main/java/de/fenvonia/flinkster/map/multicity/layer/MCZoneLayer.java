/*
 * Adapts the generic zone map layer to multicity zones by overriding its hooks: the task that
 * searches zones, and the resource ids for the stroke color, fill color, icon and label.
 */
package de.fenvonia.flinkster.map.multicity.layer;

import android.content.Context;

import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.map.generic.GenericZoneMapLayer;
import de.fenvonia.flinkster.map.multicity.MCZoneAsynTask;
import de.fenvonia.flinkster.map.multicity.ZoneAsyncTask;

public class MCZoneLayer extends GenericZoneMapLayer {

	public MCZoneLayer(Context context, int identifier, boolean defaultState) {
		super(context, identifier, defaultState);
	}

	@Override
	protected ZoneAsyncTask createSearchTask() {
		// A new task instance is returned on each call.
		return new MCZoneAsynTask();
	}

	@Override
	protected int areaStrokeColor() {
		// Returns a color resource id, not a resolved color value.
		return R.color.multicity_polygon_shape;
	}

	@Override
	public int getLayerIconRes() {
		return R.drawable.marker_multicity_zone;
	}

	@Override
	public int getLayerLabelRes() {
		return R.string.layer_multicity_area_label;
	}

	@Override
	protected int includedFillColor() {
		return R.color.multicity_polygon_fill;
	}

}
