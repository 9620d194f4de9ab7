/*
 * Loads a vehicle of station 1001 from the server that StandInServer.ensureRunning starts, then
 * fetches that vehicle's image twice through HAL3Client.getImage. Answer.call returns the response
 * that was handed to the callback it passes in. The first fetch stores the bitmap in the request's
 * imageStore under the key the response returns. The second fetch, made with a new request for the
 * same vehicle, must leave that exact Bitmap instance in the store.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import de.fenvonia.flinkster.api.hal3.Answer;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.responses.GetImageResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetVehiclesByStationResponse;
import de.fenvonia.flinkster.api.persistent.Account;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInServer;
import standin.StandInTestRunner;

@RunWith(StandInTestRunner.class)
public class GetImageRequestTest {

	@BeforeClass
	public static void startServer() {
		// The client calls below go to this server, which is started once before any test of the
		// class runs.
		StandInServer.ensureRunning();
	}

	@Test
	public void vehicleImageIsLoadedOnceAndKeptInTheImageStore() {
		HAL3Client client = new HAL3Client();
		Vehicle vehicle = Answer.<GetVehiclesByStationResponse>call(answer -> client.getVehiclesByStation(
				new GetVehiclesByStationRequest("1001"), answer, Account.TRYOUT_ACCOUNT)).getVehicles().get(0);

		GetImageRequest request = new GetImageRequest(vehicle);
		String key = Answer.<GetImageResponse>call(answer -> client.getImage(request, answer)).getKey();
		Bitmap image = request.imageStore.retrieveBitmap(key);
		assertNotNull(image);

		// asked again (another card of the same vehicle): answered from the store
		Answer.call(answer -> client.getImage(new GetImageRequest(vehicle), answer));
		// assertSame compares references, so a bitmap decoded again with equal pixels would still
		// fail. The store is read through the first request, so both requests must share one
		// store.
		assertSame(image, request.imageStore.retrieveBitmap(key));
	}
}
