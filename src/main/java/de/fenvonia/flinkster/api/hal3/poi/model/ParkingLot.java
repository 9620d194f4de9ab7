package de.fenvonia.flinkster.api.hal3.poi.model;

/**
 * A parking lot from the POI service.
 */
public class ParkingLot extends PoiObject {
}
