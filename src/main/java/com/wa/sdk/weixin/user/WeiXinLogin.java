/*
 * Singleton that owns the WeiXin login state and drives both login routes. init reads the app id,
 * secret and API base URL from manifest metadata and creates the WA user component; it must run
 * before login, which reads prefHelper. login either starts a fresh authorization, answered later
 * through handleIntent, WXEntryHandler and AccessTokenTask, or runs RefreshTokenTask when stored
 * credentials exist. Both routes end alike: with callbackOnly the openid and access token go
 * straight to the caller, otherwise loginWithWA exchanges them for a WA login.
 */
package com.wa.sdk.weixin.user;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.weixin.WeiXinSdkTag;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class WeiXinLogin {
    /**
     * Set only when manifest metadata was found, so a call without it leaves init to run again
     * next time.
     */
    private boolean initialized = false;
    /**
     * Null when the factory could not create the WA component; loginWithWA then reports an error
     * and logout does nothing.
     */
    private WAIUser userComponent = null;
    WASharedPrefHelper prefHelper;
    private static WeiXinLogin instance = null;
    String appId = null;
    String appSecret = null;
    String apiUrl = null;
    /**
     * Set by each login call; when true, a successful WeiXin token is reported directly instead of
     * being exchanged for a WA login.
     */
    boolean callbackOnly = false;
    /**
     * The caller's callback for the login in progress; each login call overwrites it and the
     * completing handlers null it.
     */
    WACallback<WALoginResult> loginCallback = null;
    /**
     * True from sending the authorization request until WXEntryHandler receives its response.
     */
    boolean authPending = false;
    /**
     * Registered on the Application just before the authorization request is sent, and removed by
     * WXEntryHandler when a response arrives.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new AuthLifecycleCallbacks(this);

    private WeiXinLogin() {
    }

    public static WeiXinLogin getInstance() {
        if (instance == null) {
            instance = new WeiXinLogin();
        }
        return instance;
    }

    public void init(Context context) {
        if (!initialized) {
            prefHelper = WASharedPrefHelper.newInstance(context, "wa_sdk_login_config");
            // Without this component, logins with callbackOnly still work, since only the WA
            // exchange needs it.
            userComponent = WAComponentFactory.createComponent(
                    "WINGA", "USR");
            if (userComponent != null) {
                userComponent.initialize(context);
            }
            Bundle metaDatas = WAUtil.getMataDatasFromManifest(context);
            if (metaDatas != null) {
                appId = metaDatas.getString("com.wa.sdk.WEIXIN_APP_ID");
                appSecret = metaDatas.getString("com.wa.sdk.WEIXIN_SECRET");
                // Missing keys leave these null, and startWeiXinAuth then reports the missing
                // appId or secret.
                apiUrl = metaDatas.getString("com.wa.sdk.WEIXIN_API_URL");
                initialized = true;
            }
        }
    }

    /**
     * Picks the route: a forced authorization, a fresh one when no WeiXin credentials are stored,
     * or a token refresh.
     */
    protected void login(Activity activity, boolean callbackOnly, WACallback<WALoginResult> callback, String extra) {

        // "mustAuth" = "1" in extra forces a new WeiXin authorization
        boolean mustAuth = false;
        if (!StringUtil.isEmpty(extra)) {
            try {
                JSONObject object = new JSONObject(extra);
                String mustAuthValue = object.optString("mustAuth");
                // optString also turns a numeric value into text, so {"mustAuth":1} forces
                // authorization just like {"mustAuth":"1"}; malformed JSON only logs and leaves
                // mustAuth false.
                mustAuth = mustAuthValue.equals("1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mustAuth) {
            startWeiXinAuth(activity, callbackOnly, callback, extra);
            return;
        }
        String platformToken = prefHelper.getString("wa_sdk_login_platform_token", "");
        String platformUserId = prefHelper.getString("wa_sdk_login_platform_user_id", "");
        String platform = prefHelper.getString("wa_sdk_login_platform", "");

        // Stored credentials count only when token and user id are non-empty and the stored
        // platform is exactly WECHAT.
        if (StringUtil.isEmpty(platformToken)
                || StringUtil.isEmpty(platformUserId)
                || !"WECHAT".equals(platform)) {
            startWeiXinAuth(activity, callbackOnly, callback, extra);
            return;
        } else {
            //refresh token
            RefreshTokenTask loginTask = new RefreshTokenTask(callbackOnly, callback);
            // The task constructor has already stored callbackOnly and the callback on this
            // singleton; the empty argument array is not read.
            loginTask.execute(new String[]{});
        }
    }

    /**
     * Renews the WeiXin access token with the stored refresh token in the background, then
     * finishes the login the same way AccessTokenTask.handleResult does, reading and writing the
     * outer fields directly.
     */
    private class RefreshTokenTask extends AsyncTask<String, Integer, WALoginResult> {

        public RefreshTokenTask(boolean callbackOnly, WACallback<WALoginResult> callback) {
            WeiXinLogin.this.callbackOnly = callbackOnly;
            WeiXinLogin.this.loginCallback = callback;
        }
        @Override
        protected WALoginResult doInBackground(String... strings) {

            WALoginResult loginResult = new WALoginResult();
            StringBuilder builder = new StringBuilder();
            String refreshToken = WeiXinLogin.this.prefHelper.getString("wa_sdk_login_platform_refresh_token", "");
            // Unlike the code exchange, this request sends only the appid and the refresh token,
            // no secret.
            builder.append(WeiXinLogin.this.apiUrl).append("/sns/oauth2/refresh_token?appid=").append(WeiXinLogin.this.appId)
                    .append("&grant_type=refresh_token&refresh_token=").append(refreshToken);

            try {
                HttpResult<String> httpResult = HttpRequest.httpPostRequest(WeiXinSdkTag.tag, builder.toString(), null);
                // Same success test as the code exchange: HTTP 200 and errcode 0 or absent.
                if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode() && new JSONObject(httpResult.getResponseData()).optInt("errcode") == 0) {
                    String responseData = httpResult.getResponseData();
                    LogUtil.d(WeiXinSdkTag.tag, "WAWeiXinLogin--refresh_token response received");
                    JSONObject refreshTokenJson = new JSONObject(responseData);
                    String openid = refreshTokenJson.optString("openid");
                    String accessToken = refreshTokenJson.optString("access_token");

                    String newRefreshToken = refreshTokenJson.optString("refresh_token");
                    // The new refresh token replaces the stored one; an absent field stores an
                    // empty string, because optString defaults to "".
                    prefHelper.saveString("wa_sdk_login_platform_refresh_token", newRefreshToken);

                    loginResult.setCode(HttpURLConnection.HTTP_OK);
                    loginResult.setPlatformUserId(openid);
                    loginResult.setPlatformToken(accessToken);
                } else {
                    loginResult.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                    loginResult.setMessage("\u83b7\u53d6refresh_token\u5931\u8d25");
                }
            } catch (Exception e) {
                loginResult.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                loginResult.setMessage(LogUtil.getStackTrace(e));
                LogUtil.e(WeiXinSdkTag.tag, "WAWeiXinLogin--error: " + LogUtil.getStackTrace(e));
            }

            return loginResult;
        }

        @Override
        protected void onPostExecute(WALoginResult walLoginResult) {
            super.onPostExecute(walLoginResult);
            if (walLoginResult.getCode() == HttpURLConnection.HTTP_OK) {
                if (WeiXinLogin.this.callbackOnly) {
                    if (loginCallback != null) {
                        loginCallback.onSuccess(HttpURLConnection.HTTP_OK, "WECHAT Login SUCCESS", walLoginResult);
                    }
                    callbackOnly = false;
                    loginCallback = null;
                } else {
                    // Relays the WA login outcome in the same way LoginCallback does on the
                    // authorization route.
                    loginWithWA("WECHAT", walLoginResult.getPlatformUserId(), walLoginResult.getPlatformToken(), new WACallback<WALoginResult>() {
                        @Override
                        public void onSuccess(int code, String message, WALoginResult result) {
                             {
                                if (loginCallback != null) {
                                    if (result == null) {
                                        loginCallback.onError(HttpURLConnection.HTTP_BAD_REQUEST, "Unknown error", null, null);
                                    } else {
                                        loginCallback.onSuccess(code, message, result);
                                        loginCallback = null;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String error, WALoginResult result, Throwable t) {
                            if (loginCallback != null) {
                                loginCallback.onError(code, error, result, t);
                            }
                            loginCallback = null;
                        }

                        @Override
                        public void onCancel() {
                            if (loginCallback != null) {
                                loginCallback.onCancel();
                            }
                            loginCallback = null;
                        }
                    });
                }

            } else {
                if (loginCallback != null) {
                    // Refresh failures reach the caller with the 400 code, the message and the
                    // result attached.
                    loginCallback.onError(walLoginResult.getCode(), walLoginResult.getMessage(), walLoginResult, null);
                }
            }
        }
    }

    /**
     * Stores the request state first so error reports and the later WXEntryHandler use the same
     * callback. Checks run in order: appId, secret, WeiXin installed, supported API level; the
     * first failure reports 400 with a localized message and sends nothing.
     */
    private void startWeiXinAuth(Activity activity, boolean callbackOnly, WACallback<WALoginResult> loginCallback, String extra) {
        WeiXinLogin.this.callbackOnly = callbackOnly;
        WeiXinLogin.this.loginCallback = loginCallback;

        if (StringUtil.isEmpty(appId)) {
            StringBuilder builder = new StringBuilder();
            // The resource is used as a format string with the item name as its argument, and the
            // manifest key is appended after it.
            builder.append(String.format(getStringResource(activity, "wxapp_is_not_xml"), "appId"));
            builder.append("com.wa.sdk.WEIXIN_APP_ID");
            String error = builder.toString();
            if (loginCallback != null) {
                loginCallback.onError(HttpURLConnection.HTTP_BAD_REQUEST, error, null, null);
            }
        } else if (StringUtil.isEmpty(appSecret)) {
            StringBuilder builder = new StringBuilder();
            builder.append(String.format(getStringResource(activity, "wxapp_is_not_xml"), "secret"));
            builder.append("com.wa.sdk.WEIXIN_SECRET");
            String error = builder.toString();
            if (loginCallback != null) {
                loginCallback.onError(HttpURLConnection.HTTP_BAD_REQUEST, error, null, null);
            }
        } else {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
            if (!api.isWXAppInstalled()) {
                String error = getStringResource(activity, "wxapp_is_not_installed");
                if (loginCallback != null) {
                    loginCallback.onError(HttpURLConnection.HTTP_BAD_REQUEST, error, null, null);
                }
            } else if (api.getWXAppSupportAPI() < Build.OPENID_SUPPORTED_SDK_INT) {
                String error = getStringResource(activity, "wxapp_is_not_support_login");
                if (loginCallback != null) {
                    loginCallback.onError(HttpURLConnection.HTTP_BAD_REQUEST, error, null, null);
                }
            } else {
                api.registerApp(appId);
                // These callbacks stay registered until WXEntryHandler removes them on a response.
                activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
                // 发送授权请求
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
                authPending = true;
            }
        }
    }

    protected void handleIntent(Context applicationContext, Intent intent) {
        // No app id is needed here; the SDK calls onReq or onResp on the handler for this
        // singleton.
        IWXAPI api = WXAPIFactory.createWXAPI(applicationContext, null);

        WXEntryHandler weiXinHandler = new WXEntryHandler(this, applicationContext);
        api.handleIntent(intent, weiXinHandler);
    }

    protected void logout() {
        // Logout is delegated to the WA user component and does nothing when it is missing.
        logoutWA();
    }

    /**
     * Exchanges the WeiXin openid and access token for a WA login; without the WA component it
     * reports 400 at once.
     */
    void loginWithWA(String platform, String platformUserId, String platformToken, WACallback<WALoginResult> loginCallback) {
        if (userComponent == null) {
            if (loginCallback != null) {
                loginCallback.onError(HttpURLConnection.HTTP_BAD_REQUEST, "Dependence of WA Sdk, you need integrate WA Sdk first", null, null);
            }
        } else {
            userComponent.loginWA(platform, platformUserId, platformToken, loginCallback, "");
        }
    }

    private void logoutWA() {
        if (userComponent != null) {
            userComponent.logout();
        }
    }

    private String getStringResource(Activity activity, String name) {
        Resources res = activity.getResources();
        // getIdentifier returns 0 for an unknown name in the host package, and getString then
        // throws Resources.NotFoundException.
        return res.getString(res.getIdentifier(name, "string", activity.getPackageName()));
    }
}
