/*
 * Base for each channel's tracking component. Only trackEvent must be implemented; the heartbeat,
 * user id, login tracker and token hooks default to doing nothing or returning null.
 */
package com.wa.sdk.track;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.track.model.WAEvent;

/**
 * 各个渠道的统计接口抽象
 */

public abstract class WAITrack {

    public void startHeartBeat(Activity context){
    }

    public void stopHeartBeat(Activity context){

    }
    public abstract void trackEvent(Context context, WAEvent event);
    /**
     * 设置UserId
     */
    public void setUserId(String userId) {

    }

    public Object getLoginTrackInstance(){
        return null;
    }


    /**
     * Firebase token 刷新时回调
     */
    public void onFirebaseTokenRefresed(Context context,String refreshedToken) {

    }

}
