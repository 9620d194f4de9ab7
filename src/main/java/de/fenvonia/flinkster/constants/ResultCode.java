package de.fenvonia.flinkster.constants;

/**
 * Result codes of the app's own screens. Callers compare the result code with the constant's
 * ordinal(), so CANCELED comes first: it has ordinal 0, which is Activity.RESULT_CANCELED, the
 * result of leaving a screen with Back.
 */
public enum ResultCode {
    CANCELED,
    SUCCESS,
    TRY_OUT
}
