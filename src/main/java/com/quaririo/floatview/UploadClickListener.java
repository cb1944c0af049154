/*
 * Handles the upload button of one list row, keyed by file name and position. For a file whose
 * cached state is not 1, it either acts on the uploader while an upload is flagged, or opens
 * UploadDialog with an UploadInfoListener that carries the row's position and button.
 */
package com.quaririo.floatview;

import android.view.View;
import android.widget.Button;

import com.youku.a.j;

final class UploadClickListener implements View.OnClickListener {

	final VideoListAdapter adapter;
	
	private final String fileName;
	private final int position;
	
	UploadClickListener(final VideoListAdapter adapter, final String fileName, int position) {
		this.adapter = adapter;
		this.fileName = fileName;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		Button button = (Button) v;
		
		/* Only items that are not uploaded yet can start an upload */
		if (1 != (Integer)this.adapter.uploadStates.get(this.fileName)) {
			// With an upload flagged, the uploader is created if needed, and a true result from
			// a() restores the upload label and clears the flag.
			if (this.adapter.dialog.uploading) {
				
				if (this.adapter.dialog.uploader == null) {
					this.adapter.dialog.uploader = j.a(GlobalData.getText(GlobalData.appKey), 
							GlobalData.getText(GlobalData.appSecret),
							this.adapter.context);
				}
				
				if (this.adapter.dialog.uploader != null) {
					if (this.adapter.dialog.uploader.a()) {
						button.setText(GlobalData.getText(GlobalData.uploadText));
						this.adapter.dialog.uploading = false;
					}
				}
			} else {
				UploadDialog ud = new UploadDialog(this.adapter.context, 
						R.style.setting_dialog);
				ud.setCallback(new UploadInfoListener(this, this.position, button));
				ud.show();
			}
		}
	}

}
