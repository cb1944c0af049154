/*
 * Builds one WAEvent per login step, with a fixed default event name and, where there are
 * arguments, a map of their values under fixed keys, then tracks it with the given context. No
 * state is kept between calls.
 */
package com.wa.sdk.wa.track;

import android.content.Context;

import com.wa.sdk.track.WAILoginTrack;
import com.wa.sdk.track.model.WAEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录业务上报。
 */
public class WASdkLoginTrack extends WAILoginTrack {

    @Override
    public void ghwInitiatedLoginWay(Context context) {
        // Carries only the event name, with no values.
        WAEvent event = new WAEvent.Builder().setDefaultEventName("ghw_initiated_login_way").build();
        event.track(context);
    }

    @Override
    public void ghwPostLoginWay(Context context, String loginWayCount) {
        Map<String, Object> loginWayMap = new HashMap<>();
        // The count is sent as the string it arrives as; it is not parsed as a number.
        loginWayMap.put("loginWayCount", loginWayCount);
        WAEvent event = new WAEvent.Builder().setDefaultEventName("ghw_post_login_way").setDefaultEventValues(loginWayMap).build();
        event.track(context);
    }

    @Override
    public void ghwInitiatedPlatformLogin(Context context, String platformName) {
        Map<String, Object> initiatedPlatformLogin = new HashMap<>();
        // Records which platform's login was started, under the key platformName.
        initiatedPlatformLogin.put("platformName",platformName);
        WAEvent event = new WAEvent.Builder().setDefaultEventName("ghw_initiated_platform_login").setDefaultEventValues(initiatedPlatformLogin).build();
        event.track(context);
    }

    @Override
    public void ghwPostThirdPartyLogin(Context context, String platformName, String loginStatus) {
        Map<String, Object>  map= new HashMap<>();
        // Sends the platform and its login status together in one event.
        map.put("platformName",platformName);
        map.put("loginStatus",loginStatus);
        WAEvent event = new WAEvent.Builder().setDefaultEventName("ghw_post_third_party_login").setDefaultEventValues(map).build();
        event.track(context);
    }

    @Override
    public void ghwPostWingLogin(Context context, String loginStatus) {
        Map<String, Object>  map= new HashMap<>();
        // Unlike the third-party event, this carries only the status, with no platform name.
        map.put("loginStatus",loginStatus);
        WAEvent event = new WAEvent.Builder().setDefaultEventName("ghw_post_wing_login").setDefaultEventValues(map).build();
        event.track(context);
    }
}
