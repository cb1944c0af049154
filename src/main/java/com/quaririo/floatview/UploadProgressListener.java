/*
 * Reacts to one upload's callbacks for a single list row. It keeps the dialog's uploading flag,
 * the stored upload state and the remaining count in step, and restyles the row's button. Button
 * changes happen only when isOwnRow confirms that the button still shows this position.
 */
package com.quaririo.floatview;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.widget.Button;

import java.io.File;

import org.json.JSONObject;

final class UploadProgressListener implements com.youku.a.d {

	final UploadInfoListener parent;
	
	private final Button button;
	private final int position;

	UploadProgressListener(final UploadInfoListener p, final Button button, int position) {
		this.parent = p;
		this.button = button;
		this.position = position;
	}

	/* The list recycles row views: the button may now show another video */
	private boolean isOwnRow() {
		return null != this.button && Integer.valueOf(this.position).equals(this.button.getTag());
	}

	/**
	 * Logged as the start: sets the uploading flag, then greys and disables the button so it
	 * cannot be pressed again.
	 */
	@Override
	public final void a() {
		Log.v("Main upload", "onStart");
		
		this.parent.parent.adapter.dialog.uploading = true;
		if (isOwnRow()) {
			this.button.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			this.button.setEnabled(false);
			this.button.setText(GlobalData.getText(GlobalData.uploadingText));
		}
	}

	@Override
	public final void a(int progress) {
		Log.v("Main upload onProgress", progress + "%");
	}

	/**
	 * Logged as success: stores 1 under the file name, so later binds and scans count the file as
	 * uploaded, then lowers remaining by one, for example from 3 to 2, and refreshes the label.
	 */
	@Override
	public final void a(JSONObject response) {
		Log.v("Main upload onSuccess", response.toString());
		
		if (this.parent.parent.adapter.prefs != null) {
			SharedPreferences.Editor ed = this.parent.parent.adapter.prefs.edit();
			File f = (File)this.parent.parent.adapter.videos.get(this.position);
			ed.putInt(f.getName(), 1);
			ed.commit();
		}
		
		if (isOwnRow()) {
			this.button.setText(GlobalData.getText(GlobalData.uploadedText));
		}
		
		this.parent.parent.adapter.dialog.uploading = false;
		
		this.parent.parent.adapter.dialog.remaining -= 1;
		if (this.parent.parent.adapter.dialog.shareStateView != null) {
			this.parent.parent.adapter.dialog.shareStateView.setText(this.parent.parent.adapter.dialog.remaining 
					+ GlobalData.getText(GlobalData.remainingSuffix));
		}
	}

	/**
	 * Clears only the flag; the button is left as the other callbacks set it.
	 */
	@Override
	public final void b() {
		Log.v("Main upload", "onFinished");

		this.parent.parent.adapter.dialog.uploading = false;
	}

	/**
	 * Logged as failure: clears the flag and restores the button's colour, enabled state and
	 * upload label so it can be tried again.
	 */
	@Override
	public final void b(JSONObject response) {
		Log.v("Main upload onFailure JsonObject", response.toString());
		
		this.parent.parent.adapter.dialog.uploading = false;
		
		if (isOwnRow()) {
			this.button.getBackground().setColorFilter(null);
			this.button.setEnabled(true);
			this.button.setText(GlobalData.getText(GlobalData.uploadText));
		}
	}

}
