package de.fenvonia.flinkster.api.events;

/**
 * Posted on the EventBus when a booking was made, changed or cancelled, so the booking lists
 * reload.
 */
public class BookingChangedEvent {
}
