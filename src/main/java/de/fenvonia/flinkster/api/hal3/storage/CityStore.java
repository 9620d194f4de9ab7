/*
 * Stores a city list fetched through the HAL3 client in a geo table and answers nearest-city
 * lookups over it. preloadCityList sends the request. The receiver from createListCityReceiver
 * passes a successful result to storeCityList, which writes it only into an empty table and then
 * broadcasts that cities are available. closestCity walks every stored entry through the inherited
 * iterator, which reads via the value cache and the database.
 */
package de.fenvonia.flinkster.api.hal3.storage;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.City;
import de.fenvonia.flinkster.api.hal3.requests.ListCitiesRequest;
import de.fenvonia.flinkster.api.hal3.responses.ListCitiesResponse;
import de.fenvonia.flinkster.api.persistent.Account;

import java.util.ArrayList;
import java.util.Iterator;

import javax.inject.Inject;

public class CityStore extends JsonGeoDBStorage<City> {

    @Inject
    HAL3Client hal3Client;

    public CityStore(Context context, String storeName) {
        super(context, storeName);
        // This sets hal3Client; loadCityList needs it, so the store must not load before this call
        // returns.
        FlinksterAPIApplication.inject(this);
    }

    public void preloadCityList(Account account) {
        loadCityList(account);
    }

    private void storeCityList(ArrayList<City> cities) {
        // A table that already has rows is left as it is. A later response adds or replaces
        // nothing, and no broadcast is sent.
        if (isEmpty()) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                // All puts run in one transaction, which commits only after
                // setTransactionSuccessful is reached; a put that throws rolls it back.
                db.beginTransaction();
                try {
                    for (City city : cities) {
                        put(city.getUid(), city);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                // A failure is only printed, and the broadcast below still goes out even when the
                // transaction rolled back.
                e.printStackTrace();
            }
            broadcastCitiesAvailable();
        }
    }

    public City closestCity(LatLng location) {

        if (location == null) {
            return null;
        }

        City result = null;
        // The first city with a position replaces this start value with its real distance. Later
        // cities win only if strictly closer, so a tie keeps the earlier city.
        float tempDistance = Float.MAX_VALUE;
        float[] res = new float[1];
        double latitude = location.latitude;
        double longitude = location.longitude;

        Iterator<City> iter = entryIterator();
        City cur;

        while (iter.hasNext()) {
            cur = iter.next();
            // Cities without a position are skipped; if no city has one, null is returned.
            if (cur.getGeoPos() == null) {
                continue;
            }
            if (result == null) {
                result = cur;
                // distanceBetween writes the distance in meters into res[0].
                Location.distanceBetween(latitude, longitude, cur.getGeoPos().latitude, cur.getGeoPos().longitude, res);
                tempDistance = res[0];
            } else {
                if (cur.getGeoPos() == null) {
                    continue;
                }
                Location.distanceBetween(latitude, longitude, cur.getGeoPos().latitude, cur.getGeoPos().longitude, res);
                if (res[0] < tempDistance) {
                    result = cur;
                    tempDistance = res[0];
                }
            }
        }

        return result;
    }

    @Override
    protected void storeEntry(String key, City entry) {
        // The key argument is ignored and the row uses the city's uid. getGeoPos() must be
        // non-null here, otherwise this throws.
        insertEntry(entry.getUid(), entry.getName(), entry.getGeoPos().latitude, entry.getGeoPos().longitude, entry.generateDBJson());
    }

    @Override
    protected City entryFromValues(String uid, String name, double latitude, double longitude, String jsonContent) {
        return new City(uid, name, latitude, longitude, jsonContent);
    }

    private void loadCityList(Account account) {
        hal3Client.getCityList(new ListCitiesRequest(), createListCityReceiver(), account);
    }

    private ResponseReceiver createListCityReceiver() {
        return new ResponseReceiver() {

            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Only successful responses are stored; a failed request is dropped and not
                // retried.
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    ListCitiesResponse response = (ListCitiesResponse) intent.getSerializableExtra("RESULT");
                    ArrayList<City> cities = response.getCityList();
                    storeCityList(cities);
                }
            }
        };
    }

    private void broadcastCitiesAvailable() {
        Intent intent = new Intent("cities.available.intent");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
