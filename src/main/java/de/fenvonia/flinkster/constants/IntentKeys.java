package de.fenvonia.flinkster.constants;

/**
 * Keys of intent extras. The key is the constant's name().
 */
public enum IntentKeys {
    ACCOUNT,
    CUSTOMER_FEEDBACK,
    DAMAGE_CATEGORY,
    DEEP_LINK_LOCATION,
    // id of the navigation item the main screen shows
    NAV_ITEM,
    STATION_UID,
    VEHICLE
}
