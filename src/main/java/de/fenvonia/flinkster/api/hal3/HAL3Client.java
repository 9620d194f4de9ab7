/*
 * Sends HAL3 API calls for an Android app and reports each outcome as a local broadcast whose
 * action is the call's numeric request id. Most public methods go through requestWithAuthCheck or
 * storeRequestWithAuthCheck, which first check the Account's auth key and, when it has expired,
 * either post a LoginEvent or log in again and rerun the call. request() then registers the
 * receiver, stamps the request, and either runs it at once or puts it into a distance-sorted queue
 * that runs at most four at a time, while storeRequest, image and KML calls run directly. The
 * handler from resultHandler() frees a queue slot and broadcasts the result. login() also fetches
 * customer info and merges the account into the local database before it broadcasts.
 */
package de.fenvonia.flinkster.api.hal3;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.api.AppMode;
import de.fenvonia.flinkster.api.DatabaseManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.R;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.customerfeedback.carrental.CustomerFeedbackRequest;
import de.fenvonia.flinkster.api.customerfeedback.carrental.GetCustomerFeedbackRequest;
import de.fenvonia.flinkster.api.events.LoginEvent;
import de.fenvonia.flinkster.api.hal3.credit.PurchaseTravelCreditRequest;
import de.fenvonia.flinkster.api.hal3.credit.TravelCreditsRequest;
import de.fenvonia.flinkster.api.hal3.damage.CreateDamageRequest;
import de.fenvonia.flinkster.api.hal3.damage.GetDamageListRequest;
import de.fenvonia.flinkster.api.hal3.damage.ListDamageCategoriesRequest;
import de.fenvonia.flinkster.api.hal3.kml.AsyncKMLRequest;
import de.fenvonia.flinkster.api.hal3.kml.AsyncKMLRequestTask;
import de.fenvonia.flinkster.api.hal3.kml.KmlRequestObject;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.TechnicalUser;
import de.fenvonia.flinkster.api.hal3.model.customerFeedback.CustomerFeedback;
import de.fenvonia.flinkster.api.hal3.requests.BookCar2GoRequest;
import de.fenvonia.flinkster.api.hal3.requests.BookVehicleRequest;
import de.fenvonia.flinkster.api.hal3.requests.CancelBookingRequest;
import de.fenvonia.flinkster.api.hal3.requests.ChangeBookingRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookVehicleAccessRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingListRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingProposalDetailsRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingProposalsRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetClassesByCityRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetClosestCityRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetCustomerRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetCustomerTravelCreditRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetImageRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetInvoiceListRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetPetrolCardRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationProposalsRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationsByGeoPosRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetVehicleOccupancyByStationRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetVehicleRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetVehiclesByStationRequest;
import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.requests.ListCitiesRequest;
import de.fenvonia.flinkster.api.hal3.requests.LockVehicleRequest;
import de.fenvonia.flinkster.api.hal3.requests.LoginRequest;
import de.fenvonia.flinkster.api.hal3.requests.RedeemVoucherCodeRequest;
import de.fenvonia.flinkster.api.hal3.requests.ResetPasswordTwoFactorRequest;
import de.fenvonia.flinkster.api.hal3.requests.ResetPasswordVerifySMSCodeRequest;
import de.fenvonia.flinkster.api.hal3.requests.UnlockVehicleRequest;
import de.fenvonia.flinkster.api.hal3.requests.multicity.GetMulticityProposalsRequest;
import de.fenvonia.flinkster.api.hal3.requests.multicity.MulticityProposalsRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetCustomerResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.LoginResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.calrilio.concierge.clientlib.ConciergeClient;
import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListSet;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

public class HAL3Client
{
	/**
	 * Shared by every instance; generateRequestID hands out 0, 1, 2 and so on, and each value
	 * doubles as a broadcast action string.
	 */
	private static long generatedId = 0L;

	@Inject
	@Named("api")
	Logger apiLog;

	@Inject
	@Named("image")
	Logger imageLog;

	@Inject
	protected TechnicalUser technicalUser;

	@Inject
	DatabaseManager databaseManager;

	@Inject
	Context context;
	@Inject AppMode appMode;

