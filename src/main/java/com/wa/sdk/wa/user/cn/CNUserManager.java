/*
 * Drives the account flows of a mobile-number based user system. It launches a login dialog
 * activity and maps its result back to a callback, and it sends signed POST requests for
 * validation codes, sign-in, password updates, mobile binding and token sign-in. Each request
 * method fills a LinkedHashMap with parameters, adds common SDK fields and an "osign" MD5
 * signature (through signParams or inline), then starts a PostRequestTask. That task posts to the
 * configured base URL in the background and reports to the WACallback on the main thread.
 * parseLoginResult turns a server JSON response into a WALoginResult and stores it; one shared
 * instance is obtained through getInstance.
 */
package com.wa.sdk.wa.user.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.SdkInfo;
import com.wa.sdk.wa.user.BaseLoginManager;
import com.wa.sdk.wa.user.WALoginSession;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.wa.sdk.wa.LogTags.TAG;

public class CNUserManager extends BaseLoginManager {
    /**
     * Lazily created shared instance, set only inside the class-level lock in getInstance.
     */
    private static CNUserManager instance = null;

    private CNUserManager() {
        // Nothing to do
    }

    public static CNUserManager getInstance() {
        // The null check and creation happen under the class lock, so concurrent first calls build
        // a single instance; the return reads the field outside the lock.
        synchronized (CNUserManager.class) {
            if (instance == null) {
                instance = new CNUserManager();
            }
        }

        return instance;
    }

