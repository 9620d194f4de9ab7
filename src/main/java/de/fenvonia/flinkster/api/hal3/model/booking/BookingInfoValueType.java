package de.fenvonia.flinkster.api.hal3.model.booking;

/**
 * The kind of value a booking-info field takes; the names are the server's values.
 */
public enum BookingInfoValueType {
	text, number
}
