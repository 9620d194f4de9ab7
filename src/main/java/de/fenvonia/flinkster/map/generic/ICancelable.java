package de.fenvonia.flinkster.map.generic;

import android.content.Context;

/**
 * Something running that can be stopped, e.g. a download or a pending answer.
 */
public interface ICancelable {

	void cancel(Context context);
}