	// queue of requests waiting for execution
	private Vector<AsyncRequest> requestQueue = new Vector<AsyncRequest>(100);

	// ids of the currently running queued requests
	private ConcurrentSkipListSet<Long> activeRequests = new ConcurrentSkipListSet<Long>();

	public HAL3Client()
	{
		// Asks the application object to fill the @Inject fields, which every request method below
		// dereferences.
		FlinksterAPIApplication.inject(this);
	}

	/*
	 * Request methods
	 */

	public long getClosestCity(GetClosestCityRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request closest cities");
		// Goes through the store path, so once the auth key is valid the request runs directly on
		// AsyncStoreTask instead of in the sorted queue.
		return storeRequestWithAuthCheck(halRequest, receiver, account);
	}

	public long getClassesByCity(GetClassesByCityRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request classes by city");
		return storeRequestWithAuthCheck(halRequest, receiver, account);
	}

	public long getStation(GetStationRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request get station");
		// The request is wrapped in a HALPostRequest, whose priority flag later decides whether
		// request() runs it at once or queues it.
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long getVehicle(GetVehicleRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request get vehicle");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long getPetrolCard(GetPetrolCardRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request get petrol card");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long getVehiclesByStation(GetVehiclesByStationRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request get vehicles by station");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long getCityList(ListCitiesRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("get city list");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long getImage(GetImageRequest getImageRequest, ResponseReceiver receiver)
	{
		imageLog.debug("fetch image");

		// Without a URL nothing is registered or executed, and 0 is returned instead of a fresh
		// id.
		if (getImageRequest.getUrl() == null)
		{
			imageLog.debug("fetch image: no url");
			return 0;
		}
		long requestId = this.generateRequestID();

		if (receiver != null)
		{
			imageLog.debug("register receiver id {}", requestId);
			// The receiver listens for the action equal to the decimal id, which is the same
			// string resultHandler() uses when broadcasting.
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(String.valueOf(requestId)));
		}
		// create a handler for the returned result

		// get the image

		getImageRequest.resultHandler(storeResultHandler(requestId));
		// Runs without an auth check and outside the request queue; its handler still calls
		// finishedRequest, which removes the id only if it is active and then tries to start the
		// next queued request.
		getImageRequest.executeRequest();

		return requestId;
	}

	public long getStationsByGeoPos(GetStationsByGeoPosRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request get stations");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long getBookingProposals(GetBookingProposalsRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request get booking proposals");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long getBookingProposalsDetail(GetBookingProposalDetailsRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request get booking detail proposals");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long getStationProposals(GetStationProposalsRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request get station proposals");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long getMulticityProposals(GetMulticityProposalsRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request get multicity proposals");
		return requestWithAuthCheck(new MulticityProposalsRequest(halRequest), receiver, account);
	}

	public long getBookingList(GetBookingListRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request get booking list");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long getBooking(GetBookingRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request get booking");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long bookVehicle(BookVehicleRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request get vehicle");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long cancelBooking(CancelBookingRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request cancel booking");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long changeBooking(ChangeBookingRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request change booking");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long bookCar2Go(BookCar2GoRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request book c2g");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long getBookingVehicleAccess(GetBookVehicleAccessRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request get vehicle access");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long getVehicleOccupancy(GetVehicleOccupancyByStationRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request get occupancyRequest");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long getInvoiceList(GetInvoiceListRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request get getInvoiceList");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long getTravelCredits(TravelCreditsRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request getTravelCredits");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long purchaseTravelCredit(PurchaseTravelCreditRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request purchaseTravelCredit");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long getDamageList(GetDamageListRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request get getInvoiceList");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long listDamageCategories(ListDamageCategoriesRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request list damage categories");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long createDamage(CreateDamageRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request create damage");
		return requestWithAuthCheck(new  HALPostRequest(halRequest), receiver, account);
	}

	public long lockVehicle(LockVehicleRequest halRequest, Account account)
	{
		apiLog.debug("request lock vehicle");
		// No receiver is passed, so the outcome is broadcast under the returned id, but nothing
		// here registers a listener for it.
		return requestWithAuthCheck(new HALPostRequest(halRequest), null, account);
	}

