/*
 * Checked exception carrying a message and its cause, declared by Event.post when an upload runs.
 */
package com.wa.sdk.wa.track.error;

public class TrackException extends Exception{

    public TrackException(String message, Throwable cause) {
        super(message, cause);
    }
}
