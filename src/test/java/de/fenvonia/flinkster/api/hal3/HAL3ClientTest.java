/*
 * Runs HAL3Client against the StandInServer and checks several things: how a login is stored, how
 * expired session keys are renewed, how faults are delivered, in what order queued
 * station-proposal calls run, and how a station's KML zone is read. Each call gets an Answer,
 * whose result() or await() runs the main looper until the one broadcast arrives. Tests that must
 * see calls in flight swap the AsyncTask executor for a PausedExecutorService, which holds tasks
 * until runAll, and reset it in finally. Stored rows are read back through a new DatabaseManager
 * rather than the client's.
 */
package de.fenvonia.flinkster.api.hal3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import de.fenvonia.flinkster.api.DatabaseManager;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.kml.KmlRequestObject;
import de.fenvonia.flinkster.api.hal3.kml.KmlResponseObject;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingListRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationProposalsRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationsByGeoPosRequest;
import de.fenvonia.flinkster.api.hal3.requests.LoginRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingListResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetStationResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetStationsByGeoPosResponse;
import de.fenvonia.flinkster.api.persistent.Account;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;
import standin.StandInTestRunner;

/** HAL3Client as the app calls it, injected from the app's graph, against the stand-in server. */
@RunWith(StandInTestRunner.class)
public class HAL3ClientTest {

	/**
	 * JUnit builds a new test instance for each method, so each test gets its own client.
	 */
	private final HAL3Client client = new HAL3Client();

	@BeforeClass
	public static void startServer() {
		// This method is static because @BeforeClass requires it, and it runs once before any test
		// of the class.
		StandInServer.ensureRunning();
	}

	@Test
	public void loginStoresTheAccountWithItsCustomerInfoAndACardLoginFindsItAgain() {
		Account account = logIn("1000456", null, "auto2026");

		Account stored = storedAccounts().getAccountByCustomerNr("1000456");
		assertEquals(account.getId(), stored.getId());
		assertEquals(Long.valueOf(100232), stored.getApiUID());
		assertEquals("1000456", stored.getCustomerInfo().getMembershipNo());
		assertEquals(account.getAuthKey(), stored.getAuthKey());
		assertEquals("auto2026", stored.getClearPassword());

		// same customer by one of the cards: found through its api uid, not stored twice
		assertEquals(account.getId(), logIn(null, "4711000457", "auto2026").getId());
		// Counting every stored row, not only this customer's, means the card login must have
		// matched the existing account instead of adding one.
		assertEquals(1, storedAccounts().getAll().size());
	}

	@Test
	public void expiredKeyIsRenewedWithTheStoredPasswordAndTheCallAnsweredUnderItsId() {
		// The login time lies 16 minutes back, which must count as expired; the assertFalse below
		// checks the state after renewal.
		Account account = storedSixteenMinutesAgo("1000123", "geheim123");
		// what the app showed of the customer before the card was added
		account.setCustomerInfoJson("{\"customer\":[{\"uid\":100231,\"membershipNo\":\"1000123\"}]}");
		// This is a precondition. With no card in the stored info, the card uid checked at the end
		// can only come from a customer request made during renewal.
		assertTrue(account.getCustomerInfo().getMembershipCards().isEmpty());

		Answer answer = new Answer();
		// The returned id belongs to the original call, yet the renewal login and the customer
		// request also run before the single broadcast arrives.
		long id = client.getBookingList(new GetBookingListRequest(false, 1), answer, account);
		GetBookingListResponse bookings = answer.result();

		assertEquals(id, answer.intent.getLongExtra("REQUEST_ID", -1));
		assertNotNull(bookings.getOpenBookings());
		assertFalse(account.isAuthKeyExpired());
		Account stored = storedAccounts().getFromId(account.getId());
		// The new key must replace the one written by storedSixteenMinutesAgo both in the database
		// row and in the account object that was passed in.
		assertNotEquals("key-of-that-login", stored.getAuthKey());
		assertEquals(account.getAuthKey(), stored.getAuthKey());
		assertEquals("1000123", stored.getCustomerInfo().getMembershipNo());
		assertEquals("70001", account.getCustomerInfo().getMembershipCards().get(0).getUid());
	}

