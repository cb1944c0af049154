/*
 * UI-thread task that destroys the manager's WebDialog and removes its views from the activity
 * content, then clears manager.dialog so the next load builds a fresh dialog.
 */
package com.quaririo.ghwwebview;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

final class DismissWebViewTask implements Runnable {
	
	final WebViewManager manager;
	
	DismissWebViewTask(WebViewManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final void run() {
		ViewGroup viewGroup = (ViewGroup) this.manager.activity.findViewById(android.R.id.content);
		if(viewGroup == null)
			return;
		RelativeLayout layout = (RelativeLayout) this.manager.dialog.getInnerLayout();
		if(layout == null)
			return;
		this.manager.dialog.destroy();
		// The parent is the wrapper layout ShowUrlTask added to the content view, so removing it
		// detaches the whole dialog tree at once.
		viewGroup.removeView((ViewGroup) layout.getParent());
		this.manager.dialog = null;
	}
}
