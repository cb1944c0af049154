/*
 * Unchecked base for tracking errors, built from a message alone; InvalidEventException extends
 * it.
 */
package com.wa.sdk.wa.track.error;

public class TrackRuntimeException extends RuntimeException {
    public TrackRuntimeException(String message) {
        super(message);
    }
}
