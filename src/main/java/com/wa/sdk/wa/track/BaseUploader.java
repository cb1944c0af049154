/*
 * Base for event uploaders: each subclass sends one Event and returns the result. The target URL
 * is a static field, so setting it on any instance changes it for all of them.
 */
package com.wa.sdk.wa.track;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.wa.track.error.TrackCauseException;
import com.wa.sdk.wa.track.error.TrackException;
import com.wa.sdk.wa.track.model.Event;

import java.io.Serializable;

public abstract class BaseUploader implements Serializable {
    protected static String url = "";

    public void setUrl(String url) {
        BaseUploader.url = url;
    }

    public abstract WAResult upload(Event event) throws TrackException, TrackCauseException;
}
