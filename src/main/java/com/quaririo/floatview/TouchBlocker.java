/*
 * Consumes every touch event on the view it is attached to by returning true, so none is passed
 * on.
 */
package com.quaririo.floatview;

import android.view.MotionEvent;
import android.view.View;

final class TouchBlocker implements View.OnTouchListener {
	final FloatDialog dialog;

	TouchBlocker(final FloatDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		return true;
	}

}
