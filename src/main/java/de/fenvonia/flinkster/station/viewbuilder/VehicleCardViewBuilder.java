/*
 * Builds one card view per vehicle item for NonScrollingListView. Each call inflates a fresh copy
 * of the given layout and hands the vehicle, the action listener and the shared FormattingHelper
 * to the card, which fills itself. Subclasses reuse the protected fields and override createView
 * for other item types.
 */
package de.fenvonia.flinkster.station.viewbuilder;

import android.view.LayoutInflater;
import android.view.View;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.station.OnVehicleCardActionListener;
import de.fenvonia.flinkster.station.VehicleCardView;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.views.NonScrollingListView;

public class VehicleCardViewBuilder implements NonScrollingListView.ItemViewBuilder {

    /**
     * These fields are protected so that subclasses such as the booking builder can inflate and
     * bind with the same settings.
     */
    protected LayoutInflater inflater;
	protected OnVehicleCardActionListener actionListener;
    protected int cardLayout;
    protected FormattingHelper formattingHelper;

	public VehicleCardViewBuilder(LayoutInflater inflater, int cardLayout, OnVehicleCardActionListener actionListener, FormattingHelper formattingHelper) {
        this.inflater = inflater;
		this.actionListener = actionListener;
        this.cardLayout = cardLayout;
        this.formattingHelper = formattingHelper;
	}

	public View createView(Object item) {
		Vehicle vehicle = (Vehicle)item;
        // Inflating with a null parent means the root's layout_ attributes from XML are not
        // applied here. The root must be a VehicleCardView.
        VehicleCardView cardView = (VehicleCardView)inflater.inflate(cardLayout, null);
		cardView.updateForVehicle(vehicle, actionListener, formattingHelper);
		return cardView; 
	}
}
