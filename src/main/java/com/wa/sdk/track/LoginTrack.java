/*
 * Forwards login-flow tracking calls to the login tracker of the track component that
 * WAComponentFactory creates for "WINGA" and "TRA". getInstance lazily makes one shared object.
 * Each public method resolves the tracker first and silently does nothing when none is available,
 * so callers need no null checks.
 */
package com.wa.sdk.track;

import android.content.Context;

import com.wa.sdk.core.WAComponentFactory;

public class LoginTrack {

    /**
     * volatile lets the first, unlocked check in getInstance see a fully built instance created by
     * another thread.
     */
    private static volatile LoginTrack loginTrack = null;
    private static volatile WAILoginTrack waLoginTrackInstance = null;

    private LoginTrack() {
    }

    public static LoginTrack getInstance() {
        if (loginTrack == null) {
            synchronized (LoginTrack.class) {
                if (loginTrack == null) {
                    loginTrack = new LoginTrack();
                }
            }
        }
        return loginTrack;
    }

    /**
     * The whole method is synchronized, so concurrent callers don't run the factory lookup at the
     * same time. A failed lookup caches nothing, so it is retried on the next call; a tracker that
     * is found stays in the static field.
     */
    private synchronized WAILoginTrack getWALoginTrack() {
        if (waLoginTrackInstance == null) {
            if (waLoginTrackInstance == null) {
                WAITrack trackComponent = WAComponentFactory.createComponent("WINGA", "TRA");
                if (trackComponent == null) {
                    return null;
                }
                // If getLoginTrackInstance returns null, as the default in WAITrack does, the
                // field stays null and the lookup repeats next time.
                waLoginTrackInstance = (WAILoginTrack) trackComponent.getLoginTrackInstance();
            }
        }
        return waLoginTrackInstance;
    }

    /**
     * 发起登录方式 的 时候
     */
    public void ghwInitiatedLoginWay(Context context) {
        WAILoginTrack waiLoginTrack = getWALoginTrack();
        if (waiLoginTrack != null) {
            waiLoginTrack.ghwInitiatedLoginWay(context);
        }
    }

    /**
     * 登录方式 的 结果
     */
    public void ghwPostLoginWay(Context context, String loginWayCount) {
        WAILoginTrack waiLoginTrack = getWALoginTrack();
        if (waiLoginTrack != null) {
            waiLoginTrack.ghwPostLoginWay(context, loginWayCount);
        }
    }


    /**
     * 点击各个登录方式 的 时候
     */
    public void ghwInitiatedPlatformLogin(Context context, String loginChannel) {
        WAILoginTrack waiLoginTrack = getWALoginTrack();
        if (waiLoginTrack != null) {
            waiLoginTrack.ghwInitiatedPlatformLogin(context, loginChannel);
        }
    }

    /**
     * 第三方 登录 的 结果
     */
    public void ghwPostThirdPartyLogin(Context context, String loginChannel, String loginStatus) {
        WAILoginTrack waiLoginTrack = getWALoginTrack();
        if (waiLoginTrack != null) {
            waiLoginTrack.ghwPostThirdPartyLogin(context, loginChannel, loginStatus);
        }
    }

    /**
     * Wing 登录 的 结果
     */
    public void ghwPostWingLogin(Context context, String loginStatus) {
        WAILoginTrack waiLoginTrack = getWALoginTrack();
        if (waiLoginTrack != null) {
            waiLoginTrack.ghwPostWingLogin(context, loginStatus);
        }
    }
}
