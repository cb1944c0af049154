/*
 * Chrome client for the pay WebViews. It drives the activity's progress bar from load progress and
 * hosts windows opened by the page as child WebViews, which it tears down when the page closes
 * them.
 */
package com.wa.sdk.webpay.pay;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebPayChromeClient extends WebChromeClient {
    final WebPayActivity activity;

    private WebView popupView = null;

    WebPayChromeClient(WebPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar shows while progress is below 100 and hides at 100.
        activity.progressBar.setVisibility((newProgress < 100)? View.VISIBLE : View.GONE);
        activity.progressBar.setProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Only the latest popup is tracked; opening another window replaces the reference.
        popupView = new WebView(activity);
        activity.configureWebView(popupView);

        view.addView(popupView);

        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popupView);
        // Sends the new view back to the WebView through the transport message; returning true
        // confirms that a window was created.
        resultMsg.sendToTarget();

        return true;
    }

    @Override
    public void onCloseWindow(WebView view) {
        if(popupView != null) {
            popupView.setVisibility(View.GONE);
            ((ViewGroup) popupView.getParent()).removeView(popupView);
            popupView.destroy();
            popupView = null;
        }
    }
}