	public long unlockVehicle(UnlockVehicleRequest halRequest,
			ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request unlock vehicle");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	/**
	 * KML requests skip the auth check entirely, so no Account is needed.
	 */
	public long getStationZone(KmlRequestObject halRequest, ResponseReceiver receiver)
	{
		apiLog.debug("request station zone");
		return kmlRequest(halRequest, receiver);
	}

	/**
	 * request and parse a kml
	 * 
	 * @param kmlRequest
	 *            the kml request
	 * @param receiver
	 *            the receiver for the result broadcast, may be null
	 * @return the request id
	 */
	private long kmlRequest(KmlRequestObject kmlRequest, ResponseReceiver receiver)
	{
		// get a request id and broadcast id
		long requestId = this.generateRequestID();

		apiLog.debug("request {}", requestId);
		// The receiver is registered before the task starts, so a fast result cannot be broadcast
		// before anyone listens.
		registerReceiver(requestId, kmlRequest, receiver, String.valueOf(requestId));

		kmlRequest.resultHandler(resultHandler(requestId));

		// create an async request object
		AsyncKMLRequest request = new AsyncKMLRequest(kmlRequest);

		// execute the download request as new thread
		apiLog.debug("execute request");
		// KML downloads bypass the four-slot queue and run on their own parallel task.
		new AsyncKMLRequestTask().executeParallel(request);

		return requestId;
	}

	public void postCustomerFeedbackCarRental(CustomerFeedback feedback)
	{
		apiLog.debug("post customer feedback on car rental");
		// The feedback endpoint comes from string resources, and the test URL is chosen when
		// AppMode reports test mode.
		String feedbackUrl = context.getString(appMode.isTestMode() ? R.string.customer_feedback_url_test : R.string.customer_feedback_url);
		// A fresh id is drawn for the wrapped request, but this method registers no receiver,
		// skips the auth check and the queue, and starts the task immediately.
		executeRequest(new CustomerFeedbackRequest(new GetCustomerFeedbackRequest(generateRequestID()), feedback, feedbackUrl));
	}

	private void requestUserLogin() {
		// An anonymous LoginEvent subclass is posted on the default EventBus; the pending request
		// is not kept, so it has to be issued again after the user logs in.
		EventBus.getDefault().post(new LoginEvent() {});
	}

	public long request(HAL3RequestObject halRequest, String authKey)
	{
		// Uses the id and handler already stored on the request object and registers no receiver,
		// so feedback arrives only through that handler.
		return request(halRequest.getRequestId(), new HALPostRequest(halRequest), halRequest.resultHandler(), null, authKey);
	}

	private long requestWithAuthCheck(AsyncRequest request, ResponseReceiver receiver, Account account)
	{
		long requestId = this.generateRequestID();
		// create a handler for the returned result
		IHAL3ResultHandler resultHandler = resultHandler(requestId);

		apiLog.debug("check session validity");
		// Try-out accounts skip the expiry check and go on with whatever key they hold. Example:
		// an expired key with saved login data triggers refreshAuthKey, and an expired key without
		// login data posts a LoginEvent.
		if (account.isAuthKeyExpired() && !account.isTryOutAccount())
		{
			// authkey expired, check username and password entries
			if (!account.isLoginDataAvailable())
			{
				// posts an event for external login
				requestUserLogin();
			}
			else
			{
				refreshAuthKey(requestId, request, resultHandler, receiver, account);
			}
			// The id is returned at once even though the real request runs later, or never runs
			// when a LoginEvent was posted; rerunRequest reuses this same id so the caller's
			// receiver still matches.
			return requestId;
		}
		return request(requestId, request, resultHandler, receiver, account.getAuthKey());
	}

	private long request(long requestId, AsyncRequest postRequest, IHAL3ResultHandler resultHandler, ResponseReceiver receiver, String authKey)
	{
		apiLog.debug("request {}", requestId);

		String intentString = String.valueOf(requestId);
		HAL3RequestObject halRequest = postRequest.getHalRequest();
		// The receiver goes in first so a fast response is never broadcast with nobody listening;
		// the action string is the decimal id.
		registerReceiver(requestId, postRequest.getHalRequest(), receiver, intentString);

		// The auth key may be null here, because login and password-reset requests pass none.
		halRequest.setAuthKey(authKey);
		halRequest.setTechnicalUser(technicalUser);
		halRequest.resultHandler(resultHandler);

		// The wrapper needs the id too, because dequeueNext and finishedRequest track active
		// requests by it.
		postRequest.setRequestId(requestId);

		// execute prioritized requests directly, put the others to the wait queue
		if (postRequest.isHigherPriority())
		{
			// Prioritized requests never enter activeRequests, so they run outside the
			// four-request limit and take no slot.
			executeRequest(postRequest);
		}
		else
		{
			queueRequest(postRequest);
		}
		return requestId;
	}

	/**
	 * Logs in with the account's stored credentials under a separate id and without a receiver. On
	 * success it fetches customer info with the new key, persists the account and reruns the
	 * original request under its original id. An error in either step registers the caller's
	 * receiver and delivers the error through the original handler, so the caller hears of the
	 * failure under the id it was given.
	 */
	private long refreshAuthKey(long requestId, AsyncRequest postRequest, IHAL3ResultHandler resultHandler, ResponseReceiver receiver, final Account account)
	{
		apiLog.debug("refresh auth key {}", requestId);

		final HAL3RequestObject halRequest = postRequest.getHalRequest();

		// generate a new requestId for the login request
		long loginRequestId = this.generateRequestID();

		// create a result handler for the request
		IHAL3ResultHandler loginResultHandler = new IHAL3ResultHandler()
		{

			@Override
			public void handleResponse(HAL3ResponseObject result)
			{
				// get the auth key and create customer info request
				LoginResponse loginResponse = (LoginResponse) result;

				final String authKey = loginResponse.getAuthKey();
				IHAL3ResultHandler customerInfoHandler = new IHAL3ResultHandler()
				{
					@Override
					public void handleResponse(HAL3ResponseObject result)
					{
						// update the account with the new auth key and customer info
						account.updateAuthKeyWithExpiration(authKey);
						// The casts assume the login and customer requests deliver LoginResponse
						// and GetCustomerResponse objects; any other type throws
						// ClassCastException.
						GetCustomerResponse customerResponse = (GetCustomerResponse) result;
						String customerInfoJSon = customerResponse.getCustomerInfoJSon();
						account.setCustomerInfoJson(customerInfoJSon);

						// The account is persisted before the rerun, so the refreshed key and its
						// expiry are kept even if the rerun fails.
						databaseManager.update(account);

						// rerun original request
						rerunRequest(authKey, halRequest, requestId, resultHandler, receiver, postRequest);
					}

					@Override
					public void handleError(HAL3ResponseObject result)
					{
						apiLog.debug("get customer error");
						// As on login failure, the original receiver is registered before the
						// error is sent under the original id.
						registerReceiver(requestId, halRequest, receiver, String.valueOf(requestId));
						resultHandler.handleError(result);
					}
				};

				// request the customer info
				apiLog.debug("fetching customer info after login");
				// Uses the fresh key directly, because the account receives it only after the
				// customer info has arrived.
				requestCustomerInfo(new GetCustomerRequest(), customerInfoHandler, authKey);
			}

			@Override
			public void handleError(HAL3ResponseObject result)
			{
				apiLog.debug("login failure ");
				String intentString = String.valueOf(requestId);
				// The original receiver was never registered on this path, so it is registered
				// now, just before the error is broadcast under the original id.
				registerReceiver(requestId, halRequest, receiver, intentString);
				resultHandler.handleError(result);
			}
		};

		LoginRequest loginRequest = new LoginRequest(account);
		// The login itself carries no auth key and no receiver, and its handler broadcasts nothing
		// of its own, so the caller is only ever told about the original id.
		return request(loginRequestId, new HALPostRequest(loginRequest), loginResultHandler, null, null);

	}

	private void rerunRequest(final String authKey, final HAL3RequestObject halRequest, final long requestId, IHAL3ResultHandler resultHandler, ResponseReceiver receiver,
			final AsyncRequest postRequest)
	{
		// create the original request again

		apiLog.debug("re-running request after login");

		// Requests flagged as store requests return to the direct store path; others go through
		// request() and may be queued again.
		if (halRequest.isStoreRequest())
		{
			storeRequest(requestId, halRequest, resultHandler, receiver, authKey);
		}
		else
		{
			request(requestId, postRequest, resultHandler, receiver, authKey);
		}
	}

	/**
	 * A null receiver is allowed and simply skips registration; halRequest is used only in the log
	 * line.
	 */
	private void registerReceiver(long requestId, HAL3RequestObject halRequest, ResponseReceiver receiver, String intentString)
	{
		if (receiver != null)
		{
			apiLog.debug("register receiver id {} for {}", requestId, halRequest);
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(intentString));
		}
	}

