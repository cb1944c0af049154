/*
 * Receives the status-check result posted by StatusCheckTask and, on the looper it was created
 * with, either hides the WebView or shows it and loads the checked URL.
 */
package com.quaririo.ghwwebview;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

final class ResponseHandler extends Handler {

	final WebDialog dialog;
	
	ResponseHandler(WebDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void handleMessage(Message message) {
		// obj carries the checked URL; without one the message is treated as an empty URL.
		String sMessage = "";

		if (message.obj != null)
			sMessage = String.valueOf(message.obj);
		// what holds the HTTP status, so any code other than 200, such as 404 or the -1
		// fetchStatusCode returns on failure, hides the page.
		if (message.what != 200) {
			Log.e("WebviewDialog", "url = " + sMessage + " -> http status code != 200");
			if (this.dialog.webView != null) {
				int visibility = this.dialog.webView.getVisibility();
				if (visibility == View.VISIBLE) {
					this.dialog.webView.setVisibility(View.GONE);
				}
			}
		} else {
			if (this.dialog.webView != null) {
				int visibility = this.dialog.webView.getVisibility();
				if (View.GONE == visibility) {
					this.dialog.webView.setVisibility(View.VISIBLE);
				}
			}
			// The URL becomes the dialog's current URL only after a 200, so url keeps the last
			// address that passed the check.
			this.dialog.url = sMessage;
			if (this.dialog.webView != null) {
				this.dialog.webView.loadUrl(this.dialog.url);
			}
		}
	}
}
