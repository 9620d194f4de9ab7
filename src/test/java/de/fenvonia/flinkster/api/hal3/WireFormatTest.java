/*
 * Checks the JSON wire format of the HAL3 classes without any network. Request objects are written
 * through a Jackson generator and read back as a tree, and response objects parse a literal
 * payload through a Jackson parser. written attaches a TechnicalUser built from the Robolectric
 * application before generating, so every request body carries it. parsed hands a fresh parser to
 * the response and returns that same object, so tests can chain its getters. Each test pins one
 * detail: which optional keys are left out, how string "false" uids, string coordinates and bare
 * arrays are read, and where a parse resumes after a nested object.
 */
package de.fenvonia.flinkster.api.hal3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.R;
import de.fenvonia.flinkster.api.hal3.damage.GetDamageListResponse;
import de.fenvonia.flinkster.api.hal3.model.City;
import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.MembershipCard;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.TechnicalUser;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSelection;
import de.fenvonia.flinkster.api.hal3.poi.model.PoiObject;
import de.fenvonia.flinkster.api.hal3.requests.BookMulticityRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingProposalsRequest;
import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.requests.LoginRequest;
import de.fenvonia.flinkster.api.hal3.requests.PrefillBooking;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalDetailsResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetMulticityProposalsResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetStationsByGeoPosResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetVehicleResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.ListCitiesResponse;
import de.fenvonia.flinkster.api.persistent.Account;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandInTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Request objects write the JSON their server function expects; response objects parse what it answers. */
@RunWith(StandInTestRunner.class)
public class WireFormatTest {

	/**
	 * One factory serves written, parsed, onField and the tests that build parsers by hand; a
	 * Jackson factory keeps no per-document state, so sharing it between tests is harmless.
	 */
	private static final JsonFactory FACTORY = new JsonFactory();

	private static JsonNode written(HAL3RequestObject request) throws Exception {
		// The technical user must be set before generate, because the login test expects
		// request.technicalUser.username in the body.
		request.setTechnicalUser(new TechnicalUser(RuntimeEnvironment.getApplication()));
		StringWriter out = new StringWriter();
		// a key written twice in one object fails the test
		JsonGenerator generator = FACTORY.createGenerator(out).enable(JsonGenerator.Feature.STRICT_DUPLICATE_DETECTION);
		request.generate(generator);
		// Closing flushes the generator's buffered output into the StringWriter; reading before
		// this could see a truncated document and make readTree fail.
		generator.close();
		// Reading the output back as a tree lets tests assert paths such as
		// request.customer.password no matter in which order the keys were written.
		return new ObjectMapper().readTree(out.toString());
	}

	/**
	 * Generic in T so the caller keeps the concrete type, as in parsed(new GetVehicleResponse(),
	 * ...).getVehicle(). The parser is handed over before its first token, so parse starts at the
	 * very beginning of the document.
	 */
	private static <T extends HAL3ResponseObject> T parsed(T response, String payload) throws Exception {
		response.parse(FACTORY.createParser(new StringReader(payload)));
		return response;
	}

	@Test
	public void loginRequestSendsCardNumberWhenNoMembershipNumberIsGiven() throws Exception {
		// The first Account argument is empty and the second is a card number, so the body must
		// carry membershipCardNo and leave out membershipNo. A login also sends no authKey.
		JsonNode body = written(new LoginRequest(new Account("", "4711000123", false, "geheim123")));

		assertEquals("Api.login", body.get("function").asText());
		JsonNode request = body.get("request");
		assertEquals("android-app", request.get("technicalUser").get("username").asText());
		assertFalse(request.has("authKey"));
		assertEquals("4711000123", request.get("customer").get("membershipCardNo").asText());
		assertFalse(request.get("customer").has("membershipNo"));
		assertEquals("geheim123", request.get("customer").get("password").asText());
	}

