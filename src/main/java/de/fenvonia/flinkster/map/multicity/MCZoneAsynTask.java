/*
 * Loads the multicity zone, taking its document URL from a string resource of the application
 * instance.
 */
package de.fenvonia.flinkster.map.multicity;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.bw.R;

public class MCZoneAsynTask extends ZoneAsyncTask {

    public MCZoneAsynTask() {
	super(FlinksterAPIApplication.instance
		.getString(R.string.kml_zone_multicity));
    }
}
