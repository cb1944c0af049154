/*
 * Checked exception carrying a message and its cause, declared by Event.post with TrackException.
 */
package com.wa.sdk.wa.track.error;

public class TrackCauseException extends Exception{

    public TrackCauseException(String message, Throwable cause) {
        super(message, cause);
    }
}