	@Test
	public void stationListIsParsedWithPositionAddressAndVirtualFlag() throws Exception {
		// The second station has no hasFixedParking and gives lat and lon as strings; it must
		// still be read, come out virtual, and have its strings turned into doubles.
		GetStationsByGeoPosResponse response = parsed(new GetStationsByGeoPosResponse(),
				"{\"station\":[{\"uid\":\"2001\",\"name\":\"Hauptbahnhof\",\"hasFixedParking\":true,"
						+ "\"geoPos\":{\"lat\":52.525,\"lon\":13.369},\"company\":{\"uid\":\"1000\",\"shortName\":\"CS\"},"
						+ "\"address\":{\"street\":\"Europaplatz\",\"number\":\"1\",\"zip\":\"10557\",\"district\":\"Mitte\"}},"
						+ "{\"uid\":\"2002\",\"name\":\"Kiez\",\"geoPos\":{\"lat\":\"52.5\",\"lon\":\"13.4\"}}]}");

		assertTrue(response.isSuccessful());
		assertEquals(2, response.getStations().size());
		Station first = response.getStations().get(0);
		assertEquals("Hauptbahnhof", first.getName());
		// Coordinates are doubles, so they are compared within 1e-9 rather than exactly.
		assertEquals(52.525, first.getGeoPos().latitude, 1e-9);
		assertFalse(first.isVirtual());
		assertTrue(response.getStations().get(1).isVirtual());
		assertEquals(13.4, response.getStations().get(1).getGeoPos().longitude, 1e-9);
	}

	@Test
	public void emptyStationListIsABareArray() throws Exception {
		// An empty result can arrive as a bare [] instead of an object; parse must accept it,
		// report success and return an empty list, not null.
		GetStationsByGeoPosResponse response = parsed(new GetStationsByGeoPosResponse(), "[]");

		assertTrue(response.isSuccessful());
		assertTrue(response.getStations().isEmpty());
	}

	@Test
	public void bookingIsParsedWithTimeframeAndFalseUid() throws Exception {
		// The uid is the string "false", not the JSON boolean; it must map to a null uid, as for a
		// booking that has no number yet.
		GetBookingResponse response = parsed(new GetBookingResponse(),
				"{\"booking\":[{\"uid\":\"false\",\"begin\":\"2026-12-17T14:00:00+01:00\","
						+ "\"end\":\"2026-12-17T16:30:00+01:00\",\"bookingKind\":{\"openEnd\":false,\"instantAccess\":true}}]}");

		Booking booking = response.getBooking();
		assertNull(booking.getUid());
		// begin must be read together with its +01:00 offset, so the expected value is absolute
		// epoch milliseconds rather than local wall time.
		assertEquals(1797512400000L, booking.begin().getTimeInMillis());
		// 14:00 to 16:30 is 150 minutes, and 150 × 60 × 1000 = 9,000,000 ms.
		assertEquals(150 * 60 * 1000L, booking.end().getTimeInMillis() - booking.begin().getTimeInMillis());
		assertTrue(booking.isInstantAccess());
		assertFalse(booking.isOpenEnd());
	}

	@Test
	public void faultBecomesAnErrorWithTheTextOfItsCode() throws Exception {
		HAL3ResponseObject response = new GetBookingResponse();
		// parseError reads a fault envelope, with faultCode at the top and the numeric errorCode
		// inside the first detail entry. Code 1 maps to the resource error_1, the same text
		// LoginActivityTest expects on screen after a wrong password.
		response.parseError(FACTORY.createParser(new StringReader("{\"faultCode\":\"Client\",\"faultString\":\"login failed\","
				+ "\"detail\":[{\"errorCode\":1,\"errorText\":\"wrong password\",\"errorAddtext\":\"\"}]}")));

		assertFalse(response.isSuccessful());
		HAL3Error error = response.getError();
		assertEquals("Client", error.getFaultCode());
		assertEquals(1, error.getErrorCode());
		assertEquals(R.string.error_1, error.getUserErrorTextId());
	}

	@Test
	public void bookingPrefillWritesEachOfItsFieldsOnce() throws Exception {
		PrefillBooking prefill = new PrefillBooking();
		prefill.setMembershipCardUID("70001");
		prefill.setBookingText("Projekt 12");
		// Only two prefill fields are set. Because written turns on strict duplicate detection,
		// generate fails if the prefill writes any of its keys twice.
		JsonNode body = written(new BookMulticityRequest("3001", prefill));

		assertEquals("Projekt 12", body.get("request").get("prefill").get("bookingText").asText());
	}

