package de.fenvonia.flinkster.api.constants;

/**
 * Preference keys that are stored under their enum name.
 */
public enum LegacyPrefKeys {
    NO_RATE_APP_POP_UP,
    EM_PROMOTION_LAST_DISPLAY
}
