package de.fenvonia.flinkster.api.hal3.model;

/**
 * How a vehicle is offered: a single vehicle, a pool, a vehicle of a pool or a virtual vehicle of a pool.
 */
public enum ShowType {
	Vehicle, Pool, PoolVehicle, PoolVirtualVehicle
}
