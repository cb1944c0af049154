/*
 * Singleton extension of the base login manager that adds login-way discovery and an activity
 * entry point. The first initialize tracks an event and starts a background query for the
 * available login ways. A successful query replaces a cached, insertion-ordered map of those ways
 * keyed by platform. loginFromActivity either opens CNUserManager's login dialog or, when extInfo
 * requests an app-self login with a token, sends the login request directly through the base
 * class.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.user.loginresult.LoginMethod;
import com.wa.sdk.wa.user.loginresult.LoginTypeResult;
import com.wa.sdk.wa.user.cn.CNUserManager;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.SdkInfo;

import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaLoginManager extends BaseLoginManager {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static WaLoginManager instance = null;

    /**
     * Keyed by platform in the order the server lists them; a repeated platform keeps its first
     * position but takes the later entry's value.
     */
    private final Map<String, LoginMethod> loginWays;
    /**
     * Only the most recent query is kept; starting a new one cancels a running one.
     */
    private LoginWaysTask loginWaysTask = null;

    private WaLoginManager() {
        loginWays = new LinkedHashMap<>();
    }

    public static WaLoginManager getInstance() {
        synchronized (WaLoginManager.class) {
            if(instance == null) {
                instance = new WaLoginManager();
            }
            return instance;
        }
    }

    /**
     * The event and the login-way query run only before the first initialization. The query has no
     * callback, so its result only fills the cache and the tracking.
     */
    @Override
    public void initialize(Context context) {
        if(!initialized) {
            new WAEvent.Builder().setDefaultEventName("ghw_initiated_login_way").build().track(context);
            queryLoginWays(null);
        }
        super.initialize(context);
    }

    /**
     * Fails with 400 before initialize. extInfo is parsed as JSON: when appSelfLogin is true, the
     * platform becomes APPSELF and puserId, accessToken and a nested extInfo are taken from it.
     * Unparseable extInfo is logged, and the call goes on as GUEST. For example,
     * {"appSelfLogin":true,"puserId":"u1","accessToken":"t1","extInfo":"x"} leads to
     * login("APPSELF", "u1", "t1", callback, "x").
     */
    public void loginFromActivity(Activity activity, WACallback<WALoginResult> callback, String extInfo) {
        if (!initialized) {
            LogUtil.e(LogTags.TAG, "WASdkUser--Sdk uninitialized!");
            if (callback != null) {
                callback.onError(400, "Sdk uninitialized", null, null);
            }
        } else {
            updateContext(activity);
            String platform = "GUEST";
            String puserId = "";
            String token = "";
            String loginExtInfo = extInfo;
            if (!StringUtil.isEmpty(extInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(extInfo);
                    if(jsonObject.optBoolean("appSelfLogin")) {
                        platform = "APPSELF";
                        puserId = jsonObject.optString("puserId");
                        token = jsonObject.optString("accessToken");
                        loginExtInfo = jsonObject.optString("extInfo");
                    }
                } catch (JSONException e) {
                    LogUtil.e(LogTags.TAG, "" + LogUtil.getStackTrace(e));
                }
            }
            LoginTrack.getInstance().ghwInitiatedPlatformLogin(activity, platform);
            // With no token, which covers GUEST and also APPSELF with an empty accessToken, the
            // dialog handles the login, using enableCache and the nested extInfo from the same
            // JSON.
            if (StringUtil.isEmpty(token)) {//本地SDK登录流程
                boolean enableCache = false;
                String userExtInfo = null;
                if (!StringUtil.isEmpty(extInfo)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extInfo);
                        enableCache = jsonObject.optBoolean("enableCache");
                        userExtInfo = jsonObject.optString("extInfo");
                    } catch (JSONException e) {
                        LogUtil.e(LogTags.TAG, "" + LogUtil.getStackTrace(e));
                    }
                }
                CNUserManager.getInstance().showLoginDialog(activity, enableCache, userExtInfo, callback);
            } else {//AppSelf登录流程
                login(platform, puserId, token, callback, loginExtInfo);
            }
        }
    }

    /**
     * Does nothing before initialize.
     */
    public void clearLastLoginPlatform() {
        if (session != null) {
            session.resetLastLoginPlatform();
        }
    }

    /**
     * A running query is cancelled with interruption, and its onCancelled path calls onCancel on
     * that query's own callback.
     */
    public void queryLoginWays(WACallback<LoginTypeResult> callback) {
        if (loginWaysTask != null && !loginWaysTask.isCancelled()) {
            loginWaysTask.cancel(true);
        }

        loginWaysTask = new LoginWaysTask(callback);
        loginWaysTask.execute();
    }

    /**
     * Returns a live view of the cache: it is empty until a query succeeds and changes whenever a
     * later query succeeds.
     */
    public Collection<LoginMethod> getLoginWays() {
        return loginWays.values();
    }

    /**
     * A null collection keeps the old cache, while an empty one clears it.
     */
    private void cacheLoginWays(Collection<LoginMethod> newLoginWays) {
        if (newLoginWays != null) {
            loginWays.clear();
            for (LoginMethod method : newLoginWays) {
                loginWays.put(method.getPlatform(), method);
            }
        }
    }

    /**
     * Reads age and real-name status from a new session built on the activity, not the shared one,
     * so it does not depend on initialize. Any exception becomes error 400, and nothing happens
     * when the callback is null.
     */
    public void queryCertificationInfo(Activity activity, WACallback<WACertificationInfo> callback) {
        if (callback != null) {
            try {
                WALoginSession session = new WALoginSession(activity);
                WACertificationInfo certificationInfo = new WACertificationInfo();
                certificationInfo.setAge(session.getAge());
                certificationInfo.setUserRealNameStatus(session.getUserRealNameStatus());
                callback.onSuccess(200, "success", certificationInfo);
            } catch (Exception e) {
                callback.onError(400, "call queryUserCertificationInfo error", null, null);
            }
        }
    }

    /**
     * Fetches the enabled login ways from /v4/login_way.do. Array entries that are not objects or
     * have an empty platform are skipped.
     */
    private class LoginWaysTask extends AsyncTask<String, Void, LoginTypeResult> {

        private WACallback<LoginTypeResult> callback;

        public LoginWaysTask(WACallback<LoginTypeResult> callback) {
            super();
            this.callback = callback;
        }

        @Override
        protected LoginTypeResult doInBackground(String... params) {
            return requestLoginWays(params);
        }

        protected LoginTypeResult requestLoginWays(String... params) {
            LoginTypeResult loginResult = new LoginTypeResult();

            // The signature covers app id, key, SDK version, OS, two android markers and client
            // id, in that order; reordering them changes the digest.
            StringBuilder builder = new StringBuilder();
            builder.append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(SdkInfo.SDK_VERSION)
                    .append(WASdkProperties.getInstance().getOS())
                    .append("android")
                    .append("android")
                    .append(WASdkProperties.getInstance().getClientId());
            String sign = null;
            try {
                sign = WAUtil.getMD5Hex(builder.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(LogTags.TAG, "WASdkLogin type--Get sign string failed: " + LogUtil.getStackTrace(e));
            }
            LogUtil.d(LogTags.TAG, "WASdkLogin type--sign:" + sign);

            SortedMap<String, String> map = new TreeMap<String, String>();
            map.put("appId", WASdkProperties.getInstance().getSdkAppId());
            map.put("clientId", WASdkProperties.getInstance().getClientId());
            map.put("os", WASdkProperties.getInstance().getOS());
            map.put("runPlatform", "android");
            map.put("sdkVer", SdkInfo.SDK_VERSION);
            map.put("sdkType", "android");
            map.put("osign", sign);

            try {
                HttpResult<String> httpResult = HttpRequest.httpPostRequest(LogTags.TAG,
                        WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v4/login_way.do", map);
                String response = httpResult.getResponseData();
                LogUtil.d(LogTags.TAG, "WASdkLogin type--response data:" + response);

                if(200 == httpResult.getResponseCode()) {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    loginResult.setCode(code);
                    if (200 == code) {
                        if (msg == null) {
                            msg = "Get data success";
                        }
                        loginResult.setMessage(msg);
                        // size is stored as the server sends it and is not checked against the
                        // number of parsed entries.
                        loginResult.setSize(jsonObject.optInt("size", 0));
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                if (object != null) {
                                    String pid = object.optString("platform");
                                    if (!StringUtil.isEmpty(pid)) {
                                        LoginMethod loginMethod = new LoginMethod(pid,
                                                object.optString("logoUrl"));
                                        loginResult.addLoginType(loginMethod);
                                    }
                                }
                            }
                        }
                    } else {
                        if (msg == null) {
                            msg = "Http request error: " + code;
                        }
                        loginResult.setMessage(msg);
                    }
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    loginResult.setCode(code);
                    loginResult.setCode(400);
                    if (msg == null) {
                        msg = "http request error: " + code;
                    }
                    loginResult.setMessage(msg);
                }
            } catch (Exception e) {
                loginResult.setCode(400);
                loginResult.setMessage(e.toString());

                LogUtil.e(LogTags.TAG, "WASdkLogin type--error: " + LogUtil.getStackTrace(e));
            }

            return loginResult;
        }

        @Override
        protected void onPostExecute(LoginTypeResult result) {
            handleResult(result);
        }

        @Override
        protected void onCancelled(LoginTypeResult result) {
            handleResult(result);
        }

        /**
         * Shared by onPostExecute and onCancelled, so a cancelled task reaches the first branch
         * without reading the result. On success it tracks how many ways were parsed, for example
         * "3", caches them and calls back. On failure it tracks "-1" and passes the result along
         * as error data.
         */
        protected void handleResult(LoginTypeResult result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                if(callback != null) {
                    callback.onCancel();
                }
            } else {
                if (200 == result.getCode()) {
                    if (contextRef != null) {
                        LoginTrack.getInstance().ghwPostLoginWay(contextRef.get(), "" + result.getLoginTypes().size());
                    }

                    cacheLoginWays(result.getLoginTypes());

                    if(callback != null) {
                        callback.onSuccess(result.getCode(), result.getMessage(), result);
                    }
                } else {
                    if (contextRef != null) {
                        LoginTrack.getInstance().ghwPostLoginWay(contextRef.get(), "-1");
                    }

                    if(callback != null) {
                        callback.onError(result.getCode(), result.getMessage(), result, null);
                    }
                }
            }
        }
    }
}
