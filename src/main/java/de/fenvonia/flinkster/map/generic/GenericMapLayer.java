package de.fenvonia.flinkster.map.generic;

import android.content.Context;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.map.event.LayerSearchCompletedEvent;
import de.greenrobot.event.EventBus;

/**
 * One layer of the map, switched on and off in the layer picker. A search posts the layer's data
 * as an event (the map screen hands it back to the layer manager, which lets the layer draw it)
 * and then a LayerSearchCompletedEvent.
 */
public abstract class GenericMapLayer {

	protected final Context context;
	private final int identifier;
	private final boolean defaultState;

	/**
	 * The search whose answers this layer takes. Answers of other searches are dropped; clear sets
	 * it to -1.
	 */
	protected long currentSearchId = -1;

	/**
	 * The concrete layer is injected here, so its fields are set before it searches.
	 */
	public GenericMapLayer(Context context, int identifier, boolean defaultState) {
		this.context = context;
		this.identifier = identifier;
		this.defaultState = defaultState;
		FlinksterAPIApplication.inject(this);
	}

	/**
	 * A resource id, whose entry name is the preference key of the layer's switch.
	 */
	public int getIdentifier() {
		return identifier;
	}

	/**
	 * Whether the layer is on before the user has switched it.
	 */
	public boolean getDefaultState() {
		return defaultState;
	}

	public abstract int getLayerIconRes();

	public abstract int getLayerLabelRes();

	public abstract void startSearch(long searchId, SearchSettings searchSettings);

	/**
	 * Removes what the layer drew and drops the answers still to come.
	 */
	public void clear() {
		currentSearchId = -1;
	}

	protected void searchCompleted(long searchId, HAL3Error error) {
		EventBus.getDefault().post(new LayerSearchCompletedEvent(searchId, identifier, error));
	}
}
