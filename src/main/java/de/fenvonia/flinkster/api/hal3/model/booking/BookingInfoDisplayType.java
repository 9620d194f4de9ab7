package de.fenvonia.flinkster.api.hal3.model.booking;

/**
 * How a booking-info field is shown; the names are the server's values.
 */
public enum BookingInfoDisplayType {
	checkbox, select, radio, combo, input
}
