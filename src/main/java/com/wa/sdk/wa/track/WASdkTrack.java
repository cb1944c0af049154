/*
 * Connects the generic tracking interface to TrackManager. Starting and stopping the heartbeat
 * reset and release its state, events are passed straight through, and the login tracker is one
 * shared instance created on first use.
 */
package com.wa.sdk.wa.track;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.track.WAITrack;
import com.wa.sdk.track.model.WAEvent;

public class WASdkTrack extends WAITrack {
    private volatile static WASdkLoginTrack loginTrack = null;

    @Override
    public void startHeartBeat(Activity gameActivity) {
        TrackManager.getInstance().resetState();
    }

    @Override
    public void stopHeartBeat(Activity gameActivity) {
        TrackManager.getInstance().releaseState();
    }

    @Override
    public void trackEvent(Context context, WAEvent event) {
        TrackManager.getInstance().trackEvent(context, event);
    }

    /**
     * A volatile field with double-checked locking yields a single WASdkLoginTrack per process,
     * even with concurrent first calls.
     */
    @Override
    public WASdkLoginTrack getLoginTrackInstance() {
        if (null == loginTrack) {
            synchronized (WASdkLoginTrack.class) {
                if (null == loginTrack)
                    loginTrack = new WASdkLoginTrack();
            }
        }
        return loginTrack;
    }
}
