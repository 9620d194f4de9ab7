/*
 * Stores stations in a geo table keyed by their uid, mapping each station to the row columns and
 * back through its constructor.
 */
package de.fenvonia.flinkster.api.hal3.storage;

import android.content.Context;

import de.fenvonia.flinkster.api.hal3.model.Station;

public class StationStore extends JsonGeoDBStorage<Station> {

    /**
     * This constructor leaves the context, table name and cache unset, so get and put need the
     * two-argument constructor.
     */
    public StationStore() {

    }

    public StationStore(Context context, String table) {
        super(context, table);
    }

    @Override
    protected void storeEntry(String key, Station entry) {
        insertEntry(entry.getUid(), entry.getName(), entry.getGeoPos().latitude, entry.getGeoPos().longitude, entry.generateDBJson());
    }

    @Override
    protected Station entryFromValues(String uid, String name, double latitude, double longitude, String jsonContent) {
        return new Station(uid, name, latitude, longitude, jsonContent);
    }
}
