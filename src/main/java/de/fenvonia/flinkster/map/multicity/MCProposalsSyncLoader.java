package de.fenvonia.flinkster.map.multicity;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.multicity.MCProposalError;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.api.hal3.requests.multicity.GetMulticityProposalsRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetMulticityProposalsResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.map.generic.CancelableResponseReceiver;
import de.fenvonia.flinkster.map.generic.ICancelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * This class represents a loader for multi city proposals. The requests for
 * proposals are sent to the server. Requests for a location that is already
 * being loaded are not sent again; their listeners are notified when the
 * running request answers.
 * 
 */
public class MCProposalsSyncLoader implements ICancelable {

    /**
     * Callback for one requestId. It gets either the proposal list or the error of the request
     * that serves its search location.
     */
    public interface MulticityProposalsListener {
        public void onSuccess(List<MulticityRawProposal> bookingRawProposals);

        public void onError(HAL3Error error);
    }

    /**
     * Guards inProgressRegister. Registering and answering both take this lock, so a listener is
     * either notified by the running request or finds no entry and starts a new one.
     */
    private final Object lock = new Object();

    // location to listener to proposals
    private Map<LatLng, Map<Long, MulticityProposalsListener>> inProgressRegister = new HashMap<LatLng, Map<Long, MulticityProposalsListener>>();

    @Inject
    HAL3Client hal3Client;

    private CancelableResponseReceiver interceptor;

    public MCProposalsSyncLoader() {
	FlinksterAPIApplication.inject(this);
    }

    /**
     * Loads proposals with the specified request. If a request for the same
     * search location is already running, the listener is registered for its
     * result instead of starting a new request.
     * 
     * @param requestId
     *            the id under which the listener is registered
     * @param request
     *            the request to send
     * @param listener
     *            the listener of the result
     * @param account
     *            the account used for the request
     */
    public void loadProposals(long requestId,
	    GetMulticityProposalsRequest request,
	    MulticityProposalsListener listener, Account account) {

	// The search location is the register key. Requests are merged only when both coordinates of
	// their LatLng are equal.
	LatLng loc = request.getSearchLocation();

	synchronized (lock) {
	    Map<Long, MulticityProposalsListener> listeners = inProgressRegister
		    .get(loc);
	    // With no entry, this caller starts the request. Otherwise the listener joins the running
	    // one, and an existing requestId replaces its earlier listener.
	    if (listeners == null) {
		// if not, create a new register entry and start the request
		listeners = new HashMap<Long, MulticityProposalsListener>();
		listeners.put(requestId, listener);
		inProgressRegister.put(loc, listeners);

		// The field holds only the receiver of the most recently started request, and cancel()
		// acts on that one.
		interceptor = createInterceptReceiver(loc);
		hal3Client.getMulticityProposals(request, interceptor, account);
	    } else {
		// if yes, add the current listener to the already started
		// request
		listeners.put(requestId, listener);
	    }
	}
    }

    @Override
    public void cancel(Context context) {
	if (interceptor != null) {
	    interceptor.cancel(context);
	}
    }

    /**
     * The receiver of the request for loc. Cancelling it drops the register entry of loc, so a
     * later request for that location is sent again.
     */
    private CancelableResponseReceiver createInterceptReceiver(final LatLng loc) {
	return new CancelableResponseReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
		// Each receiver serves a single answer, so it unregisters itself before handling it.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(
			this);

		handleInterceptedResponse(intent, loc);
	    }

	    @Override
	    public void cancel(Context context) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(
			this);
		synchronized (lock) {
		    inProgressRegister.remove(loc);
		}
	    }
	};
    }

    /**
     * A success carries its own search location, and so does an MCProposalError. Any other error
     * (e.g. of the login before the request) is matched by loc, the location the request was sent
     * for.
     */
    private synchronized void handleInterceptedResponse(Intent intent, LatLng loc) {
	boolean requestSuccess = intent.getBooleanExtra("REQUEST_SUCCEEDED",
		false);

	List<MulticityRawProposal> bookings = null;
	HAL3Error halError = null;
	LatLng requestedLoc = loc;

	if (requestSuccess) {
	    GetMulticityProposalsResponse response = (GetMulticityProposalsResponse) intent
		    .getSerializableExtra("RESULT");
	    requestedLoc = response.getSearchLocation();
	    bookings = response.getBookProposals();

	} else {
	    halError = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");

	    if (halError instanceof MCProposalError) {
		requestedLoc = ((MCProposalError) halError)
			.getRequestedLocation();
	    }
	}

	synchronized (lock) {
	    // Without a location the answer cannot be matched to an entry, and no listener is
	    // notified.
	    if (requestedLoc != null) {

		// get all proposal listeners which are registered for the
		// requested location
		Map<Long, MulticityProposalsListener> listeners = inProgressRegister
			.get(requestedLoc);
		if (listeners != null) {

		    // report success or failure to all registered listeners
		    for (Map.Entry<Long, MulticityProposalsListener> entry : listeners
			    .entrySet()) {

			MulticityProposalsListener listener = entry.getValue();
			// A proposal list takes precedence over an error. Listeners are called while the lock
			// is held.
			if (bookings != null) {

			    listener.onSuccess(bookings);

			} else if (halError != null) {
			    listener.onError(halError);
			}
		    }

		    // remove the proposal listeners of the location from register
		    inProgressRegister.remove(requestedLoc);
		}
	    }
	}
    }
}
