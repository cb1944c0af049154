/*
 * Holds the activity, the single WebDialog and the pixel geometry used to build it. show turns
 * requested coordinates into pixels. load and hide post ShowUrlTask and DismissWebViewTask to the
 * UI thread, and those tasks create and clear the dialog field. attach must run first, or load and
 * hide return without posting anything.
 */
package com.quaririo.ghwwebview;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class WebViewManager {


	/** The Activity the call was made from. */
	Activity activity = null;
	WebDialog dialog = null;
	
	int x = 0;
	int y = 0;
	int width = 0;
	int height = 0;

	/**
	 * Unlike hide, this destroys the dialog directly on the calling thread.
	 */
	public final void release() {
		if (this.dialog != null) {
			this.dialog.destroy();
		}
		this.dialog = null;
		this.activity = null;
	}

	public final void show(int x, int y, int width, int height) {
		float scaleX = GHWUIHelper.scaleX;
		float scaleY = GHWUIHelper.scaleY;

		DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float screenWidth = dm.widthPixels;
		float screenHeight = dm.heightPixels;
		ViewPosition position = new ViewPosition(this, x, y);
		float cameraWidth = GHWUIHelper.scaleX;
		float cameraHeight = GHWUIHelper.scaleY;
		float cameraOffX = GHWUIHelper.offsetX;
		float cameraOffY = GHWUIHelper.offsetY;
		// Example: with a screen 1080 px wide, offsetX 960 and scaleX 1.5, deltaX is |1080 - 1440|
		// / 2 = 180, so a requested x of 100 becomes 100 * 1.5 + 180 = 330.
		float deltaX = Math.abs(screenWidth - cameraOffX * cameraWidth) / 2.0F;
		float deltaY = Math.abs(screenHeight - cameraOffY * cameraHeight) / 2.0F;
		position.x = position.x * cameraWidth;
		position.y = position.y * cameraHeight;
		position.x += deltaX;
		position.y += deltaY;

		this.x = (int)position.x;
		this.y = (int)position.y;
		// Sizes use only the scale factors, truncated toward zero: a width of 600 at scale 1.5
		// gives 900.
		this.width = (int)(width * scaleX);
		this.height = (int)(height * scaleY);
	}

	public final void attach(Activity activity) {
		this.activity = activity;
	}

	public final void load(final String url) {
		if (this.activity == null)
			return;
		this.activity.runOnUiThread(new ShowUrlTask(this, url));
	}
	
	public final void hide() {
		if (this.activity == null)
			return;
		// With no dialog there is nothing to dismiss, and DismissWebViewTask expects dialog to be
		// set when it runs.
		if (this.dialog == null)
			return;
		this.activity.runOnUiThread(new DismissWebViewTask(this));
	}

}