	/**
	 * Orders queued requests by distance from the search location, ascending, so the nearest
	 * station proposal is dequeued first. It casts every queued request to
	 * GetStationProposalsRequest, so once the queue holds two or more entries it may contain only
	 * non-priority requests of that type.
	 */
	private class DistanceComparator implements Comparator<AsyncRequest>
	{
		@Override
		public int compare(AsyncRequest asyncRequest1, AsyncRequest asyncRequest2)
		{
			// compare the station proposal requests by their distance from the search location
			GetStationProposalsRequest request1 = (GetStationProposalsRequest) asyncRequest1.getHalRequest();
			GetStationProposalsRequest request2 = (GetStationProposalsRequest) asyncRequest2.getHalRequest();

			Float distance1 = request1.distanceFromSearchLocation();
			Float distance2 = request2.distanceFromSearchLocation();

			// Example: distances 2.5 and 0.8 give a positive result, which places the 0.8 request
			// ahead.
			return Float.compare(distance1, distance2);
		}
	}

	private void sortRequestQueue()
	{
		Collections.sort(requestQueue, new DistanceComparator());
	}

	private void queueRequest(AsyncRequest asyncRequest)
	{
		apiLog.debug("queue request, size {}", requestQueue.size());
		requestQueue.add(asyncRequest);

		// The add uses Vector's own lock, but the sort runs under the same monitor that
		// dequeueNext holds, so the head cannot be removed in the middle of a sort.
		synchronized (requestQueue)
		{
			sortRequestQueue();
		}
		// Tries to start a request right away; it stays queued if four are already active.
		dequeueNext();
	}

