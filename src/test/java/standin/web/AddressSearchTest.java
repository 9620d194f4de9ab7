package standin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInServer;
import standin.StandInTestRunner;
import standin.Store;

/**
 * The stand-in server's address search (for the Places stand-in) and web reverse geocoder. Run in
 * Robolectric's sandbox like the app's tests, so they share the one server of the JVM.
 */
@RunWith(StandInTestRunner.class)
public class AddressSearchTest {

	private static JsonNode get(String path) throws Exception {
		StandInServer.ensureRunning();
		return Store.JSON.readTree(new URL("http://127.0.0.1:8780" + path));
	}

	@Test
	public void findsAddressesContainingTheText() throws Exception {
		JsonNode found = get("/addresses?q=alexander");
		assertEquals(1, found.size());
		assertEquals("Berlin Alexanderplatz", found.get(0).get("name").asText());
		assertEquals("Karl-Liebknecht-Straße 13, 10178 Berlin, Deutschland", found.get(0).get("address").asText());
		assertEquals(52.5226, found.get(0).get("lat").asDouble(), 1e-9);
		assertEquals(0, get("/addresses?q=").size());
	}

	@Test
	public void answersTheNearestAddress() throws Exception {
		JsonNode answer = get("/geocode/json?latlng=53.551000,9.993500&sensor=true&language=de");
		assertEquals("OK", answer.get("status").asText());
		assertEquals("Rathausmarkt 1, 20095 Hamburg, Deutschland", answer.get("results").get(0).get("formatted_address").asText());
		assertTrue(get("/geocode/json").get("results").isEmpty());
	}
}
