/*
 * Builds a header-and-value detail row from a String array. The first entry goes into the header
 * text and the second into the value text of a freshly inflated row layout.
 */
package de.fenvonia.flinkster.station.viewbuilder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.views.NonScrollingListView;

public class VehicleDetailViewBuilder implements NonScrollingListView.ItemViewBuilder {

    private LayoutInflater inflater;

	public VehicleDetailViewBuilder(LayoutInflater inflater) {
		this.inflater = inflater;
	}
	
	public View createView(Object item) {
		// The item must be a String[] with at least two entries, since fewer throw
		// ArrayIndexOutOfBoundsException at the second access.
		String[] data = (String[])item;
		
        View view = inflater.inflate(R.layout.list_item_vehicle_detail, null);
        
        // The ids come from de.fenvonia.flinkster.R while the layout comes from the bw R class. If
        // the layout lacks either id, findViewById returns null and setText throws.
        TextView headerView = (TextView)view.findViewById(de.fenvonia.flinkster.R.id.text_header);
        headerView.setText(data[0]);
        
        TextView valueView  = (TextView)view.findViewById(de.fenvonia.flinkster.R.id.text_value);
        valueView.setText(data[1]);
        
        return view;
	}
}
