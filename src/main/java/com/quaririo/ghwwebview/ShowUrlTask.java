/*
 * UI-thread task that builds the WebDialog on first use, wraps its inner layout in a full-size
 * container inside the activity's content view and then asks the dialog to load the URL. The
 * dialog is created once from the manager's stored geometry and then reused. Geometry from later
 * show calls therefore has no effect until the dialog is dismissed.
 */
package com.quaririo.ghwwebview;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

final class ShowUrlTask implements Runnable {

	final WebViewManager manager;
	private final String url;

	ShowUrlTask(WebViewManager manager, String url) {
		this.manager = manager;
		this.url = url;
	}
	@Override
	public final void run() {
		// An empty URL is ignored before any view is created or touched.
		if ("".equals(this.url))
			return;
		ViewGroup viewGroup = (ViewGroup) this.manager.activity.findViewById(android.R.id.content);
		if (viewGroup == null)
			return;
		if (this.manager.dialog == null) {
			this.manager.dialog = new WebDialog(manager.activity, this.url);
			// The manager's x and y are passed as the dialog's left and top margins.
			this.manager.dialog.setup(this.manager.width,
					this.manager.height, this.manager.x, this.manager.y);
			RelativeLayout v = (RelativeLayout) this.manager.dialog.getInnerLayout();
			if (v == null)
				return;
			RelativeLayout outer = new RelativeLayout(this.manager.activity);
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			outer.addView(v);
			viewGroup.addView(outer, fl);
		}
		this.manager.dialog.loadUrl(this.url);
	}

}
