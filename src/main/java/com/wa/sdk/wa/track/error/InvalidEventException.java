/*
 * Unchecked error that Event.validate throws when the event name or app id is empty.
 */
package com.wa.sdk.wa.track.error;

public class InvalidEventException extends TrackRuntimeException{
    public InvalidEventException(String message) {
        super(message);
    }
}
