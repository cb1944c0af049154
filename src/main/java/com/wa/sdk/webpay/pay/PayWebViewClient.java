/*
 * Drives the payment web page shown by WebPayActivity. It routes each navigation, handles
 * certificate errors, and reads the payment outcome from the URL of each finished page. Intent
 * URLs and non-HTTP schemes are handed to other apps, the wappaygw gateway is left to the WebView,
 * and other HTTP(S) URLs are reloaded in the same view. Certificate errors wait behind a single
 * dialog that cannot be dismissed, and the user's answer applies to every handler queued
 * meanwhile. Outcomes are written into the activity's payResult and reported by posting message 1
 * to its handler.
 */
package com.wa.sdk.webpay.pay;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.webpay.R;
import com.wa.sdk.webpay.WebPayTag;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the activity's payChannel, payResult, message strings and handler in its callbacks, so
 * payChannel must be non-null before the WebView reports its first page or error.
 */
class PayWebViewClient extends WebViewClient {
    final WebPayActivity activity;
    /**
     * True from the first certificate error until the user presses a dialog button; while it is
     * set, new errors only queue their handler.
     */
    private boolean sslWarningShown = false;
    /**
     * Handlers for certificate errors that arrived while the dialog was up; both buttons drain and
     * clear the list so none is left pending.
     */
    private final List<SslErrorHandler> waitingSslHandlers = new ArrayList<>();

