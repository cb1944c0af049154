/*
 * Serves as UploadDialog's callback for one row. onUpload takes a title and description, creates
 * the uploader if absent, builds a token map and an info map, and passes both to uploader.a with
 * an UploadProgressListener for the same button and position.
 */
package com.quaririo.floatview;

import android.widget.Button;

import java.io.File;
import java.util.HashMap;

import com.youku.a.j;

final class UploadInfoListener implements UploadCallback {
	
	final UploadClickListener parent;
	
	private final int position;
	private final Button button;

	UploadInfoListener(final UploadClickListener p, int position, Button button) {
		this.parent = p;
		this.position = position;
		this.button = button;
	}

	@Override
	public final void onUpload(String title, String description) {
		if (this.parent.adapter.dialog.uploader == null) {
			this.parent.adapter.dialog.uploader = j.a(
					GlobalData.getText(GlobalData.appKey), 
					GlobalData.getText(GlobalData.appSecret), 
					this.parent.adapter.context);
		}
		
		HashMap token = new HashMap();
		token.put("access_token", GlobalData.getText(GlobalData.accessToken));
		token.put("refresh_token", GlobalData.getText(GlobalData.refreshToken));
		
		HashMap uploadInfo = new HashMap();
		uploadInfo.put("title", title);
		uploadInfo.put("tags", GlobalData.getText(GlobalData.uploadTags));
		uploadInfo.put("description", description);
		// The path is looked up by the position captured when the row was bound, in the adapter's
		// newest-first list.
		uploadInfo.put("file_name", ((File)this.parent.adapter.videos.get(this.position)).getAbsolutePath());
		
		this.parent.adapter.dialog.uploader.a(token, uploadInfo, new UploadProgressListener(this, this.button, this.position));
	}

}
