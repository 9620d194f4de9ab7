package de.fenvonia.flinkster.events

/**
 * Event that should be sent when the duration of a booking was changed.
 */
class BookingDurationChangedEvent
