/*
 * Opens VideoActivity for the video at one list position, passing its absolute path as a
 * scheme-less Uri typed video/mp4.
 */
package com.quaririo.floatview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

final class VideoClickListener implements View.OnClickListener {

	final VideoListAdapter adapter;
	
	private final int position;
	
	VideoClickListener(final VideoListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Any exception from the lookup or the start is swallowed, so a failed open shows nothing.
		try {
			Uri uri = Uri.parse(((File)this.adapter.videos.get(this.position)).getAbsolutePath());  
			Intent intent = new Intent(this.adapter.context, VideoActivity.class);  
			intent.setDataAndType(uri, "video/mp4");  
			this.adapter.context.startActivity(intent);
		} catch (Exception ex) {
		}
	}

}