	@Test
	public void expiredKeyWithAPasswordTheServerNoLongerTakesFailsTheCallUnderItsId() {
		// The stored password no longer matches, so the renewal login is refused and the booking
		// call must fail with it.
		Account account = storedSixteenMinutesAgo("1000123", "changed-since");

		Answer answer = new Answer();
		long id = client.getBookingList(new GetBookingListRequest(false, 1), answer, account);
		Intent failed = answer.await();

		assertEquals(id, failed.getLongExtra("REQUEST_ID", -1));
		assertTrue(failed.getBooleanExtra("REQUEST_FAILED", false));
		// The refused renewal surfaces as a HAL3Error in RESULT_ERROR that carries an error code.
		assertEquals(1, ((HAL3Error) failed.getSerializableExtra("RESULT_ERROR")).getErrorCode());
	}

	@Test
	public void expiredKeyRenewedButTheCustomerNotReadFailsTheCallUnderItsId() {
		Account account = storedSixteenMinutesAgo("1000123", "geheim123");

		// The paused executor holds each network task until runAll, so the test decides when the
		// renewal login and the customer request reach the server.
		PausedExecutorService network = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(network);
		try {
			Answer answer = new Answer();
			long id = client.getBookingList(new GetBookingListRequest(false, 1), answer, account);
			network.runAll();
			// Handling the login result on the main looper is what lets the next request be
			// queued. That request then waits in the paused executor while the sessions are ended.
			shadowOf(Looper.getMainLooper()).idle();
			// the service restarts between the login and the customer request
			StandInServer.ensureRunning().endSessions();
			// The customer request now runs after its session was ended, so it fails even though
			// the key was already renewed.
			network.runAll();
			Intent failed = answer.await();

			assertEquals(id, failed.getLongExtra("REQUEST_ID", -1));
			assertTrue(failed.getBooleanExtra("REQUEST_FAILED", false));
		} finally {
			// This restores the normal AsyncTask executor even when an assertion fails, so later
			// tests do not run paused.
			ShadowPausedAsyncTask.reset();
		}
	}

	@Test
	public void accountTypedAtLoginBeforeItIsStoredIsNoTryOutHasNoPinAndFindsTheStoredOne() {
		Account stored = logIn("1000456", null, "auto2026");
		// This account has no database id, while the stored one has one. The set lookup can only
		// succeed if equals and hashCode do not depend on that id.
		Account typed = new Account("1000456", null, true, "auto2026");

		assertFalse(typed.isTryOutAccount());
		assertFalse(typed.isPinRegistered());
		assertTrue(new HashSet<>(Collections.singletonList(stored)).contains(typed));
	}

	@Test
	public void faultReachesTheReceiverWithTheServersErrorCode() {
		Account account = logIn("1000789", null, "start2026");

		// a booking of another customer
		Answer answer = new Answer();
		client.getBooking(new GetBookingRequest("5000011"), answer, account);
		Intent failed = answer.await();

		assertTrue(failed.getBooleanExtra("REQUEST_FAILED", false));
		HAL3Error error = (HAL3Error) failed.getSerializableExtra("RESULT_ERROR");
		// Both codes are passed through from the server's fault unchanged.
		assertEquals("Client", error.getFaultCode());
		assertEquals(4, error.getErrorCode());
	}

