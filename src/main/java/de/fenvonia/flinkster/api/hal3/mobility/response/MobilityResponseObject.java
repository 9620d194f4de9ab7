/*
 * Empty common base that places mobility responses under the shared response model.
 */
package de.fenvonia.flinkster.api.hal3.mobility.response;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

public abstract class MobilityResponseObject extends HAL3ResponseObject {
	
}
