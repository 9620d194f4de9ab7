/*
 * Checked exception that carries only a message, with no cause.
 */
package de.fenvonia.flinkster.utils;

public class NonFatalException extends Exception {

    public NonFatalException(String msg) {
        super(msg);
    }
}
