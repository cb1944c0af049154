package com.wa.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the host activity's lifecycle, permission results and activity results to the configured common components.
 */
public final class WACommonProxy {
    private static final String MODULE = "COMMON";

    private static List<WAICommon> components() {
        List<WAICommon> list = new ArrayList<>();
        for (String plaf : WASdkProperties.getInstance().getComponentsByModule(MODULE).keySet()) {
            WAICommon component = WAComponentFactory.createComponent(plaf, MODULE);
            if (component != null) {
                list.add(component);
            }
        }
        return list;
    }

    public static void log(String tag, String msg) {
        for (WAICommon c : components()) c.log(tag, msg);
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        for (WAICommon c : components()) c.onCreate(activity, savedInstanceState);
    }

    public static void onStart(Activity activity) {
        for (WAICommon c : components()) c.onStart(activity);
    }

    public static void onResume(Activity activity) {
        for (WAICommon c : components()) c.onResume(activity);
    }

    public static void onPause(Activity activity) {
        for (WAICommon c : components()) c.onPause(activity);
    }

    public static void onStop(Activity activity) {
        for (WAICommon c : components()) c.onStop(activity);
    }

    public static void onRestart(Activity activity) {
        for (WAICommon c : components()) c.onRestart(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        for (WAICommon c : components()) c.onNewIntent(activity, intent);
    }

    public static void onDestroy(Activity activity) {
        for (WAICommon c : components()) c.onDestroy(activity);
    }

    public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;
        for (WAICommon c : components()) {
            handled |= c.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        return handled;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (WAICommon c : components()) c.onActivityResult(activity, requestCode, resultCode, data);
    }

    /** @return true when a callback registered with WACallbackManager took the result */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return WACallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
