package de.fenvonia.flinkster.api.hal3.model;

import de.fenvonia.flinkster.api.hal3.HAL3JSONObject;

/**
 * Base class of the objects of the HAL3 data model.
 */
@SuppressWarnings("serial")
public abstract class HAL3ModelObject extends HAL3JSONObject {
}
