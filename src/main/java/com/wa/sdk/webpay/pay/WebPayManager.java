/*
 * Launches the web pay activity and turns its activity result into calls on the caller's purchase
 * callback. A single lazily created instance registers a WebPayResultRelay with the shared
 * callback manager under the WebPay request code, so results for that code reach
 * handleActivityResult. startPay must run before a result arrives, because it stores the callback
 * that gets the report. attachContext keeps only a weak reference to the application context, used
 * for localized messages.
 */
package com.wa.sdk.webpay.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.webpay.R;
import com.wa.sdk.webpay.WebPayTag;

import java.lang.ref.WeakReference;

public class WebPayManager {
    /**
     * The same code is used for startActivityForResult and for the relay registration, which ties
     * the launched activity to its result.
     */
    final int requestCode = WACallbackManagerImpl.RequestCodeOffset.WebPay.toRequestCode();
    private static WebPayManager instance = null;

    private WeakReference<Context> contextRef;

    private WebPayManager() {
        // Registration happens in the only constructor, so each instance registers exactly one
        // relay.
        WACallbackManager.getInstance().registerCallbackImpl(requestCode, new WebPayResultRelay(this));
    }

    protected static WebPayManager getInstance() {
        synchronized (WebPayManager.class) {
            if (instance == null) {
                instance = new WebPayManager();
            }
        }
        return instance;
    }

    protected void attachContext(Context context, WACallback<WAResult> callback) {
        // Held weakly; if it was never attached or has been collected, the English fallback
        // messages below are used.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
    }

    private WACallback<WAPurchaseResult> payCallback = null;

    protected void startPay(Activity activity, WASdkPayChannel channel, WACallback<WAPurchaseResult> callback) {
        LogUtil.d(WebPayTag.sdkLogTag, "WAWebPayApi---WA WebPay is running---");

        // Each call replaces the stored callback, so only the latest payment is reported.
        payCallback = callback;

        Intent intentWeb = new Intent(activity, WebPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("payChannel", channel);
        intentWeb.putExtras(bundle);
        activity.startActivityForResult(intentWeb, requestCode);
    }

    boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = true;
        if (requestCode == this.requestCode) {
            if (payCallback != null) {
                // Every cancelled activity result is reported as onCancel, including exits where
                // the activity set code 400.
                if (resultCode == Activity.RESULT_CANCELED) {
                    payCallback.onCancel();
                } else {
                    if (data == null) {
                        payCallback.onError(400, "Result data is null", null, null);
                    } else {
                        WAPurchaseResult payUIResult = data.getParcelableExtra("payUIResult");
                        if (payUIResult == null) {
                            payCallback.onError(400, "Result data is null", null, null);
                        } else {
                            // With RESULT_OK, the result code picks the callback: 200 success,
                            // -100 cancel, 400 error; any other code calls no callback method.
                            if (200 == payUIResult.getCode()) {
                                String successMessage = "Payment is successful!";
                                if (contextRef != null) {
                                    Context context = contextRef.get();
                                    if (context != null) {
                                        successMessage = context.getString(R.string.wa_sdk_payui_succ);
                                    }
                                }
                                payCallback.onSuccess(200, successMessage, payUIResult);
                            } else if (-100 == payUIResult.getCode()) {
                                payCallback.onCancel();
                            } else if (400 == payUIResult.getCode()) {
                                String errorMessage = "Payment is fail!";
                                if (contextRef != null) {
                                    Context context = contextRef.get();
                                    if (context != null) {
                                        errorMessage = context.getString(R.string.wa_sdk_payui_error);
                                    }
                                }
                                payCallback.onError(400, errorMessage, payUIResult, new Throwable());
                            }

                        }
                    }
                }
            }
        } else {
            // Not reached through WebPayResultRelay, which always passes this.requestCode.
            if (payCallback != null) {
                payCallback.onCancel();
            }
            result = false;
        }
        return result;
    }
}
