package de.fenvonia.flinkster.station;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;

/**
 * Actions of the buttons on a vehicle card (VehicleCardView, BookingCardView and the rows of
 * VehicleAdapter / BookingVehicleAdapter).
 */
public interface OnVehicleCardActionListener {

    /**
     * The details button: show the vehicle's details.
     */
    void details(Vehicle vehicle);

    /**
     * The bookings button: show the vehicle's occupancy.
     */
    void bookings(Vehicle vehicle);

    /**
     * The book button: start booking the vehicle.
     */
    void book(Vehicle vehicle);
}
