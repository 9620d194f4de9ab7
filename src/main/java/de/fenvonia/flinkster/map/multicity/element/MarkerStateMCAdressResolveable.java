/*
 * Base for marker states that need a street address for a coordinate. startLocationAddressLookup
 * asks the injected geocoder to reverse-geocode the position and hands it a receiver for the
 * answer. On a successful broadcast the receiver unregisters itself and passes the Address to
 * resolveAddress; a failed lookup reports nothing. geocoder is injected, so it has to be set
 * before a lookup starts.
 */
package de.fenvonia.flinkster.map.multicity.element;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltetec.core.geocoder.GeocodingAPI;
import com.seltetec.core.geocoder.requests.ReverseGeocodingResponse;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.map.generic.MapElement;
import de.fenvonia.flinkster.map.generic.MarkerStateEntry;
import de.fenvonia.flinkster.utils.FormattingHelper;

import javax.inject.Inject;

public abstract class MarkerStateMCAdressResolveable<M extends MapElement> extends MarkerStateEntry<M> {

    @Inject
    GeocodingAPI geocoder;

    @Inject
    FormattingHelper formattingHelper;

    public MarkerStateMCAdressResolveable(M markerElement) {
	super(markerElement);
    }

    /**
     * Called only with the address of a successful lookup; failures never reach it.
     */
    protected abstract void resolveAddress(Address address);

    protected void startLocationAddressLookup(double latitude, double longitude) {
	ResponseReceiver receiver = createAddressReceiver();
	geocoder.reverseGeocode(latitude, longitude, receiver);
    }

    private ResponseReceiver createAddressReceiver() {
	return new ResponseReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
		// Unregistering first makes each receiver handle a single answer.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

		boolean success = intent.getBooleanExtra("RESULT_SUCCESS", false);
		if (success) {

		    Bundle bundle = intent.getBundleExtra(GeocodingAPI.RESULT);
		    // The response is read from a bundle stored under the RESULT key, using that same key
		    // inside it.
		    ReverseGeocodingResponse response = (ReverseGeocodingResponse) bundle.getSerializable(GeocodingAPI.RESULT);

		    Address address = response.getAddress();
		    resolveAddress(address);
		}
	    }
	};
    }
}
