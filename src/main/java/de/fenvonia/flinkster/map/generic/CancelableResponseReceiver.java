package de.fenvonia.flinkster.map.generic;

import de.fenvonia.flinkster.api.ResponseReceiver;

/**
 * A receiver of a HAL3 answer that its owner can stop listening for.
 */
public abstract class CancelableResponseReceiver extends ResponseReceiver implements ICancelable {
}