	/**
	 * Removes an element from the queue and executes it
	 */
	private void dequeueNext()
	{
		AsyncRequest asyncRequest = null;
		apiLog.debug("dequeue, size {}, active {}", requestQueue.size(), activeRequests.size());
		synchronized (requestQueue)
		{
			// Four is the limit on queued requests running at once. Example: with four ids active
			// and two queued, this returns; the next finishedRequest frees a slot and starts the
			// nearest one.
			if (requestQueue.isEmpty() || activeRequests.size() >= 4)
				return;
			// Index 0 holds the nearest request as of the last sort.
			asyncRequest = requestQueue.remove(0);
		}

		apiLog.debug("dequeued request {}", asyncRequest.getRequestId());
		// The request is marked active before it starts, so a concurrent dequeueNext counts it
		// against the limit.
		activeRequests.add(asyncRequest.getRequestId());
		executeRequest(asyncRequest);

	}

	private void finishedRequest(long requestId)
	{
		apiLog.debug("finished request {}", requestId);

		// Removing an id that was never queued, such as that of a direct or prioritized request,
		// changes nothing, yet dequeueNext still runs.
		activeRequests.remove(requestId);
		dequeueNext();
	}

	/**
	 * execute an HAL3 request
	 * 
	 * @param request
	 */
	private void executeRequest(final AsyncRequest request)
	{
		apiLog.debug("execute request {}", request.getRequestId());

		// Each request gets its own task started in parallel, and completion arrives through the
		// request's result handler.
		new AsyncRequestTask().executeParallel(request);

	}

