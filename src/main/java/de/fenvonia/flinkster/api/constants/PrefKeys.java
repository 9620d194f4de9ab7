package de.fenvonia.flinkster.api.constants;

/**
 * Keys of the app's main preferences.
 */
public final class PrefKeys {

    /** name of the chosen AppMode.Mode, set once the mode was switched */
    public static final String APP_MODE_CHOICE = "pref.app.mode.choice";

    public static final String DURATION = "pref.duration";
    public static final String MAX_RESULTS = "pref.max.results";
    public static final String RADIUS = "pref.radius";
    public static final String MAP_CENTER_LAT = "pref.map.center.lat";
    public static final String MAP_CENTER_LON = "pref.map.center.lon";
    public static final String NOTIFICATIONS = "pref.notifications";
    public static final String USAGE_DATA = "pref.usage.data";

    private PrefKeys() {
    }
}
