package de.fenvonia.flinkster.api.hal3.poi.model;

/**
 * An operation area from the POI service.
 */
public class OperationArea extends PoiObject {
}