	/**
	 * Builds the handler that ends every ordinary request. It releases the id's queue slot and
	 * then broadcasts an Intent whose action is the decimal id, carrying REQUEST_ID plus either
	 * REQUEST_SUCCEEDED with RESULT or REQUEST_FAILED with RESULT_ERROR. Example: id 7 is
	 * broadcast as action "7" to receivers registered with an IntentFilter for "7".
	 */
	private IHAL3ResultHandler resultHandler(long requestId)
	{
		final String intentString = String.valueOf(requestId);

		return new IHAL3ResultHandler()
		{
			@Override
			public void handleResponse(HAL3ResponseObject result)
			{
				apiLog.debug("handle response {}", requestId);

				// Freeing the slot first lets the next queued request start before the broadcast
				// is sent.
				finishedRequest(requestId);
				Intent postIntent = new Intent(intentString);
				postIntent.putExtra("REQUEST_ID", requestId);
				postIntent.putExtra("REQUEST_SUCCEEDED", true);
				postIntent.putExtra("RESULT", result);
				LocalBroadcastManager.getInstance(context).sendBroadcast(postIntent);
			}

			@Override
			public void handleError(HAL3ResponseObject result)
			{
				// Only the HAL3Error is broadcast, not the whole response object.
				HAL3Error error = result.getError();
				apiLog.debug("handle error {}", requestId);
				finishedRequest(requestId);

				Intent postIntent = new Intent(intentString);
				postIntent.putExtra("REQUEST_ID", requestId);
				postIntent.putExtra("REQUEST_FAILED", true);
				postIntent.putExtra("RESULT_ERROR", error);
				LocalBroadcastManager.getInstance(context).sendBroadcast(postIntent);
			}
		};
	}

	/*
	 * methods for request database
	 */

	private long storeRequestWithAuthCheck(HAL3RequestObject halRequest, ResponseReceiver receiver, Account account)
	{
		long requestId = this.generateRequestID();
		// create a handler for the returned result
		IHAL3ResultHandler resultHandler = storeResultHandler(requestId);

		apiLog.debug("check session validity");
		if (account.isAuthKeyExpired() && !account.isTryOutAccount())
		{
			// authkey expired, check username and password entries
			if (!account.isLoginDataAvailable())
			{
				// posts an event for external login
				requestUserLogin();
			}
			else
			{
				// refreshAuthKey needs an AsyncRequest, so the request is wrapped here; after a
				// successful login, rerunRequest takes the store path only if the request reports
				// isStoreRequest.
				refreshAuthKey(requestId, new HALPostRequest(halRequest), resultHandler, receiver, account);
			}
			return requestId;
		}
		return storeRequest(requestId, halRequest, resultHandler, receiver, account.getAuthKey());
	}

	/**
	 * Public entry that skips the auth check, so the caller supplies the id, handler and key. The
	 * receiver is registered before execution, and the request object itself, not a wrapper,
	 * carries the id.
	 */
	public long storeRequest(long requestId, HAL3RequestObject halRequest, IHAL3ResultHandler resultHandler, ResponseReceiver receiver, String authKey)
	{
		apiLog.debug("store request {}", requestId);
		String intentString = String.valueOf(requestId);

		if (receiver != null)
		{
			apiLog.debug("register receiver id {}", requestId);
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(intentString));
		}

		halRequest.resultHandler(resultHandler);
		halRequest.setTechnicalUser(technicalUser);
		halRequest.setAuthKey(authKey);
		halRequest.resultHandler(resultHandler);
		halRequest.setRequestId(requestId);