	@Test
	public void stationProposalsRunFourAtATimeNearestWaitingFirst() {
		Map<String, Station> stations = new HashMap<>();
		for (Station s : Answer.<GetStationsByGeoPosResponse>call(answer -> client.getStationsByGeoPos(
				new GetStationsByGeoPosRequest(new LatLngBounds(new LatLng(47, 6), new LatLng(55, 15))), answer,
				Account.TRYOUT_ACCOUNT)).getStations()) {
			// Stations are keyed by uid so that the proposal calls below can be made in a chosen
			// order.
			stations.put(s.getUid(), s);
		}
		SearchSettings search = new SearchSettings();
		search.resetStartTime();
		// This location is what decides which of the waiting requests counts as nearest.
		search.searchLocation(new LatLng(52.5219, 13.4132)); // Alexanderplatz

		PausedExecutorService network = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(network);
		try {
			// Hamburg and Munich first, then the Berlin stations farthest first
			List<String> called = Arrays.asList("1005", "1006", "1007", "1008", "1003", "1004", "1001", "1002");
			List<String> answered = new ArrayList<>();
			// All eight requests are queued before any of them runs, so the client's own ordering
			// decides which ones start.
			for (String uid : called) {
				client.getStationProposals(new GetStationProposalsRequest(search, stations.get(uid)), new ResponseReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
						assertTrue(intent.getBooleanExtra("REQUEST_SUCCEEDED", false));
						answered.add(uid);
					}
				}, Account.TRYOUT_ACCOUNT);
			}

			network.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			// Only four requests run at a time. The first four called start in call order, before
			// any ordering by distance applies.
			assertEquals(called.subList(0, 4), answered);

			network.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			// The four that waited run nearest first: 1002, 1001, 1004, 1003, which is the reverse
			// of the order they were called in.
			assertEquals(Arrays.asList("1005", "1006", "1007", "1008", "1002", "1001", "1004", "1003"), answered);
		} finally {
			ShadowPausedAsyncTask.reset();
		}
	}

	@Test
	public void stationZoneIsReadFromTheStationsKml() {
		// The full station record supplies the kmlLink that the zone request fetches.
		Station zone = Answer.<GetStationResponse>call(answer -> client.getStation(new GetStationRequest("1004"), answer,
				Account.TRYOUT_ACCOUNT)).getStation();

		KmlResponseObject kml = Answer.call(answer -> client.getStationZone(new KmlRequestObject(zone.kmlLink(), zone.getUid()), answer));

		List<LatLng> corners = new ArrayList<>();
		// Each coordinate array is read as c[0] latitude and c[1] longitude.
		kml.kmlZone().coordinates().forEachRemaining(c -> corners.add(new LatLng(c[0], c[1])));
		// The zone must contain the station's own position and must not contain the search point
		// used above; true makes the test geodesic.
		assertTrue(PolyUtil.containsLocation(zone.getGeoPos(), corners, true));
		assertFalse(PolyUtil.containsLocation(new LatLng(52.5219, 13.4132), corners, true));
	}

	private Account logIn(String membershipNo, String cardNo, String password) {
		// Either the membership number or the card number may be null. Answer.call fails the test
		// unless the login succeeds.
		return Answer.call(answer -> client.login(new LoginRequest(new Account(membershipNo, cardNo, true, password)), answer));
	}

	/** The account as a login with a saved password stored it 16 minutes ago. */
	private Account storedSixteenMinutesAgo(String membershipNo, String password) {
		// The typed account only serves to produce an encrypted password together with its crypt
		// key, which are stored as a pair.
		Account typed = new Account(membershipNo, null, true, password);
		Account account = new Account(null, null, membershipNo, null, true, typed.getEncryptedPassword(), "key-of-that-login",
				System.currentTimeMillis() - Duration.ofMinutes(16).toMillis(), null, null, typed.getCryptKey());
		// The insert goes through the client's own databaseManager. It gives the account the id
		// that the tests later use with getFromId.
		client.databaseManager.insert(account);
		return account;
	}

	/** A fresh session on the app's database, so the rows are read, not the entities in memory. */
	private static DatabaseManager storedAccounts() {
		return new DatabaseManager(RuntimeEnvironment.getApplication());
	}
}
