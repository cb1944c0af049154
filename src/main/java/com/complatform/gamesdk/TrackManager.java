package com.complatform.gamesdk;

import android.app.Activity;

import com.reyun.tracking.sdk.Tracking;

/** The game's Reyun tracking: started here, told of resume and pause; MainActivity stops it (Tracking.exitSdk). */
public class TrackManager {
	private static final String APP_KEY = "ddtank";
	private static final String CHANNEL_ID = "_default_";

	public static void init(Activity activity) {
		Tracking.initWithKeyAndChannelId(activity.getApplication(), APP_KEY, CHANNEL_ID);
	}

	public static void onResume(Activity activity) {
		Tracking.onResume(activity);
	}

	public static void onPause(Activity activity) {
		Tracking.onPause(activity);
	}
}
