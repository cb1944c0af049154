package com.wa.sdk.wa.track;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.track.WAITrack;
import com.wa.sdk.track.model.WAEvent;

public class WASdkTrack extends WAITrack {
    private volatile static LoginTrack2 loginTrack = null;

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

    @Override
    public LoginTrack2 getLoginTrackInstance() {
        if (null == loginTrack) {
            synchronized (LoginTrack2.class) {
                if (null == loginTrack)
                    loginTrack = new LoginTrack2();
            }
        }
        return loginTrack;
    }
}
