/*
 * WebViewClient that ties page-load events to the WebDialog. It shows the progress dialog when a
 * page starts, dismisses it when a page finishes, reports load errors through notifyCallback,
 * cancels loads that hit certificate errors and logs each redirect. The progress dialog exists
 * only if setup created it, so each use is null-checked.
 */
package com.quaririo.ghwwebview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageClient extends WebViewClient {

	final WebDialog dialog;
	
	PageClient(WebDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		Log.d("WebviewDialog", "onPageFinished URL: " + url);
		super.onPageFinished(view, url);
		// Several pages can finish in one load; the isShowing check skips dismiss when no dialog
		// is on screen.
		if ((this.dialog.progressDialog != null) && (this.dialog.progressDialog.isShowing())) {
			this.dialog.progressDialog.dismiss();
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d("WebviewDialog", "onPageStarted URL: " + url);
		super.onPageStarted(view, url, favicon);
		if (this.dialog.progressDialog != null) {
			this.dialog.progressDialog.show();
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		this.dialog.notifyCallback();
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling stops the load on any certificate error instead of proceeding to the page.
		handler.cancel();
	}

	@Override
	public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d("WebviewDialog", "Redirect URL: " + url);
		// The superclass returns false, so the WebView follows the redirect itself.
		return super.shouldOverrideUrlLoading(view, url);
	}

}
