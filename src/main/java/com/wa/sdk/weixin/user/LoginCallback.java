/*
 * Relays the outcome of the WA login started by AccessTokenTask to the caller's loginCallback on
 * the shared WeiXinLogin. It clears that field after an error, a cancel or a success that carries
 * a result.
 */
package com.wa.sdk.weixin.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;

import java.net.HttpURLConnection;

class LoginCallback implements WACallback<WALoginResult> {
    final AccessTokenTask task;
    LoginCallback(AccessTokenTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(int code, String message, WALoginResult result) {
         {
            if (task.loginManager.loginCallback != null) {
                // A success without a result is turned into a 400 error for the caller.
                if (result == null) {
                    task.loginManager.loginCallback.onError(HttpURLConnection.HTTP_BAD_REQUEST, "Unknown error", null, null);
                } else {
                    task.loginManager.loginCallback.onSuccess(code, message, result);
                    task.loginManager.loginCallback = null;
                }
            }
        }
    }

    @Override
    public void onError(int code, String error, WALoginResult result, Throwable t) {
        if (task.loginManager.loginCallback != null) {
            task.loginManager.loginCallback.onError(code, error, result, t);
        }
        // Cleared even when no callback was set, so the next login starts without one.
        task.loginManager.loginCallback = null;
    }

    @Override
    public void onCancel() {
        if (task.loginManager.loginCallback != null) {
            task.loginManager.loginCallback.onCancel();
        }
        task.loginManager.loginCallback = null;
    }
}
