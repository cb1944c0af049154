/*
 * Builds a WebView inside two nested RelativeLayouts for embedding in an activity and controls its
 * loading. setup creates the views and must run before loadUrl, getInnerLayout or destroy are of
 * use. loadUrl starts a background status check, and ResponseHandler applies the result on the UI
 * thread, revealing the initially hidden WebView only on status 200. PageClient and
 * ProgressChromeClient report page events back through the package-private fields progressDialog,
 * webView and progressBar. Outer margins come from an asset XML file or from packaged resources,
 * and explicit left and top arguments override both.
 */
package com.quaririo.ghwwebview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class WebDialog {

	private static FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Pixel margins, already multiplied by screen density, written by loadDimens and shared by all
	 * instances.
	 */
	private static int marginLeft = 0;
	private static int marginTop = 0;
	private static int marginRight = 0;
	private static int marginBottom = 0;

	String url = "";
	ProgressDialog progressDialog = null;
	WebView webView = null;
	private RelativeLayout outerLayout = null;
	private RelativeLayout innerLayout = null;
	private Activity activity = null;
	private DialogCallback listener = null;
	private boolean defaultMargins = true;
	private boolean showProgress = true;

	ProgressBar progressBar = null;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs the dialog. ShowUrlTask does this on the UI thread, which lets ResponseHandler
	 * change views when the status check reports back.
	 */
	Handler handler = new ResponseHandler(this);

	/**
	 * Sets up the URL for the dialog.
	 * 
	 * @param activity
	 * @param url
	 */
	public WebDialog(Activity activity, String url) {
		this.url = url;
		this.activity = activity;
		this.listener = null;
		// Nothing else in the class sets these two flags, so setup skips the progress dialog, the
		// 10 px bottom margin and the dimens lookup for every instance.
		this.defaultMargins = false;
		this.showProgress = false;
	}

	/**
	 * Sends a POST to the URL and returns the response status code, or -1 when the URI is
	 * malformed or the request fails. The call blocks, which is why it runs on the StatusCheckTask
	 * thread. The connection manager is shut down in every case, success or failure.
	 */
	static int fetchStatusCode(String urlString) {
		int statuscode = -1;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(new URI(urlString));
			HttpResponse response = httpclient.execute(httppost);
			statuscode = response.getStatusLine().getStatusCode();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return statuscode;
	}

	/**
	 * Reads margins in dp from assets/values/dimens.xml and stores them in pixels in the static
	 * fields. It returns false only when the file cannot be opened or the parser cannot be given
	 * the stream. Names it does not know are skipped, and margins missing from the file keep their
	 * previous static value.
	 */
	private boolean loadDimens() {
		InputStream is = null;
		boolean loaded = false;
		AssetManager assetManager = this.activity.getAssets();
		Resources res = this.activity.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		float density = dm.density;
		try {
			try {
				is = assetManager.open("values/dimens.xml");

				XmlPullParser xmlPullParser = Xml.newPullParser();
				xmlPullParser.setInput(is, "utf-8");
				int eventType = xmlPullParser.getEventType();
				// once the parser is ready, errors while reading entries still count as loaded
				loaded = true;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (xmlPullParser.getName().equals("dimen")) {
							String name = xmlPullParser.getAttributeValue(null,
									"name");
							if ("dialog_left_margin".equals(name)) {
								String value = xmlPullParser.nextText();
								// The text must be a bare integer such as 8; parseInt throws
								// NumberFormatException for a value like 8dp.
								marginLeft = Integer.parseInt(value);
								// Converts dp to pixels with truncation: 8 at density 2.0 gives
								// 16, and 5 at density 1.5 gives 7.
								marginLeft = (int)(marginLeft * density);
							} else if ("dialog_top_margin".equals(name)) {
								String value = xmlPullParser.nextText();
								marginTop = Integer.parseInt(value);
								marginTop = (int)(marginTop * density);
							} else if ("dialog_right_margin".equals(name)) {
								String value = xmlPullParser.nextText();
								marginRight = Integer.parseInt(value);
								marginRight = (int)(marginRight * density);
							} else if ("dialog_bottom_margin".equals(name)) {
								String value = xmlPullParser.nextText();
								marginBottom = Integer.parseInt(value);
								marginBottom = (int)(marginBottom * density);
							}
						}
						break;
					}
					// nextText leaves the parser on the dimen end tag, so next() moves on to the
					// following entry.
					eventType = xmlPullParser.next();
				}

			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			// The stream is closed whether parsing succeeded or failed.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return loaded;
	}

	/**
	 * Dismisses the progress dialog, stops and destroys the WebView.
	 */
	protected final void cleanup() {
		// Exceptions from dismissing or destroying are discarded, so notifyCallback still runs
		// afterward.
		try {
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
			}

			if (this.webView != null) {
				this.webView.stopLoading();
				this.webView.destroy();
			}
		} catch (Exception e) {
		}
		notifyCallback();
	}

	/**
	 * A width or height of -1 means fill the parent, and a margin of -1 keeps the default.
	 * Example: setup(800, -1, 120, 40) gives an 800 px wide, full-height box with left margin 120
	 * and top margin 40.
	 */
	public final void setup(int width, int height, int margin_left,
			int margin_top) {

		// Set up the progress dialog
		if (this.showProgress) {
			this.progressDialog = new ProgressDialog(this.activity);
			// 不显示标题
			this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 设置详细信息
			this.progressDialog.setMessage("Loading...");
			this.progressDialog.setOnKeyListener(new BackKeyListener(this));
		}

		// Frame layout to hold the webview
		this.innerLayout = new RelativeLayout(this.activity);

		// webview layout
		this.outerLayout = new RelativeLayout(this.activity);

		// Set up the WebView
		this.webView = new WebView(this.activity);
		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setWebViewClient(new PageClient(this));
		this.webView.setLayoutParams(fullParams);
		this.webView.setWebChromeClient(new ProgressChromeClient(this));
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.webView.clearCache(true);
		this.webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Bar 3 px tall, added as a child of the WebView itself; ProgressChromeClient shows,
		// updates and hides it.
		this.progressBar = new ProgressBar(this.activity, null,
				android.R.attr.progressBarStyleHorizontal);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 3);
		this.progressBar.setLayoutParams(rp);
		this.webView.addView(this.progressBar);
		// Stays hidden until ResponseHandler receives status 200 for a loaded URL.
		this.webView.setVisibility(View.GONE);

		// Layout parameter for webview
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		if (defaultMargins) {
			webParams.bottomMargin = 10;
		}

		this.innerLayout.setBackgroundColor(Color.TRANSPARENT);
		this.outerLayout.addView(this.webView, webParams);

		this.outerLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams layParams;
		// MATCH_PARENT is itself -1, so -1 keeps meaning fill-parent and any other value is used
		// as pixels.
		width = width == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
		height = height == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : height;
		layParams = new RelativeLayout.LayoutParams(width, height);
		if (this.defaultMargins) {
			// 设置整个控件的边距。
			if (loadDimens()) {
				layParams.leftMargin = marginLeft;
				layParams.topMargin = marginTop;
				layParams.rightMargin = marginRight;
				layParams.bottomMargin = marginBottom;
			} else {
				Resources r = this.activity.getResources();
				layParams.leftMargin = r
						.getDimensionPixelSize(R.dimen.dialog_left_margin);
				layParams.rightMargin = r
						.getDimensionPixelSize(R.dimen.dialog_right_margin);
				layParams.topMargin = r
						.getDimensionPixelSize(R.dimen.dialog_top_margin);
				layParams.bottomMargin = r
						.getDimensionPixelSize(R.dimen.dialog_bottom_margin);
			}
		}

		// Explicit arguments override whichever default applied; right and bottom margins have no
		// argument to override them.
		if (margin_left != -1) {
			layParams.leftMargin = margin_left;
		}

		if (margin_top != -1) {
			layParams.topMargin = margin_top;
		}

		this.innerLayout.addView(this.outerLayout, layParams);
	}

	/**
	 * Starts a new thread for each call to check the status first, so two quick calls may take
	 * effect in either order. Before setup, webView is null and nothing happens.
	 */
	public final void loadUrl(String url) {
		if (this.webView != null) {
			try {
				new Thread(new StatusCheckTask(this, url)).start();
			}

			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public final RelativeLayout getInnerLayout() {
		return this.innerLayout;
	}

	/**
	 * Requires setup to have run, because outerLayout and innerLayout are used without null
	 * checks. Views are removed from both layouts before the WebView is destroyed.
	 */
	public final void destroy() {
		if(this.progressDialog != null)
			this.progressDialog.dismiss();
		this.progressDialog = null;
		this.outerLayout.removeAllViews();
		this.innerLayout.removeAllViews();
		if (this.webView != null) {
			this.webView.clearHistory();
			this.webView.stopLoading();
			this.webView.destroy();
		}
		this.webView = null;
	}

	/**
	 * Notifies the listener; the callback declares no methods, so nothing is called.
	 */
	final void notifyCallback() {
		if (this.listener != null) {
			DialogCallback callback = this.listener;
		}
	}

}
