/*
 * Caches a row's upload button, thumbnail and two text views; getView stores it as the row's tag
 * and reuses it for recycled rows.
 */
package com.quaririo.floatview;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {

	public Button uploadButton;
	public ImageView imageView;
	public TextView timeView;
	public TextView sizeView;
	
	final VideoListAdapter adapter;

	public ViewHolder(final VideoListAdapter adapter) {
		this.adapter = adapter;
	}
}
