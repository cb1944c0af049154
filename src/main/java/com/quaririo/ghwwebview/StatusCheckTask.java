/*
 * Background task that fetches the URL's HTTP status off the UI thread and posts the code and URL
 * to the dialog's handler, which applies them in ResponseHandler.
 */
package com.quaririo.ghwwebview;

import android.os.Message;

final class StatusCheckTask implements Runnable {

	final WebDialog dialog;
	private final String url;
	
	StatusCheckTask(WebDialog dialog, String url) {
		this.dialog = dialog;
		this.url = url;
	}
	
	@Override
	public final void run() {
		Message message = new Message();
		message.what = WebDialog.fetchStatusCode(this.url);
		message.obj = this.url;
		this.dialog.handler.sendMessage(message);
	}
	
}
