/*
 * Manages the SDK login session. It keeps a context and a persisted WALoginSession, and runs login
 * and token-refresh requests on AsyncTasks. Each request signs its form parameters with an MD5 hex
 * digest and POSTs them to the SDK base URL, and the result goes to a per-call callback and, for
 * logins, to registered observers. initialize must run before login, since login reads the session
 * without a null check; refreshToken instead reports error 400 when there is no session. A
 * successful login stores the user id that a later refresh compares against before it saves a new
 * token.
 */
package com.wa.sdk.wa.user;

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
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.observer.WAUserObservable;
import com.wa.sdk.user.observer.WAUserObserver;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.SdkInfo;
import com.wa.sdk.wa.pay.PayReportCache;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class BaseLoginManager {
    /**
     * Persisted login data, null until the first initialize; both task types read and write it
     * from their result handlers, which AsyncTask runs on the main thread.
     */
    protected WALoginSession session;
    /**
     * Weak reference to the application context, so callers must handle get() returning null, as
     * the result handlers do before tracking.
     */
    protected WeakReference<Context> contextRef;
    /**
     * Latest login task; starting a new login replaces this reference without cancelling the
     * earlier task, whose result is still delivered.
     */
    protected LoginTask loginTask;
    protected boolean loginInProgress = false;
    /**
     * Set by the first initialize; subclasses check it to reject calls made too early.
     */
    protected boolean initialized = false;

    /**
     * Observers registered here receive every login result and every logout, in addition to the
     * per-call callback.
     */
    private final WAUserObservable observable = new WAUserObservable();

    /**
     * Only the first call creates the session; later calls never recreate it and only replace the
     * context if the stored one has been collected.
     */
    public void initialize(Context context) {
        if(initialized) {
            updateContext(context);
        } else {
            contextRef = new WeakReference<>(context.getApplicationContext());
            session = new WALoginSession(context);
            initialized = true;
        }
    }

    /**
     * A live stored context is kept even if a different one is passed; only a null or collected
     * reference is replaced with the new application context.
     */
    protected void updateContext(Context context) {
        if(contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference<>(context.getApplicationContext());
        }
    }

    public void login(String wayId, String platformUserId, String platformToken, WACallback<WALoginResult> listener, String extInfo) {
        // Delegates with an empty extra value.
        login(wayId, platformUserId, platformToken, listener, extInfo, "");
    }

    /**
     * Continuing with the same login way reuses the stored user id and token, which requestLogin
     * signs and sends as userId and ghwToken unless a user flag is set; switching way clears the
     * stored login data and sends empty values instead. Values go to the task positionally, in the
     * order requestLogin reads them: last user id, last token, way id, platform user id, platform
     * token, extInfo, extra. Null or empty platform ids are sent as empty strings.
     */
    public void login(String wayId, String platformUserId, String platformToken, WACallback<WALoginResult> listener, String extInfo, String extra) {
        String lastWayId = session.getLoginPlatform();
        String lastUserId = "";
        String lastToken = "";
        if(wayId.equals(lastWayId)) {
            lastUserId = session.getUserId();
            lastToken = session.getToken();
        } else {
            session.resetWALoginData();
        }

        loginTask = new LoginTask(listener);
        loginTask.execute(lastUserId, lastToken, wayId, StringUtil.isEmpty(platformUserId) ? "" : platformUserId, StringUtil.isEmpty(platformToken) ? "" : platformToken, extInfo, extra);
    }

    /**
     * Sends the stored user id and token to the refresh task; with no session, the listener gets
     * 400 at once and no request is made.
     */
    public void refreshToken(WACallback<WALoginResult> listener) {
        if (session == null) {
            if (listener != null) {
                listener.onError(400, "SDK uninitialized error.", null, null);
            }
        } else {
            String userId = session.getUserId();
            String token = session.getToken();
            new RefreshTokenTask(listener).execute(userId, token);
        }
    }

    /**
     * Clears the global login properties, then the session if one exists, and notifies observers
     * even when the manager was never initialized.
     */
    public void performLogout() {
        WASdkProperties.getInstance().logout();
        if (session != null) {
        	session.reset();
        }

        observable.notifyLogout();
    }

    /**
     * Skips an observer that is already registered, so each one is notified once per event.
     */
    void addObserver(WAUserObserver observer) {
        if (!observable.containsObserver(observer)) {
            observable.registerObserver(observer);
        }
    }

    /**
     * Observers that were never registered are ignored.
     */
    void removeObserver(WAUserObserver observer) {
        if (observable.containsObserver(observer)) {
            observable.unregisterObserver(observer);
        }
    }

    public WALoginSession getSession() {
        return session;
    }

    /**
     * Performs the login request off the main thread and applies its result afterwards; the
     * callback may be null.
     */
    protected class LoginTask extends AsyncTask<String, Void, WALoginResult> {

        private WACallback<WALoginResult> callback;

        public LoginTask(WACallback<WALoginResult> callback) {
            super();
            this.callback = callback;
        }

        @Override
        protected WALoginResult doInBackground(String... params) {
            return requestLogin(params);
        }

        /**
         * Reads the positional values described in login, signs them, builds a sorted form map,
         * POSTs it to /v9/init.do and turns the JSON reply into a WALoginResult. Network errors
         * and unparseable replies become code 400 with the exception text as the message.
         */
        protected WALoginResult requestLogin(String... params) {
            WALoginResult result = new WALoginResult();
            if(params != null && params.length >= 2) {
                String lastUserId = params[0];
                String lastToken = params[1];
                String platform = params[2];
                String channel = WASdkProperties.getInstance().getChannel();
                String platformUserId = "";
                String platformToken = "";
                String extInfo = "";
                String extra = "";
                // Trailing values that are absent default to empty strings.
                if (params.length > 3) {
                    platformUserId = params[3];
                }
                if (params.length > 4) {
                    platformToken = params[4];
                }
                if (params.length > 5) {
                    extInfo = StringUtil.isEmpty(params[5]) ? "" : params[5];
                }
                if (params.length > 6) {
                    extra = params[6];
                }

                // Request signature: MD5 over the concatenated request values
                StringBuilder builder = new StringBuilder();
                // The digest depends on both the order and the set of appended values, so any
                // change here changes the signature. An empty string is appended between platform
                // and token, and the platform user id itself is not signed.
                builder.append(WASdkProperties.getInstance().getSdkAppId())
                       .append(WASdkProperties.getInstance().getSdkAppKey())
                       .append(WASdkProperties.getInstance().getLoginFlowType())
                       .append(SdkInfo.SDK_VERSION)
                       .append("android")
                       .append(WASdkProperties.getInstance().getClientId())
                       .append("android")
                       .append("android")
                       .append(platform)
                       .append("")
                       .append(platformToken);
                // A non-empty user flag takes precedence: it is signed and sent in place of the
                // last user id and token. Those two are used only when both are non-empty. The map
                // below repeats the same choice, so the signed values and the sent fields agree.
                String userFlag = WASdkProperties.getInstance().getUserFlag();
                if(userFlag != null && !userFlag.equals("")) {
                    builder.append(userFlag);
                } else if(!StringUtil.isEmpty(lastUserId) && !StringUtil.isEmpty(lastToken)) {
                    builder.append(lastToken)
                            .append(lastUserId);
                }
                if (!StringUtil.isEmpty(channel)) {
                    builder.append(channel);
                }
                // The publish channel is appended unconditionally, unlike the cps channel just
                // above.
                builder.append(WAUserProxy.getCurrChannel());

                // If MD5 is unavailable, sign stays null and is still put into the map and sent.
                String sign = null;
                try {
                    sign = WAUtil.getMD5Hex(builder.toString());
                } catch (NoSuchAlgorithmException e) {
                    LogUtil.e(LogTags.TAG, "WASdkLogin--Get sign string failed: " + LogUtil.getStackTrace(e));
                }
                LogUtil.d(LogTags.TAG, "WASdkLogin--sign:" + sign);

                // TreeMap keeps the form fields ordered by key.
                SortedMap<String, String> map = new TreeMap<String, String>();
                map.put("appId", WASdkProperties.getInstance().getSdkAppId());
                map.put("clientId", WASdkProperties.getInstance().getClientId());
                map.put("os", WASdkProperties.getInstance().getOS());
                map.put("sdkVer", SdkInfo.SDK_VERSION);
                map.put("bindType", String.valueOf(WASdkProperties.getInstance().getLoginFlowType()));
                map.put("sdkType", "android");
                map.put("runPlatform", "android");
                map.put("gamePlatform", "android");
                map.put("platform", platform);
                map.put("requestFrom","");
                map.put("puserId", platformUserId);
                map.put("accessToken", platformToken);
                if(userFlag != null && !userFlag.equals("")) {
                    map.put("userFlag", userFlag);
                } else if(!StringUtil.isEmpty(lastUserId) && !StringUtil.isEmpty(lastToken)) {
                    map.put("userId", lastUserId);
                    map.put("ghwToken", lastToken);
                }
                if (!StringUtil.isEmpty(channel)) {
                    map.put("cpsChannel", channel);
                }
                map.put("extInfo", extInfo);
                map.put("extra", extra);
                map.put("publishChannel",WAUserProxy.getCurrChannel());
                map.put("osign", sign);

                try {
                    // The body is parsed as JSON whatever the HTTP status is; a non-JSON body
                    // throws and ends in the catch with code 400.
                    HttpResult<String> httpResult = HttpRequest.httpPostRequest(LogTags.TAG,
                            WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v9/init.do", map);
                    String response = httpResult.getResponseData();

                    // Success depends on the server's own code. An HTTP 200 whose JSON code is not
                    // 200 is a failure carrying the server message, or "Http request error:
                    // <code>" when there is none.
                    if(200 == httpResult.getResponseCode()) {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        result.setCode(code);
                        if (200 == code) {
                            if (StringUtil.isEmpty(msg)) {
                                msg = "Get data success";
                            }
                            result.setMessage(msg);
                            result.setUserId(jsonObject.optString("userId"));
                            result.setToken(jsonObject.optString("token"));
                            // Keeps the caller's platform user id when one was given; otherwise it
                            // takes puserId from the response.
                            result.setPlatformUserId(StringUtil.isEmpty(platformUserId) ? jsonObject.optString("puserId") : platformUserId);
                            result.setPlatformToken(platformToken);
                            result.setPlatform(platform);
                            // Flags are true only when the field equals 1; a missing field counts
                            // as false.
                            result.setBindMobile(1 == jsonObject.optInt("isBindMobile", 0));
                            result.setFirstLogin(1 == jsonObject.optInt("isFirstLogin", 0));
                            // Optional fields are set only when present, so the result keeps its
                            // own defaults otherwise.
                            if (jsonObject.has("userRealNameStatus")) {
                                result.setUserRealNameStatus(jsonObject.optInt("userRealNameStatus"));
                            }
                            if (jsonObject.has("age")) {
                                result.setAge(jsonObject.optInt("age"));
                            }
                            if (jsonObject.has("gameAddiction")) {
                                result.setGameAddiction(jsonObject.optInt("gameAddiction"));
                            }
                            // userFlag is read as an integer and stored as its decimal string, so
                            // 5 becomes "5"; isBindUser is read only when userFlag is present.
                            if (jsonObject.has("userFlag")) {
                                result.setUserFlag("" + jsonObject.optInt("userFlag"));
                                result.setBindUser(jsonObject.optBoolean("isBindUser"));
                            }
                        } else {
                            if (StringUtil.isEmpty(msg)) {
                                msg = "Http request error: " + code;
                            }
                            result.setMessage(msg);
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        result.setCode(code);
                        if (StringUtil.isEmpty(msg)) {
                            msg = "http request error: " + code;
                        }
                        result.setMessage(msg);
                    }
                } catch (Exception e) {
                    result.setCode(400);
                    result.setMessage(e.toString());
                    LogUtil.e(LogTags.TAG, "WASdkLogin--error: " + LogUtil.getStackTrace(e));
                }
            } else {
                result.setCode(400);
                result.setMessage("Parameters error");
                LogUtil.e(LogTags.TAG, "WASdkLogin--Parameters error");
            }

            return result;
        }

        @Override
        protected void onPostExecute(WALoginResult result) {
            handleResult(result);
        }

        /**
         * Runs on the main thread after the request. On code 200 it saves the result into the
         * session and sets the global user id before calling back, so the callback and observers
         * already see the new login state. Any other code goes to the callback unchanged, while
         * observers always receive 400 for a failure.
         */
        protected void handleResult(WALoginResult result) {
            super.onPostExecute(result);
            // A cancelled task reports neither success nor failure
            if (!isCancelled()) {
                switch (result.getCode()) {
                    case 200:
                        session.saveLoginData(result);
                        WASdkProperties.getInstance().setUserId(result.getUserId());

                        //触发ghw_login事件
                        Context context = null;
                        // Tracking and the pay-report check need a live context; if it has been
                        // collected, both are skipped and the callbacks still run.
                        if (contextRef != null) {
                            context = contextRef.get();
                        }
                        if (context != null) {
                            new WAEvent.Builder().setDefaultEventName("ghw_login").build().track(context);
                            // Pending pay reports are checked only after a successful login, once
                            // the user id has been set.
                            PayReportCache.getInstance().init(context);
                            PayReportCache.getInstance().checkReport();
                        }

                        if(callback != null) {
                            callback.onSuccess(200, result.getMessage(), result);
                        }
                        observable.notifyLoginResult(200, result.getMessage(), result);
                        break;
                    default:
                        Context loginTrackContext = null;
                        if (contextRef != null) {
                            loginTrackContext = contextRef.get();
                        }
                        if (loginTrackContext != null) {
                            // A failed login is tracked with its code as a string; for example,
                            // code 500 is sent as "500".
                            LoginTrack.getInstance().ghwPostWingLogin(loginTrackContext, ""+result.getCode());
                        }

                        if(callback != null) {
                            callback.onError(result.getCode(), result.getMessage(), null, null);
                        }
                        observable.notifyLoginResult(400, result.getMessage(), result);
                        break;
                }
            }
        }
    }

    /**
     * Exchanges the stored user id and token for a new token through /v3/refresh_token.do;
     * observers are not told about refreshes.
     */
    protected class RefreshTokenTask extends AsyncTask<String, Void, WALoginResult> {

        private WACallback<WALoginResult> callback;

        public RefreshTokenTask(WACallback<WALoginResult> callback) {
            super();
            this.callback = callback;
        }

        @Override
        protected WALoginResult doInBackground(String... params) {
            return requestRefresh(params);
        }

        /**
         * Signs with its own value order, which differs from the login request. On an HTTP 200
         * reply it copies the requested user id into the result so handleResult can compare it
         * with the current user. The new token is read from ghwToken, not from token.
         */
        protected WALoginResult requestRefresh(String... params) {
            WALoginResult result = new WALoginResult();
            if(params != null && params.length >= 2) {
                String userId = params[0];
                String token = params[1];

                StringBuilder builder = new StringBuilder();
                builder.append(WASdkProperties.getInstance().getOS())
                        .append("android")
                        .append("android")
                        .append(WASdkProperties.getInstance().getSdkAppId())
                        .append(WASdkProperties.getInstance().getSdkAppKey())
                        .append(SdkInfo.SDK_VERSION)
                        .append(WASdkProperties.getInstance().getClientId())
                        .append(token)
                        .append(userId);
                String sign = null;
                try {
                    sign = WAUtil.getMD5Hex(builder.toString());
                } catch (NoSuchAlgorithmException e) {
                    LogUtil.e(LogTags.TAG, "WASdkLogin--Get sign string failed: " + LogUtil.getStackTrace(e));
                }
                LogUtil.d(LogTags.TAG, "WASdkLogin--sign:" + sign);

                SortedMap<String, String> map = new TreeMap<String, String>();
                map.put("appId", WASdkProperties.getInstance().getSdkAppId());
                map.put("clientId", WASdkProperties.getInstance().getClientId());
                map.put("os", WASdkProperties.getInstance().getOS());
                map.put("sdkVer", SdkInfo.SDK_VERSION);
                map.put("userId", userId);
                map.put("ghwToken", token);
                map.put("osign", sign);
                map.put("sdkType","android");
                map.put("runPlatform","android");

                try {
                    HttpResult<String> httpResult = HttpRequest.httpPostRequest(LogTags.TAG,
                            WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v3/refresh_token.do", map);
                    String response = httpResult.getResponseData();
                    LogUtil.d(LogTags.TAG, "WASdkLogin--response data:" + response);

                    if(200 == httpResult.getResponseCode()) {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        result.setCode(code);
                        result.setUserId(userId);
                        if (200 == code) {
                            if (StringUtil.isEmpty(msg)) {
                                msg = "Refresh token success";
                            }
                            result.setMessage(msg);
                            result.setToken(jsonObject.optString("ghwToken"));
                        } else {
                            if (StringUtil.isEmpty(msg)) {
                                msg = "Refresh token error: " + code;
                            }
                            result.setMessage(msg);
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        result.setCode(code);
                        if (StringUtil.isEmpty(msg)) {
                            msg = "Refresh token error: " + code;
                        }
                        result.setMessage(msg);
                    }
                } catch (Exception e) {
                    result.setCode(400);
                    result.setMessage(e.toString());
                    LogUtil.e(LogTags.TAG, "WASdkLogin--Refresh token error: " + LogUtil.getStackTrace(e));
                }
            } else {
                result.setCode(400);
                result.setMessage("Parameters error");
                LogUtil.e(LogTags.TAG, "WASdkLogin--Parameters error");
            }

            return result;
        }

        @Override
        protected void onPostExecute(WALoginResult result) {
            handleResult(result);
        }

        /**
         * Saves the new token only if the global user id still equals the one the refresh was sent
         * for. If a login for another user finished in the meantime, the token is dropped and the
         * callback gets 400 "userId changed".
         */
        protected void handleResult(WALoginResult result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
                switch (result.getCode()) {
                    case 200:
                        if (WASdkProperties.getInstance().getUserId().equals(result.getUserId())) {
                            session.saveWALoginData(result.getUserId(), result.getToken());
                            if(callback != null) {
                                callback.onSuccess(200, result.getMessage(), result);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(400, "Refresh token error: userId changed", null, null);
                            }
                        }
                        break;
                    default:
                        if(callback != null) {
                            callback.onError(result.getCode(), result.getMessage(), null, null);
                        }
                        break;
                }
            }
        }

    }

}