		// Store requests never enter requestQueue or activeRequests, so their handler's
		// finishedRequest call only triggers another dequeue attempt.
		executeStoreRequest(halRequest);
		return requestId;
	}

	/**
	 * Execute a store request directly, without queueing or prioritization.
	 *
	 * @param halRequest
	 */
	private void executeStoreRequest(final HAL3RequestObject halRequest)
	{
		apiLog.debug("execute store request");

		new AsyncStoreTask().executeParallel(halRequest);
	}

	/**
	 * Identical to resultHandler(), so store requests and queued requests broadcast the same
	 * extras.
	 */
	private IHAL3ResultHandler storeResultHandler(long requestId)
	{
		return resultHandler(requestId);
	}

	/*
	 * Login methods
	 */

	/**
	 * This method updates or inserts the given {@link Account} into the flinkster database. <br>
	 * <br>
	 * The customer info JSON is used to fill the {@link Account} with the most current
	 * data from the flinkster server and to find an existing record to update <br>
	 * <br>
	 * The following criteria are checked in this order to detect that it is the same customer<br>
	 * 1. customernumber<br>
	 * 2. cardnumber<br>
	 * 3. api uid<br>
	 * <br>
	 * If the customer already exists in the local database, its auth key, customer info,
	 * account name, api uid and saved password data are updated
	 *
	 * @param customerInfoJson
	 *            the customer info returned from the API
	 * @param account
	 *            a account constructed from the data given by the user
	 */
	private synchronized Account synchronizeAccountData(String customerInfoJson, Account account)
	{
		// first set the customerInfoJson
		account.setCustomerInfoJson(customerInfoJson);
		// The customer info must already be readable here, because the API uid is taken from its
		// concierge uid before any lookup.
		account.setApiUID((long) account.getCustomerInfo().getConciergeUID());

		// check if the database contains a customer with the same customerNr,
		// cardNr or apiUID
		Account persistentCustomer = null;
		// Example: an empty customer number skips the first lookup, and a card number that matches
		// a stored account then selects it, so the API uid lookup is never tried.
		if (!TextUtils.isEmpty(account.getCustomerNr()))
			persistentCustomer = databaseManager.getAccountByCustomerNr(account.getCustomerNr());
		if (persistentCustomer == null && !TextUtils.isEmpty(account.getCardNr()))
			persistentCustomer = databaseManager.getAccountByCardNr(account.getCardNr());
		if (persistentCustomer == null && account.getApiUID() != null)
			persistentCustomer = databaseManager.getAccountByApiUID(account.getApiUID());

		if (persistentCustomer != null)
		{
			// update the customer
			persistentCustomer.updateAuthKeyWithExpiration(account.getAuthKey());
			persistentCustomer.setCustomerInfoJson(account.getCustomerInfoJson());
			persistentCustomer.setSavedPassword(account.getSavedPassword());
			persistentCustomer.setAccountName(account.getAccountName());
			persistentCustomer.setApiUID(account.getApiUID());
			// Password data is copied only when the user chose to save it; otherwise the stored
			// encrypted password is cleared and the crypt key is left as it was.
			if (account.getSavedPassword())
			{
				persistentCustomer.setEncryptedPassword(account.getEncryptedPassword());
				persistentCustomer.setCryptKey(account.getCryptKey());
			}
			else
			{
				persistentCustomer.setEncryptedPassword(null);
			}

			// update the object in the database
			databaseManager.update(persistentCustomer);

			return persistentCustomer;
		}
		else
		{
			// A new account stores an encrypted password only if saving was chosen.
			if (!account.getSavedPassword())
			{
				account.setEncryptedPassword(null);
			}
			// no persistent customer found, insert the new customer
			databaseManager.insert(account);
		}
		return account;
	}

	/**
	 * Request the customer info
	 */
	private long requestCustomerInfo(GetCustomerRequest customerInfoRequest, IHAL3ResultHandler resultHandler, String authKey)
	{
		// Customer info requests go through request(), so they may be queued and carry no
		// receiver, and their results reach only the supplied handler.
		return request(generateRequestID(), new HALPostRequest(customerInfoRequest), resultHandler, null, authKey);
	}

	public long getCustomerTravelCredit(GetCustomerTravelCreditRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request get customerTravelCredit");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	public long sendRedeemVoucherCode(RedeemVoucherCodeRequest halRequest, ResponseReceiver receiver, Account account)
	{
		apiLog.debug("request send redeemVoucherCode");
		return requestWithAuthCheck(new HALPostRequest(halRequest), receiver, account);
	}

	/*
	 * Login methods
	 */

	public long login(final LoginRequest halRequest, ResponseReceiver receiver)
	{
		apiLog.debug("login request ");

		final long loginRequestId = this.generateRequestID();

		final String intentString = String.valueOf(loginRequestId);

		// For the caller, login succeeds only after customer info arrives and the account is
		// merged; the login response on its own broadcasts nothing.
		IHAL3ResultHandler resultHandler = new IHAL3ResultHandler()
		{
			@Override
			public void handleResponse(HAL3ResponseObject result)
			{

				apiLog.debug("login response ");

				LoginResponse loginResponse = (LoginResponse) result;
				// get the authKey from the response
				final String authKey = loginResponse.getAuthKey();

				// get the account, store the Account
				final Account inputAccount = loginResponse.getAccount();
				// The key is stored on the input account so the customer info request below can
				// read it back.
				inputAccount.updateAuthKeyWithExpiration(authKey);

				// create a broadcast for the result, this one will be send when
				// everything is complete
				final Intent resultBroadcast = new Intent(intentString);
				// One Intent is created here and sent later by whichever customer info callback
				// fires, so both outcomes reuse the login id.
				resultBroadcast.putExtra("REQUEST_ID", loginRequestId);

				// create an account handler
				// after getting the customer info account and login are
				// synchronized
				// on completion broadcast the login data
				IHAL3ResultHandler customerInfoHandler = new IHAL3ResultHandler()
				{
					@Override
					public void handleResponse(HAL3ResponseObject result)
					{
						// synchronize the customer info with the local
						// database
						String customerInfoJSon = ((GetCustomerResponse) result).getCustomerInfoJSon();
						// Returns either the updated stored account or the inserted input account,
						// and that instance is the one broadcast.
						Account account = synchronizeAccountData(customerInfoJSon, inputAccount);

						// The concierge user is set up from the API uid before the broadcast, so
						// receivers see the login as complete only after this call returns.
						ConciergeClient.ensureConciergeUser(context, String.valueOf(account.getApiUID()));

						apiLog.debug("broadcast login result " + intentString);
						resultBroadcast.putExtra("RESULT", account);
						resultBroadcast.putExtra("REQUEST_SUCCEEDED", true);
						LocalBroadcastManager.getInstance(context).sendBroadcast(resultBroadcast);
					}

					@Override
					public void handleError(HAL3ResponseObject result)
					{
						// broadcast the error result

						// get the error from the response
						HAL3Error halError = result.getError();
						apiLog.debug("get customer error");
						apiLog.debug("broadcast login error " + intentString);
						resultBroadcast.putExtra("REQUEST_FAILED", true);
						resultBroadcast.putExtra("RESULT_ERROR", halError);
						LocalBroadcastManager.getInstance(context).sendBroadcast(resultBroadcast);

					}
				};

				// get the customerinfo
				apiLog.debug("fetching customer info after login");
				requestCustomerInfo(new GetCustomerRequest(), customerInfoHandler, inputAccount.getAuthKey());
			}

			@Override
			public void handleError(HAL3ResponseObject result)
			{
				// A failed login broadcasts immediately, without fetching customer info.
				HAL3Error halError = result.getError();
				Intent postIntent = new Intent(intentString);
				postIntent.putExtra("REQUEST_ID", loginRequestId);
				postIntent.putExtra("REQUEST_FAILED", true);
				postIntent.putExtra("RESULT_ERROR", halError);

				apiLog.debug("broadcast error " + intentString);
				LocalBroadcastManager.getInstance(context).sendBroadcast(postIntent);
			}
		};

		// No auth key is sent with the login; the receiver is registered under loginRequestId
		// before the call runs.
		return request(loginRequestId, new HALPostRequest(halRequest), resultHandler, receiver, null);
	}

	public long resetPasswordTwoFactor(ResetPasswordTwoFactorRequest halRequest, ResponseReceiver receiver) {
		apiLog.debug("request resetPasswordTwoFactor");
		long requestId = this.generateRequestID();
		IHAL3ResultHandler resultHandler = resultHandler(requestId);
		// Like login, a password reset runs without an auth key or account check, but it uses the
		// standard handler.
		return request(requestId, new HALPostRequest(halRequest), resultHandler, receiver, null);
	}

	public long resetPasswordVerifySMSCode(ResetPasswordVerifySMSCodeRequest halRequest, ResponseReceiver receiver) {
		apiLog.debug("request resetPasswordVerifySMSCode");
		long requestId = this.generateRequestID();
		IHAL3ResultHandler resultHandler = resultHandler(requestId);
		// Same flow as resetPasswordTwoFactor, broadcasting under its own fresh id.
		return request(requestId, new HALPostRequest(halRequest), resultHandler, receiver, null);
	}

	private long generateRequestID()
	{
		// Post-increment means the first call returns 0 and leaves 1 for the next; the counter is
		// static, so ids from all instances share one sequence.
		return HAL3Client.generatedId++;
	}

}
