/*
 * Turns the online-parameter fetch into a single string result. It asks WASdkOnlineParameter for
 * the parameters and hands only the CPS download URL to the caller's callback. Cancel and error
 * are forwarded as they are, and the error result is always passed as null.
 */
package com.wa.sdk.wa.common;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;

public class CpsDownloadUrlFetcher {

    private CpsDownloadUrlFetcher() {

    }

    public static CpsDownloadUrlFetcher getInstance() {
        // Returns a new object on every call rather than a shared one. The class holds no state,
        // so separate instances behave identically.
        return new CpsDownloadUrlFetcher();
    }

    //获取地址url
    public void fetchCpsDownloadUrl(final WACallback<String> callback) {
        WASdkOnlineParameter.getInstance().fetchOnlineParameter(new WACallback<WAParameterResult>() {
            @Override
            public void onSuccess(int i, String s, WAParameterResult parameterResult) {
                if (callback != null) {
                    // Only the URL leaves this method; the rest of the parameter result is
                    // dropped.
                    callback.onSuccess(i, s, parameterResult.getCpsDownloadUrl());
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(int code, String message, WAParameterResult waParameterResult, Throwable e) {
                if (callback != null) {
                    callback.onError(code, message, null, e);
                }
            }
        });
    }

}
