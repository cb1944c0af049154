/*
 * Static entry point that forwards geometry, load and close requests to one lazily created
 * WebViewManager. initWebViewHelper must be called on the singleton first; until then, and again
 * after onDestory, the static calls return without doing anything. Scale and offset are kept in
 * shared static fields that WebViewManager.show reads rather than passed as arguments.
 */
package com.quaririo.ghwwebview;

import android.app.Activity;

public class GHWUIHelper {

	/**
	 * Read by WebViewManager.show to scale requested positions and sizes; the offsets feed its
	 * centring term.
	 */
	public static float scaleX = 1.0F;
	public static float scaleY = 1.0F;
	public static float offsetX = 0.0F;
	public static float offsetY = 0.0F;


	private static GHWUIHelper instance = null;

	private WebViewManager manager = null;

	GHWUIHelper() {
	}

	public static GHWUIHelper getInstances() {
		if (instance == null) {
			instance = new GHWUIHelper();
		}
		return instance;
	}

	/**
	 * 初始化webview
	 * 
	 * @param scaleX 拉伸X坐标
	 * @param scaleY 拉伸Y坐标
	 */
	public static void initWebView(int x, int y, int width, int height, float scaleX, float scaleY, float offsetX, float offsetY) {
		// Returns before storing the scale values, so scaling passed before initWebViewHelper is
		// not kept.
		if (getInstances().manager == null)
			return;
		GHWUIHelper.scaleX = scaleX;
		GHWUIHelper.scaleY = scaleY;
		GHWUIHelper.offsetX = offsetX;
		GHWUIHelper.offsetY = offsetY;
		// Only records geometry; it takes effect when showWebView next has to create the dialog.
		getInstances().manager.show(x, y, width, height);
	}

	/**
	 * 关闭webView
	 */
	public static void releaseWebView() {
		if (getInstances().manager == null)
			return;
		getInstances().manager.hide();
	}

	/**
	 * 加载一个url
	 * 
	 * @param url
	 */
	public static void showWebView(String url) {
		if (getInstances().manager == null)
			return;
		getInstances().manager.load(url);
	}

	/**
	 * 初始化帮助类
	 * 
	 * @param activity
	 */
	public void initWebViewHelper(Activity activity) {
		this.manager = new WebViewManager();
		this.manager.attach(activity);
	}

	/**
	 * Destroys the dialog on the calling thread and drops the activity, so static calls do nothing
	 * until initWebViewHelper runs again.
	 */
	public void onDestory() {
		if (this.manager != null) {
			this.manager.release();
		}
		this.manager = null;
		
	}
}
