package de.fenvonia.flinkster.map.generic;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds the content of a marker's info window from the value the marker shows.
 */
public abstract class InfoWindowBuilder<T> {

	protected LayoutInflater inflater;

	public InfoWindowBuilder(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * Returns null when there is nothing to show.
	 */
	public abstract View build(T value);
}
