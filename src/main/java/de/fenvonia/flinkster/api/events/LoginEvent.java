package de.fenvonia.flinkster.api.events;

/**
 * Posted on the EventBus when a request needs a login the app cannot do by itself (the auth key
 * expired and no password is stored).
 */
public class LoginEvent {
}
