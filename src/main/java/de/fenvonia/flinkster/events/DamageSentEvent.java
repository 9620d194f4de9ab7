package de.fenvonia.flinkster.events;

/**
 * An event notify who ever it concerns that a damage is send
 */
public class DamageSentEvent {
}