	@Test
	public void proposalDetailsAreReadAfterAFieldHoldingAnObject() throws Exception {
		// vehicle holds a whole nested object before bookingInfoSubmission. Unless the parse
		// consumes that object completely, it loses its place and misses the submission list.
		GetBookingProposalDetailsResponse response = parsed(new GetBookingProposalDetailsResponse(),
				"{\"vehicle\":{\"uid\":\"2001\",\"name\":\"VW Golf\"},"
						+ "\"bookingInfoSubmission\":[{\"uid\":\"40\",\"name\":\"Kostenstelle\",\"mandatory\":true}]}");

		assertEquals("40", response.getInfoSubmission().get(0).getUid());
	}

	@Test
	public void emptyDamageListIsAVehicleWithoutDamages() throws Exception {
		// An empty damages array must still yield a damages object whose list is empty, so
		// getDamages().getDamageList() does not hit a null.
		GetDamageListResponse response = parsed(new GetDamageListResponse(), "{\"damages\":[]}");

		assertTrue(response.isSuccessful());
		assertTrue(response.getDamages().getDamageList().isEmpty());
	}

	@Test
	public void poiPositionIsReadWhenItsCoordinatesComeBeforeItsType() throws Exception {
		// GeoJSON orders a point as [longitude, latitude], so [13.369, 52.525] must give latitude
		// 52.525. The coordinates come before type inside geometry, so they must be read without
		// knowing the type first.
		JsonParser parser = FACTORY.createParser("{\"type\":\"Feature\",\"geometry\":{\"coordinates\":[13.369,52.525],\"type\":\"Point\"}}");
		// The parser is moved onto the opening brace before parsePoiObject is called, unlike in
		// parsed, which passes it before any token.
		parser.nextToken();
		PoiObject poi = new PoiObject();
		poi.parsePoiObject(parser);

		assertEquals(52.525, poi.getGeoPos().latitude, 1e-9);
		assertEquals(13.369, poi.getGeoPos().longitude, 1e-9);
	}

	@Test
	public void vehicleIsParsedWithEquipmentAndExampleVehicle() throws Exception {
		// equipment and exampleVehicle are nested and come before name and licensePlate, so
		// reading the later fields checks where the parse resumes. The model is taken from
		// exampleVehicle.
		Vehicle vehicle = parsed(new GetVehicleResponse(),
				"{\"vehicle\":[{\"vehicleUID\":\"301\",\"equipment\":[{\"uid\":\"1\",\"short\":\"AC\",\"long\":\"Air conditioning\"}],"
						+ "\"exampleVehicle\":{\"model\":\"Golf\",\"brand\":\"VW\"},\"name\":\"Golf Kiez\",\"licensePlate\":\"B-CS 301\"}]}")
				.getVehicle();

		assertEquals(1, vehicle.getEquipment().size());
		assertEquals("AC", vehicle.getEquipment().get(0).getShort());
		assertEquals("Air conditioning", vehicle.getEquipment().get(0).getLong());
		assertEquals("Golf Kiez", vehicle.getName());
		assertEquals("B-CS 301", vehicle.getLicensePlate());
		assertEquals("Golf", vehicle.getModel());
	}

	/** A parser standing on the name of the document's first field, as a parent object's parse leaves it. */
	private static JsonParser onField(String payload) throws Exception {
		JsonParser parser = FACTORY.createParser(payload);
		// The first nextToken reads START_OBJECT and the second reads the FIELD_NAME of the first
		// field.
		parser.nextToken();
		parser.nextToken();
		return parser;
	}

	@Test
	public void cardAndSelectionObjectsAreParsedFromTheirStart() throws Exception {
		MembershipCard card = new MembershipCard();
		// The field names card and option carry no meaning here; each parse starts on the name
		// token and must step into the object that follows it.
		card.parse(onField("{\"card\":{\"uid\":\"c1\",\"number\":\"4711000123\"}}"));
		BookingInfoSelection selection = new BookingInfoSelection();
		selection.parse(onField("{\"option\":{\"value\":\"P\",\"label\":\"Private trip\"}}"));

		assertEquals("c1", card.getUid());
		assertEquals("4711000123", card.getNumber());
		assertEquals("P", selection.getValue());
		assertEquals("Private trip", selection.getLabel());
	}

