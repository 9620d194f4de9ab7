package de.fenvonia.flinkster.api;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.constants.PrefKeys;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.inject.Inject;

/**
 * The user's settings and stored objects, kept in the app's main preferences.
 */
public class DataManager {

    // default booking duration in minutes (the unit of DateUtils.defaultEndTime)
    private static final int DEFAULT_DURATION = 60;
    private static final int DEFAULT_MAX_RESULTS = 20;
    // search radius in metres
    private static final int DEFAULT_RADIUS = 2000;

    // center of Germany, shown with GERMANY_ZOOM when no map center is stored
    private static final LatLng GERMANY_CENTER = new LatLng(51.1657, 10.4515);
    private static final float GERMANY_ZOOM = 5.5f;

    // start of the map in test mode: Berlin, where the test server has its stations
    private static final LatLng DEFAULT_MAP_CENTER = new LatLng(52.5200, 13.4050);

    @Inject
    SharedPreferences preferences;

    public DataManager() {
        FlinksterAPIApplication.inject(this);
    }

    /**
     * Stores the object in Java serialization, Base64 encoded.
     */
    public void storeSerializable(String key, Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the stored object, or null if there is none or it cannot be read (e.g. stored by an
     *         older version of its class)
     */
    public Object retrieveSerializable(String key) {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the default booking duration in minutes
     */
    public int getDuration() {
        return preferences.getInt(PrefKeys.DURATION, DEFAULT_DURATION);
    }

    public void setDuration(int duration) {
        preferences.edit().putInt(PrefKeys.DURATION, duration).apply();
    }

    public int getMaxResults() {
        return preferences.getInt(PrefKeys.MAX_RESULTS, DEFAULT_MAX_RESULTS);
    }

    public void setMaxResults(int maxResults) {
        preferences.edit().putInt(PrefKeys.MAX_RESULTS, maxResults).apply();
    }

    public int getRadius() {
        return preferences.getInt(PrefKeys.RADIUS, DEFAULT_RADIUS);
    }

    public void setRadius(int radius) {
        preferences.edit().putInt(PrefKeys.RADIUS, radius).apply();
    }

    /**
     * @return the map center stored last, or the center of Germany
     */
    public LatLng lastMapCenter() {
        if (!preferences.contains(PrefKeys.MAP_CENTER_LAT)) {
            return GERMANY_CENTER;
        }
        return new LatLng(preferences.getFloat(PrefKeys.MAP_CENTER_LAT, 0), preferences.getFloat(PrefKeys.MAP_CENTER_LON, 0));
    }

    public void setMapCenter(LatLng center) {
        preferences.edit()
                .putFloat(PrefKeys.MAP_CENTER_LAT, (float) center.latitude)
                .putFloat(PrefKeys.MAP_CENTER_LON, (float) center.longitude)
                .apply();
    }

    public LatLng defaultMapCenter() {
        return DEFAULT_MAP_CENTER;
    }

    public float getGermanyZoom() {
        return GERMANY_ZOOM;
    }

    public boolean notifications() {
        return preferences.getBoolean(PrefKeys.NOTIFICATIONS, true);
    }

    public void notifications(boolean enabled) {
        preferences.edit().putBoolean(PrefKeys.NOTIFICATIONS, enabled).apply();
    }

    public boolean isUsageDataEnabled() {
        return preferences.getBoolean(PrefKeys.USAGE_DATA, true);
    }

    public void enableUsageData(boolean enabled) {
        preferences.edit().putBoolean(PrefKeys.USAGE_DATA, enabled).apply();
    }
}
