package de.fenvonia.flinkster.api.hal3.model.booking;

import de.fenvonia.flinkster.api.hal3.model.HAL3ModelObject;

/**
 * Base class of the bookable offers the server proposes.
 */
@SuppressWarnings("serial")
public abstract class Proposal extends HAL3ModelObject {
}