    PayWebViewClient(WebPayActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.startsWith("intent://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                // Adding the browsable category and clearing the component and selector means the
                // page can only reach activities that accept web links, not a specific component
                // named in the URL.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // Request code -1 starts the activity without asking for a result.
                activity.startActivityIfNeeded(intent, -1);
            } catch (URISyntaxException | ActivityNotFoundException e) {
                LogUtil.e(WebPayTag.sdkLogTag, "WebPayActivity--"+LogUtil.getStackTrace(e));
            }
        } else {
            Uri uri = Uri.parse(url);
            if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                try{
                    // Any result comes back through the activity's onActivityResult with request
                    // code 256.
                    activity.startActivityForResult(intent, 256);
                } catch (Exception e) {
                    LogUtil.e(WebPayTag.sdkLogTag, "Open uri error: \n" + LogUtil.getStackTrace(e));
                    // When no app accepts the URI, only the alipays scheme shows a toast to the
                    // user; other schemes are only logged.
                    String scheme = uri.getScheme();
                    if(scheme != null) {
                        switch (scheme) {
                            case "alipays":
                                activity.showToast(R.string.wa_sdk_wp_alipay_not_install);
                                break;
                            default:
                        }
                    }
                }
            } else if (url.startsWith("https://wappaygw.alipay.com")) {
                // Returning false lets the WebView load the gateway URL itself as a normal
                // navigation.
                return false;
            } else {
                // Other HTTP(S) URLs are loaded explicitly into the same WebView; returning true
                // below stops the WebView from also handling the original navigation.
                webView.loadUrl(url);
            }
        }
        return true;
    }

    @Override
    public void onReceivedSslError(final WebView webview, final SslErrorHandler sslHandler, final SslError error) {
        // Every certificate error is written to the purchase log and to logcat before deciding
        // whether a dialog is needed.
        PurchaseLogger.logPurchaseEvent(activity.payChannel.getChannelName(),
                "Purchase result",
                "Pay error-SSL Error：证书错误！\n" + error.toString());
        LogUtil.e(WebPayTag.sdkLogTag, "Web Pay SSL Error：证书错误！\n" + error.toString());

        // While the warning dialog is already showing, further SSL errors wait for the user's answer to it
        if(sslWarningShown) {
            waitingSslHandlers.add(sslHandler);
        } else {
            sslWarningShown = true;
            // The flag is set before the dialog is posted to the UI thread, so an error that
            // arrives in between is queued instead of opening a second dialog.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setTitle(R.string.wa_sdk_wp_security_warning)
                            .setMessage(R.string.wa_sdk_wp_certificate_error)
                            .setPositiveButton(R.string.wa_sdk_wp_continue, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Continue lets this handler and every queued one proceed; for
                                    // example, three errors during one dialog all load after a
                                    // single tap. The flag is then reset so a later error opens a
                                    // new dialog.
                                    sslHandler.proceed();
                                    for (SslErrorHandler waiting : waitingSslHandlers) {
                                        waiting.proceed();
                                    }
                                    waitingSslHandlers.clear();
                                    sslWarningShown = false;
                                }
                            })
                            .setNegativeButton(R.string.wa_sdk_wp_exit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Exit cancels all pending loads, sets code 400 with the
                                    // activity's errorMessage, and posts message 1 with no delay.
                                    sslWarningShown = false;
                                    sslHandler.cancel();
                                    for (SslErrorHandler waiting : waitingSslHandlers) {
                                        waiting.cancel();
                                    }
                                    waitingSslHandlers.clear();
                                    activity.payResult.setCode(400);
                                    activity.payResult.setMessage(activity.errorMessage);
                                    activity.handler.sendEmptyMessageDelayed(1, 0);
                                }
                            }).create();
                    // The dialog cannot be dismissed by back or by an outside touch, so the
                    // handlers are released only through one of the two buttons.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        }
    }


    /**
     * Variant for API 23 and above; it only logs the failure and does not change payResult.
     */
    @TargetApi(23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // A null error is logged with an empty description.
        PurchaseLogger.logPurchaseEvent(activity.payChannel.getChannelName(),
                "Purchase",
                "Pay error, open url failed: " + (error == null ? "" : error.getDescription()));
    }

    /**
     * Variant for older APIs, which logs the description string in the same way.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        PurchaseLogger.logPurchaseEvent(activity.payChannel.getChannelName(),
                "Purchase",
                "Pay error, open url failed: " + description);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.d(WebPayTag.sdkLogTag, "WebPayActivity--url:"+url);
        // The result is detected by substring matches on the finished URL; an empty URL is
        // ignored.
        if (!StringUtil.isEmpty(url)){
            // For ALIPAY_WEB, only a success.do URL that also carries
            // method=alipay.trade.wap.pay.return counts, and no failure or cancel page is checked.
            if (activity.payChannel.getChannelName().equals("ALIPAY_WEB")){
                if (url.contains("success.do") && url.contains("method=alipay.trade.wap.pay.return")) {
                    activity.payResult.setCode(200);
                    activity.payResult.setMessage(activity.successMessage);
                    // The 5000 ms delay keeps the result page visible before message 1 reaches the
                    // activity handler.
                    activity.handler.sendEmptyMessageDelayed(1, 5000);
                    PurchaseLogger.logPurchaseEvent(activity.payChannel.getChannelName(),
                            "Purchase result",
                            "Pay success!\n"+activity.payChannel.toString());
                }
            } else {
                // Other channels check success.do, then failure.do, then cancel.do, and the first
                // match wins; for example, .../success.do?from=cancel.do is reported as success.
                if (url.contains("success.do")) {
                    activity.payResult.setCode(200);
                    activity.payResult.setMessage(activity.successMessage);
                    activity.handler.sendEmptyMessageDelayed(1, 5000);
                    PurchaseLogger.logPurchaseEvent(activity.payChannel.getChannelName(),
                            "Purchase result",
                            "Pay success!\n"+activity.payChannel.toString());
                } else if(url.contains("failure.do")){
                    activity.payResult.setCode(400);
                    activity.payResult.setMessage(activity.errorMessage);
                    activity.handler.sendEmptyMessageDelayed(1, 5000);
                    PurchaseLogger.logPurchaseEvent(activity.payChannel.getChannelName(),
                            "Purchase result",
                            "Pay failed!\n"+activity.payChannel.toString());
                } else if(url.contains("cancel.do")){
                    // A cancel is reported with code -100 and the activity's cancelMessage.
                    activity.payResult.setCode(-100);
                    activity.payResult.setMessage(activity.cancelMessage);
                    activity.handler.sendEmptyMessageDelayed(1, 5000);
                    PurchaseLogger.logPurchaseEvent(activity.payChannel.getChannelName(),
                            "Purchase result",
                            "Pay canceled!\n"+activity.payChannel.toString());
                }
            }
        }
    }
}
