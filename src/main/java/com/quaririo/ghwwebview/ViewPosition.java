/*
 * Mutable float coordinate pair that WebViewManager.show scales and offsets in place.
 */
package com.quaririo.ghwwebview;

final class ViewPosition {

	public float x;
	public float y;

	public ViewPosition(WebViewManager manager, float x, float y) {
		this.x = x;
		this.y = y;
	}
}
