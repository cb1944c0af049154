/*
 * Declares the five login tracking callbacks a track component can supply; LoginTrack obtains one
 * through getLoginTrackInstance and forwards each call to it.
 */
package com.wa.sdk.track;

import android.content.Context;

/**
 * 登录相关的 track接口
 */

public abstract class WAILoginTrack {

    public abstract void ghwPostLoginWay(Context context, String loginWayCount);
    public abstract void ghwInitiatedPlatformLogin(Context context, String loginChannel);
    public abstract void ghwPostThirdPartyLogin(Context context, String loginChannel, String loginStatus);
    public abstract void ghwPostWingLogin(Context context, String loginStatus);

    public abstract void ghwInitiatedLoginWay(Context context);
}
