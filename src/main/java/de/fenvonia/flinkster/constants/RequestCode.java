package de.fenvonia.flinkster.constants;

/**
 * Request codes of startActivityForResult. The code is the constant's ordinal(), so there must
 * stay fewer than 1001 constants: 1001 is the request code of the Google API resolution.
 */
public enum RequestCode {
    LOGIN_REQUEST_TO_BOOK,
    LOGIN_REQUEST_ACCOUNT,
    LOGIN_REQUEST_BOOKING,
    LOGIN_REQUEST_FIRST_LAUNCH,
    DEEP_LINK,
    ACCOUNT_SELECT,
    PLACE_AUTOCOMPLETE,
    PLACE_AUTOCOMPLETE_DIRECT
}
