package com.wa.sdk.common;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity in front.
 */
public final class WAActivityManager {
    private static final WAActivityManager INSTANCE = new WAActivityManager();

    private WeakReference<Activity> currentActivity;

    public static WAActivityManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
