/*
 * Holds one lazily created, process-wide scale that maps a 960x640 reference layout onto the real
 * screen. Until updateMetrics is called, both factors stay 1.
 */
package com.quaririo.floatview;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenScaler {
	private static ScreenScaler instance = null;
	
	float scaleX = 1f;
	float scaleY = 1f;
	int screenWidth = 0;
	int screenHeight = 0;
	float density = 1f;
	
	private ScreenScaler(){};
	
	public static ScreenScaler getInstance() {
		if(null == instance) {
			instance = new ScreenScaler();
		}
		
		return instance;
	}
	
	public final float scaleFloat(float value) {
		return scaleY * value;
	}
	
	public final int scaleInt(int value) {
		return (int)(value * scaleX);
	}
	
	public final void updateMetrics(Context context) {
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();  
	    screenWidth = metrics.widthPixels;
	    screenHeight = metrics.heightPixels;
	    if(0.0f != metrics.density) {
	        density = metrics.density;
	    }
	    
		// Both axes use the smaller ratio so reference sizes keep their shape. Example: 1920x1080
		// gives 2.0 and 1.6875, so both become 1.6875.
		scaleX = screenWidth / 960f;
		scaleY = screenHeight / 640f;

		final float scale = scaleX < scaleY ? scaleX : scaleY;
		scaleX = scale;
		scaleY = scale;
	}
	
	public final int getScaledPadding() {
		return (int)(20f * (scaleX < scaleY ? scaleX : scaleY));
	}
	
	public final int scaleHeight(int value) {
		return (int)(value * scaleY);
	}

	public final int getScreenWidth() {
		return screenWidth;
	}

	public final int getScreenHeight() {
		return screenHeight;
	}

	public final float getScaleX() {
		return scaleX;
	}

	public final float getScaleY() {
		return scaleY;
	}

	public final float getDensity() {
		// Falls back to 1, so this method never returns 0.
		if(0.0f == density) {
			density = 1.f;
		}
		return density;
	}
}
