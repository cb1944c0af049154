/*
 * Key listener for the progress dialog that tears down its WebDialog when a key reaches that
 * dialog.
 */
package com.quaririo.ghwwebview;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	
	final WebDialog dialog;
	
	BackKeyListener(WebDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Runs on every key event, not only back; returning false lets the dialog still handle the
		// key itself.
		this.dialog.cleanup();
		return false;
	}
}
