/*
 * Exchanges a WeiXin authorization code for an access token off the main thread, then finishes the
 * login pending on the shared WeiXinLogin. doInBackground builds the OAuth URL from the login's
 * apiUrl, appId and appSecret plus the code, posts it, and turns the reply into a WALoginResult
 * coded 200 or 400. onPostExecute hands that result to handleResult on the UI thread, which either
 * reports it directly or forwards the openid and token to loginWithWA.
 */
package com.wa.sdk.weixin.user;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.weixin.WeiXinSdkTag;

import org.json.JSONObject;

import java.net.HttpURLConnection;

class AccessTokenTask extends AsyncTask<String, Integer, WALoginResult> {

    /**
     * Shared login state: supplies the configuration read here and holds callbackOnly and
     * loginCallback, which handleResult reads and clears.
     */
    final WeiXinLogin loginManager;

    AccessTokenTask(WeiXinLogin loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    protected WALoginResult doInBackground(String... params) {
        return requestAccessToken(params);
    }

    @Override
    protected void onPostExecute(WALoginResult walLoginResult) {
        handleResult(walLoginResult);
    }

    /**
     * Expects the authorization code in params[0]; it is read before the try block, so a missing
     * element throws instead of becoming a 400 result.
     */
    protected WALoginResult requestAccessToken(String... params) {
        WALoginResult loginResult = new WALoginResult();
        loginResult.setPlatform("WECHAT");

        StringBuilder builder = new StringBuilder();
        builder.append(loginManager.apiUrl).append("/sns/oauth2/access_token?appid=").append(loginManager.appId)
                .append("&secret=").append(loginManager.appSecret)
                .append("&code=").append(params[0])
                .append("&grant_type=authorization_code");

        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(WeiXinSdkTag.tag, builder.toString(), null);
            String responseData = httpResult.getResponseData();
            LogUtil.d(WeiXinSdkTag.tag, "WAWeiXinLogin--response code:" + httpResult.getResponseCode());
            // Success needs HTTP 200 and an errcode that is 0 or absent, since optInt returns 0
            // for a missing key; a body that is not JSON throws into the catch block.
            if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode() && new JSONObject(responseData).optInt("errcode") == 0) {
                JSONObject accessTokenJson = new JSONObject(responseData);
                String refreshToken = accessTokenJson.optString("refresh_token");
                // RefreshTokenTask reads this value back under the same key.
                loginManager.prefHelper.saveString("wa_sdk_login_platform_refresh_token", refreshToken);
                String openid = accessTokenJson.optString("openid");
                String accessToken = accessTokenJson.optString("access_token");
                loginResult.setCode(HttpURLConnection.HTTP_OK);
                loginResult.setPlatformUserId(openid);
                loginResult.setPlatformToken(accessToken);
            } else {
                loginResult.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                loginResult.setMessage("\u83b7\u53d6access_token\u5931\u8d25");
            }
        } catch (Exception e) {
            // Network and JSON failures also map to 400, with the stack trace as the message.
            loginResult.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
            loginResult.setMessage(LogUtil.getStackTrace(e));
            LogUtil.e(WeiXinSdkTag.tag, "WAWeiXinLogin--error: " + LogUtil.getStackTrace(e));
        }
        return loginResult;
    }

    /**
     * With callbackOnly set, the platform result goes straight to the caller and the shared state
     * is reset; otherwise it is exchanged for a WA login whose outcome LoginCallback relays.
     */
    protected void handleResult(WALoginResult walLoginResult) {
        if (walLoginResult.getCode() == HttpURLConnection.HTTP_OK) {
            if (loginManager.callbackOnly) {
                if (loginManager.loginCallback != null) {
                    loginManager.loginCallback.onSuccess(HttpURLConnection.HTTP_OK, "WECHAT Login SUCCESS", walLoginResult);
                }
                loginManager.callbackOnly = false;
                loginManager.loginCallback = null;
            } else {
                loginManager.loginWithWA("WECHAT", walLoginResult.getPlatformUserId(), walLoginResult.getPlatformToken(), new LoginCallback(this));
            }
        } else {
            if (loginManager.loginCallback != null) {
                loginManager.loginCallback.onError(walLoginResult.getCode(), walLoginResult.getMessage(), walLoginResult, null);
            }
        }
    }
}