	@Test
	public void bookingAndStationWithoutUidCompareAsOthers() throws Exception {
		// A proposal has no uid ("false"). It must not equal a booking that has one, and without a
		// uid it does not count as multicity.
		Booking proposal = parsed(new GetBookingResponse(), "{\"booking\":[{\"uid\":\"false\"}]}").getBooking();
		Booking booked = parsed(new GetBookingResponse(), "{\"booking\":[{\"uid\":\"4711\"}]}").getBooking();
		Station station = parsed(new GetStationsByGeoPosResponse(),
				"{\"station\":[{\"uid\":\"2001\",\"geoPos\":{\"lat\":52.525,\"lon\":13.369}}]}").getStations().get(0);

		assertFalse(proposal.equals(booked));
		assertFalse(proposal.isMulticity());
		// A station built locally at the same position must not equal the parsed station with uid
		// 2001, so equality does not rest on position alone.
		assertFalse(station.equals(new Station(new FLatLng(52.525, 13.369), true)));
	}

	@Test
	public void cityWithoutCountryIsWrittenForTheStore() throws Exception {
		// The city has no country key, and the stored JSON must leave country out entirely rather
		// than write it with an empty value.
		City city = parsed(new ListCitiesResponse(), "{\"city\":[{\"uid\":\"12\",\"name\":\"Kiel\","
				+ "\"geoPos\":{\"lat\":54.32,\"lon\":10.13},\"hasCompanyPreferredVehicle\":true}]}").getCityList().get(0);

		// generateDBJson returns a string, which is read back as a tree so its keys can be
		// checked.
		JsonNode stored = new ObjectMapper().readTree(city.generateDBJson());
		assertTrue(stored.get("hasCompanyPreferredVehicle").asBoolean());
		assertFalse(stored.has("country"));
	}

	@Test
	public void proposalSearchWithoutLocationUsesTheLastMapCentre() throws Exception {
		SearchSettings search = new SearchSettings();
		// After resetStartTime the search has a start time but no location. The request must then
		// fill geoPosSearch with the last map centre.
		search.resetStartTime();

		JsonNode geoPos = written(new GetBookingProposalsRequest(search)).get("request").get("geoPosSearch").get("geoPos");
		// The expected centre comes from the same DataManager call, so the test works whatever
		// value is stored.
		LatLng centre = new DataManager().lastMapCenter();
		assertEquals(centre.latitude, geoPos.get("lat").asDouble(), 1e-9);
		assertEquals(centre.longitude, geoPos.get("lon").asDouble(), 1e-9);
	}

	@Test
	public void freeFloatingProposalsAreSortedByDistanceBelowOneMetre() throws Exception {
		// Distances are measured from 52.5, 13.4. With one degree of latitude about 111 km,
		// 52.500008 lies about 0.89 m away and 52.500004 about 0.44 m away, so the order depends
		// on fractions of a metre.
		GetMulticityProposalsResponse response = new GetMulticityProposalsResponse(new LatLng(52.5, 13.4));
		// The farther proposal is listed first, so the expected order proves a real sort took
		// place and not just the input order.
		response.parseResult("[" + multicityProposal("B-MC 1", 52.500008) + "," + multicityProposal("B-MC 2", 52.500004) + "]");

		assertEquals("B-MC 2", response.getBookProposals().get(0).getValue().getMulticityVehicle().getLicense());
		assertEquals("B-MC 1", response.getBookProposals().get(1).getValue().getMulticityVehicle().getLicense());
	}

	/**
	 * Builds one proposal, using the license as the vehicle uid as well. Its position uses
	 * latitude and longitude keys, unlike the lat and lon of geoPos.
	 */
	private static String multicityProposal(String license, double latitude) {
		return "{\"location\":{\"latitude\":" + latitude + ",\"longitude\":13.4},\"value\":{"
				+ "\"bookingInfo\":{\"cost\":0.29,\"unit\":\"min\",\"currency\":\"EUR\"},"
				+ "\"vehicle\":{\"uid\":\"" + license + "\",\"name\":\"Smart\",\"license\":\"" + license + "\",\"fillLevel\":80}}}";
	}
}