    /**
     * The callback is registered under the CNUILogin request code before the activity starts, so
     * the dialog's result is routed back through onActivityResult below.
     */
    public void showLoginDialog(final Activity activity, boolean isEnableCache, String extInfo, final WACallback<WALoginResult> callback) {
        final int requestCode = WACallbackManagerImpl.RequestCodeOffset.CNUILogin.toRequestCode();
        WACallbackManager.getInstance().registerCallbackImpl(requestCode, new WACallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (callback != null) {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                        // RESULT_NEXT_TIME falls through to the RESULT_OK branch, so it is also
                        // reported as a successful login.
                        case CNUserDialogActivity.RESULT_NEXT_TIME:
                            // Login success
                            if (data != null && data.hasExtra("extra_login_result_data")) {
                                WALoginResult result = data.getParcelableExtra("extra_login_result_data");
                                // The caller's onSuccess runs before the success dialog is shown
                                // on the same activity.
                                callback.onSuccess(200, "Login success", result);

                                new LoginSuccessDialog(activity).show();
                            } else {
                                // A success code with no "extra_login_result_data" extra is still
                                // reported as an error, with code 400.
                                callback.onError(400, "Login result data is null", null, null);
                            }
                            break;
                        case Activity.RESULT_CANCELED:
                            // Cancel and failure both reset the stored login session before
                            // notifying, so no partial session survives an unfinished login.
                            new WALoginSession(activity).reset();
                            callback.onCancel();
                            break;
                        default:
                            // Login failed
                            new WALoginSession(activity).reset();
                            if (data != null && data.hasExtra("extra_login_result_data")) {
                                WALoginResult result = data.getParcelableExtra("extra_login_result_data");
                                // On failure with a payload, the code and message come from the
                                // returned WALoginResult rather than from resultCode.
                                callback.onError(result.getCode(), result.getMessage(), null, null);
                            } else {
                                callback.onError(400, "Login failed", null, null);
                            }
                            break;
                    }
                }
                // Returns true for every result code, including when callback is null.
                return true;
            }
        });

        // Show login dialog
        Intent intent = new Intent(activity, CNUserDialogActivity.class);
        intent.putExtra("extra_dialog_type", CNUserDialogActivity.DIALOG_TYPE_LOGIN);
        intent.putExtra("extra_enable_cache", isEnableCache);
        intent.putExtra("extra_ext_info", extInfo);
        // The same requestCode registered above must be used here, or the result would not reach
        // that callback.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Both platform fields are fixed to "android"; signParams signs the values in the order they
     * are put here.
     */
    public AsyncTask sendValidateCode(String mobile, int sendType, final WACallback<WAResult<String>> callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("sendType", sendType);
        params.put("runPlatform", "android");
        params.put("gamePlatform", "android");

        PostRequestTask task = new PostRequestTask("/v3/send_validate_code.do", signParams(params), callback);
        task.execute();
        return task;
    }

    /**
     * The password and validation code are optional: when empty their keys are left out of both
     * the request and the signature, because signParams walks only the entries present. bindType
     * is 2 when binding a mobile, otherwise 1.
     */
    public AsyncTask signIn(String userName, String password, String validateCode, boolean isBindMobile, final WACallback<WAResult<String>> callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userName", userName);
        try {
            if (!StringUtil.isEmpty(password)) {
                password = WAUtil.getMD5Hex(password);
                params.put("password", password);
            }
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "WASdkCNUser--" + LogUtil.getStackTrace(e));
        }
        if (!StringUtil.isEmpty(validateCode)) {
            params.put("validateCode", validateCode);
        }
        params.put("bindType", isBindMobile ? 2 : 1);
        params.put("runPlatform", "android");
        params.put("gamePlatform", "android");

        PostRequestTask task = new PostRequestTask("/v4/sign_in.do", signParams(params), callback);
        task.execute();
        return task;
    }

    /**
     * The signature is built inline instead of through signParams, with its own order: app id, app
     * key, SDK version, the two platform values, client id, then mobile, code and send type. The
     * "os" field is sent but not signed.
     */
    public AsyncTask validateCode(String mobile, String validateCode, int sendType, final WACallback<WAResult<String>> callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();

        String sdkVer = SdkInfo.SDK_VERSION;
        String clientId = WASdkProperties.getInstance().getClientId();
        String appId = WASdkProperties.getInstance().getSdkAppId();
        String appKey = WASdkProperties.getInstance().getSdkAppKey();

        params.put("mobile", mobile);
        params.put("validateCode", validateCode);
        params.put("sendType", sendType);
        params.put("runPlatform","android");
        params.put("gamePlatform","android");
        params.put("sdkVer", sdkVer);
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("clientId", clientId);
        params.put("appId", appId);

        StringBuilder md5Builder = new StringBuilder();
        md5Builder.append(appId);
        md5Builder.append(appKey);
        md5Builder.append(sdkVer);
        md5Builder.append("android");
        md5Builder.append("android");
        md5Builder.append(clientId);
        md5Builder.append(mobile);
        md5Builder.append(validateCode);
        md5Builder.append(sendType);
        String oSign = md5Builder.toString();

        try {
            oSign = WAUtil.getMD5Hex(oSign);
            params.put("osign", oSign);
        } catch (NoSuchAlgorithmException e) {
            // If the digest cannot be computed, "osign" is absent and the request still goes out.
            LogUtil.e(TAG, "WAUserDao--" + LogUtil.getStackTrace(e));
        }

        PostRequestTask task = new PostRequestTask("/v2/validate_code.do", params, callback);
        task.execute();
        return task;
    }

    /**
     * Null or empty user name and mobile become "", so both keys are always sent and add nothing
     * to the signature string. The password is hashed without an emptiness check, unlike signIn
     * and bindMobile.
     */
    public AsyncTask updatePassword(String userName, String boundMobile, String password, String validateCode, int optType, boolean isBind, final WACallback<WAResult<String>> callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();

        params.put("runPlatform", "android");
        params.put("gamePlatform", "android");
        if (StringUtil.isEmpty(userName)) userName = "";
        params.put("userName", userName);
        if (StringUtil.isEmpty(boundMobile)) boundMobile = "";
        params.put("mobile", boundMobile);
        try {
            password = WAUtil.getMD5Hex(password);
            params.put("password", password);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "WASdkCNUser--" + LogUtil.getStackTrace(e));
        }
        params.put("validateCode", validateCode);
        params.put("optType", optType);
        params.put("bindType", isBind ? 2 : 1);

        PostRequestTask task = new PostRequestTask("/v3/update_pwd.do", signParams(params), callback);
        task.execute();
        return task;
    }

    /**
     * Signs inline like validateCode, but here client id precedes the platform values, and user
     * name, mobile, password, send type, bindType, code, user id and login platform follow. The
     * password appended is the variable after hashing, so it is the digest whenever a password was
     * given.
     */
    public AsyncTask bindMobile(String userName, String mobile, String password, String validateCode, int validateCodeType, boolean needActivate, final WACallback<WAResult<String>> callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        String sdkVer = SdkInfo.SDK_VERSION;
        String clientId = WASdkProperties.getInstance().getClientId();
        String appId = WASdkProperties.getInstance().getSdkAppId();
        String appKey = WASdkProperties.getInstance().getSdkAppKey();

        params.put("userName", StringUtil.isEmpty(userName) ? "" : userName);
        params.put("mobile", mobile);
        if (!StringUtil.isEmpty(password)) {
            try {
                password = WAUtil.getMD5Hex(password);
                params.put("password", password);
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(TAG, "WAUserDao--" + LogUtil.getStackTrace(e));
            }
        }
        params.put("sendType", validateCodeType);
        params.put("bindType", needActivate ? 2 : 1);
        params.put("validateCode", validateCode);
        final String userId = WASdkProperties.getInstance().getUserId();
        params.put("userId", userId);
        // The login platform comes from the current session of this same singleton, and the user
        // id from WASdkProperties, so both reflect the last stored login.
        final String loginPlatform = CNUserManager.getInstance().getSession().getLoginPlatform();
        params.put("platform", loginPlatform);
        params.put("runPlatform", "android");
        params.put("gamePlatform", "android");
        params.put("sdkVer", sdkVer);
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("clientId", clientId);
        params.put("appId", appId);

        StringBuilder md5Builder = new StringBuilder();
        md5Builder.append(appId);
        md5Builder.append(appKey);
        md5Builder.append(sdkVer);
        md5Builder.append(clientId);
        md5Builder.append("android");
        md5Builder.append("android");
        // Reading userName back from params picks up the "" substitution made above; bindType is
        // likewise read as the stored 1 or 2.
        md5Builder.append(params.get("userName"));
        md5Builder.append(mobile);
        md5Builder.append(password);
        md5Builder.append(validateCodeType);
        md5Builder.append(params.get("bindType"));
        md5Builder.append(validateCode);
        md5Builder.append(userId);
        md5Builder.append(loginPlatform);
        String oSign = md5Builder.toString();
        try {
            oSign = WAUtil.getMD5Hex(oSign);
            params.put("osign", oSign);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "bindMobile--" + LogUtil.getStackTrace(e));
        }

        PostRequestTask task = new PostRequestTask("/v4/bind_wa_account.do", params, callback);
        task.execute();
        return task;
    }

    /**
     * Sends only the token plus the common fields and signature added by signParams.
     */
    public AsyncTask fastSignIn(String ghwToken, final WACallback<WAResult<String>> callback) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("ghwToken", ghwToken);
        PostRequestTask task = new PostRequestTask("/v2/fast_sign_in.do", signParams(params), callback);
        task.execute();
        return task;
    }

    /**
     * Missing numeric keys read as 0 and missing strings as "", so the flags are true only when
     * the server sends exactly 1. For example {"code":200,"isBindMobile":1} gives code 200,
     * bindMobile true, firstLogin false and userId "". On malformed JSON, null is returned, and
     * nothing is stored and no user id is set.
     */
    public WALoginResult parseLoginResult(String platform, String loginResultString) {
        WALoginResult result = null;
        try {
            JSONObject jsonObject = new JSONObject(loginResultString);
            result = new WALoginResult();
            result.setCode(jsonObject.optInt("code"));       // Login result code from server
            result.setMessage(jsonObject.optString("msg"));
            result.setPlatform(platform);
            result.setUserId(jsonObject.optString("userId"));
            result.setToken(jsonObject.optString("token"));

            result.setBindMobile(1 == jsonObject.optInt("isBindMobile", 0));
            result.setFirstLogin(1 == jsonObject.optInt("isFirstLogin", 0));
            // The real-name, age and addiction fields are set only when present, so absent keys
            // leave the WALoginResult defaults untouched.
            if (jsonObject.has("userRealNameStatus")) {
                result.setUserRealNameStatus(jsonObject.optInt("userRealNameStatus"));
            }
            if (jsonObject.has("age")) {
                result.setAge(jsonObject.optInt("age"));
            }
            if (jsonObject.has("gameAddiction")) {
                result.setGameAddiction(jsonObject.optInt("gameAddiction"));
            }
            // Successful parsing persists the result and updates the global user id, which
            // bindMobile later reads.
            CNLoginStore.saveLoginData(result);
            WASdkProperties.getInstance().setUserId(result.getUserId());
        } catch (JSONException e) {
            LogUtil.e(TAG, LogUtil.getStackTrace(e));
            result = null;
        }

        return result;
    }

    /**
     * One-shot background POST; the url is a path appended to the base URL when the task runs.
     */
    private class PostRequestTask extends AsyncTask<String, Object, WAResult<String>> {
        private String url = null;
        private HashMap<String, Object> params = null;
        private WACallback<WAResult<String>> callback = null;

        public PostRequestTask(String url, HashMap<String, Object> params, WACallback<WAResult<String>> callback) {
            this.url = url;
            this.params = params;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected WAResult<String> doInBackground(String... strings) {
            WAResult<String> result = new WAResult<>();

            // The base URL is read at execution time, so a change before execute takes effect for
            // this request.
            String requestBaseUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl();
            String requestUrl = requestBaseUrl + url;

            try {
                HttpResult<String> httpResult = HttpRequest.httpPostRequest(TAG, requestUrl, params);
                String responseString = httpResult.getResponseData();
                // The result code always comes from the JSON body's "code", not the HTTP status.
                // For example HTTP 200 with {"code":200,"msg":"ok"} yields code 200, message "ok"
                // and the raw body as data, while {"code":1001} yields code 1001, message "" and
                // no data.
                if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int resultCode = jsonObject.optInt("code");
                    String resultMsg = jsonObject.optString("msg");
                    result.setCode(resultCode);
                    if (200 == resultCode) {
                        result.setMessage((null == resultMsg) ? "Get data success" : resultMsg);
                        result.setData(responseString);
                    } else {
                        result.setMessage((null == resultMsg) ? "Http request error: " + resultCode : resultMsg);
                    }
                } else {
                    // A non-200 HTTP response is parsed the same way but never carries data; a
                    // non-JSON body ends in the JSONException branch.
                    JSONObject jsonObject = new JSONObject(responseString);
                    int resultCode = jsonObject.optInt("code");
                    String resultMsg = jsonObject.optString("msg");
                    result.setCode(resultCode);
                    result.setMessage((null == resultMsg) ? "http request error: " + resultCode : resultMsg);
                }
            } catch (IOException e) {
                // Failures map to fixed codes: I/O errors -402, unparsable bodies 500, and
                // anything else 400 with the exception text as message.
                result.setCode(-402);
                result.setMessage("Network error");
            } catch (JSONException e) {
                result.setCode(500);
                result.setMessage("Server error");
            } catch (Exception e) {
                LogUtil.e(TAG, "WASdkCNUser--error: " + LogUtil.getStackTrace(e));
                result.setCode(400);
                result.setMessage(e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(WAResult<String> result) {
            // Runs on the main thread, so callbacks fire there.
            deliverResult(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled AsyncTask calls this instead of onPostExecute, so the caller still
            // receives exactly one onCancel.
            if (callback != null) callback.onCancel();
        }

        /**
         * Only code 200 is a success; every other code, including the -402/500/400 mapped above,
         * goes to onError with the full WAResult attached. The raw response body is available
         * through getData on success.
         */
        protected void deliverResult(WAResult<String> result) {
            if (callback != null) {
                if (isCancelled()) {
                    callback.onCancel();
                    return;
                }
                if (null == result) {
                    callback.onError(400, "Http request error.", null, null);
                    return;
                }
                switch (result.getCode()) {
                    case 200:
                        callback.onSuccess(result.getCode(), result.getMessage(), result);
                        break;
                    default:
                        callback.onError(result.getCode(), result.getMessage(), result, null);
                        break;
                }
            }
        }
    }

    /**
     * Copies the caller's parameters into a new HashMap and adds SDK version, OS, client id and
     * app id. It then signs app id, app key, SDK version, client id and the caller's values; the
     * added fields other than these four are not part of the signed string.
     */
    private HashMap<String, Object> signParams(LinkedHashMap<String, Object> params) {
        String sdkVer = SdkInfo.SDK_VERSION;
        String clientId = WASdkProperties.getInstance().getClientId();
        String appId = WASdkProperties.getInstance().getSdkAppId();
        String appKey = WASdkProperties.getInstance().getSdkAppKey();

        HashMap<String, Object> signedParams = new HashMap<>();
        if (params != null) {
            signedParams.putAll(params);
        }
        signedParams.put("sdkVer", sdkVer);
        signedParams.put("os", WASdkProperties.getInstance().getOS());
        signedParams.put("clientId", clientId);
        signedParams.put("appId", appId);

        // Signature: app id, app key, sdk version, client id, then every parameter value in insertion order
        StringBuilder md5String = new StringBuilder();
        md5String.append(appId);
        md5String.append(appKey);
        md5String.append(sdkVer);
        md5String.append(clientId);
        // Example: sendValidateCode with mobile M and sendType 1 signs
        // appId+appKey+sdkVer+clientId+M+"1"+"android"+"android". The LinkedHashMap keeps this
        // order, while the returned HashMap does not need to.
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                md5String.append(entry.getValue());
            }
        }

        String md5 = null;
        try {
            md5 = WAUtil.getMD5Hex(md5String.toString());
            // On digest failure "osign" is left out but the map is still returned and used.
            signedParams.put("osign", md5);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "WAUserDao--" + LogUtil.getStackTrace(e));
        }
        return signedParams;
    }
}
