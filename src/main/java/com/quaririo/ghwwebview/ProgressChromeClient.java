/*
 * Drives the thin horizontal progress bar inside the WebView from Chrome progress callbacks and
 * hides the bar when loading completes.
 */
package com.quaririo.ghwwebview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ProgressChromeClient extends WebChromeClient {

	final WebDialog dialog;
	
	public ProgressChromeClient(WebDialog dialog) {
		this.dialog = dialog;
	}

	// 载入进度改变而触发
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// Example: 45 makes a hidden bar visible and sets it to 45; 100 hides it until the next
		// load reports a lower value.
		if (newProgress == 100) {
			this.dialog.progressBar.setVisibility(View.GONE);
		} else {
			if (this.dialog.progressBar.getVisibility() == View.GONE)
				this.dialog.progressBar.setVisibility(View.VISIBLE);
			this.dialog.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
