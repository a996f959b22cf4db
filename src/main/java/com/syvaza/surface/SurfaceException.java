/*
 * Checked exception that wraps a message together with the throwable that caused it.
 */
package com.syvaza.surface;

public class SurfaceException extends Exception {
    public SurfaceException(String message, Throwable cause) {
        super(message, cause);
    }
}
