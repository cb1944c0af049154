/*
 * Fetches client configuration from the server, keeps the latest result in memory, stores it in
 * the "wa_sdk_config" preferences and serves it from there later. init sets the preference helper
 * and starts an AsyncTask. The task runs requestParameters in the background. On success,
 * saveParameter updates memory, preferences and SDK properties, and then may switch debug mode on
 * the main thread. Back on the main thread, the task reports to the callback and, on success,
 * uploads purchase logs. init must run before any successful response is saved or cached values
 * are read, since both need the preference helper.
 */
package com.wa.sdk.wa.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.SdkInfo;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.pay.PurchaseLogger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WASdkOnlineParameter {

    /**
     * Created lazily under a class lock in getInstance.
     */
    private static WASdkOnlineParameter instance = null;
    /**
     * Set by saveParameter after a successful fetch, or rebuilt lazily from preferences by
     * getClientParameter.
     */
    private WAParameterResult parameterResult = null;
    private boolean initialized = false;

    private WASharedPrefHelper sharedPref;
    /**
     * Bound to the main looper so the debug mode switch in saveParameter runs on the UI thread,
     * though saveParameter itself runs on the task's background thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private WASdkOnlineParameter() {
    }

    public static WASdkOnlineParameter getInstance() {
        synchronized (WASdkOnlineParameter.class) {
            if (instance == null) {
                instance = new WASdkOnlineParameter();
            }

            return instance;
        }
    }

    public void init(Context context) {
        // A repeat call only fetches again; the context passed in is ignored and the first
        // preference helper is kept.
        if (initialized) {
            // 如果初始化过，那么重新获取一次在线参数后更新SP
            fetchOnlineParameter(null);
            return;
        }
        // The application context is used, so the helper does not hold the caller's activity.
        sharedPref = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
        fetchOnlineParameter(null);
        initialized = true;
    }

    public void fetchOnlineParameter(WACallback<WAParameterResult> callback) {
        OnlineParameterTask task = new OnlineParameterTask(callback);
        // Each call creates a new task, because an AsyncTask instance can be executed only once.
        task.execute();
    }

    public String getUserAgreementUrl() {
        if (sharedPref == null) {
            // Before init there is no preference helper, so "" is returned.
            return "";
        }
        return sharedPref.getString("wa_sdk_user_agreement_url", "");
    }

    public WAParameterResult getClientParameter() {
        // When memory is empty, this falls back to preferences, and loadCachedParameter returns
        // null before init. After that, the in-memory value is replaced only by a successful save.
        if (this.parameterResult == null) {
            this.parameterResult = loadCachedParameter();
        }
        return parameterResult;
    }

    public WAParameterResult requestParameters() {
        WAParameterResult dataResult = new WAParameterResult();
        // sign = md5(appId+appKey+clientId+os+sdkVer+sdkType+runPlatform+cpsChannel+publishChannel)
        String signString = WASdkProperties.getInstance().getSdkAppId()
                + WASdkProperties.getInstance().getSdkAppKey()
                + WASdkProperties.getInstance().getClientId()
                + WASdkProperties.getInstance().getOS()
                + SdkInfo.SDK_VERSION
                + "android"
                + "android"
                + WASdkProperties.getInstance().getChannel();

        // The sign string joins the same values as the request in the order appId, appKey,
        // clientId, os, sdkVer, sdkType, runPlatform, cpsChannel and then publishChannel. The
        // appKey is hashed into the sign but never sent as a parameter.
        signString += WAUserProxy.getCurrChannel();
        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(signString);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        LogUtil.d(LogTags.TAG, "WASdkOnlineParameter--sign:" + sign);
        // TreeMap keeps parameters in key order, so their order in the request is always the same.
        SortedMap<String, String> params = new TreeMap<>();
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("clientId", WASdkProperties.getInstance().getClientId());
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("sdkVer", SdkInfo.SDK_VERSION);
        params.put("cpsChannel", WASdkProperties.getInstance().getChannel());
        params.put("sdkType", "android");
        params.put("runPlatform", "android");
        params.put("publishChannel", WAUserProxy.getCurrChannel());
        params.put("osign", sign);
        try {
            String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/config/client" + ".do";
            HttpResult<String> dataResponse = HttpRequest.httpPostRequest(LogTags.TAG, url, params);
            String data = dataResponse.getResponseData();
            LogUtil.d(LogTags.TAG, "WASdkOnlineParameter--response code:" + dataResponse.getResponseCode());
            // A non-200 HTTP status goes to the else branch, which reports 400 whatever the server
            // sent.
            if (HttpURLConnection.HTTP_OK == dataResponse.getResponseCode()) {
                JSONObject jObj = new JSONObject(data);
                String message;
                // optInt gives 0 when "code" is missing, so a body without it is treated as a
                // failure.
                int code = jObj.optInt("code");
                dataResult.setCode(code);
                message = jObj.optString("msg");
                dataResult.setMessage(message);
                // Only a body code of 200 fills the fields and saves them; any other code is
                // returned with its message and nothing is cached.
                if (HttpURLConnection.HTTP_OK == code) {
                    dataResult.setFbSecretKey(jObj.optString("fbSecretKey"));
                    dataResult.setAfadAppKey(jObj.optString("afadAppKey"));
                    dataResult.setAfadChannelId(jObj.optString("afadChannelId"));
                    dataResult.setRycadChannelId(jObj.optString("rycadChannelId"));
                    dataResult.setEnableExtend(jObj.optBoolean("enableExtend"));
                    // The server sends this flag as an integer: 1 enables it, and any other value
                    // or a missing key disables it.
                    dataResult.setEnableHotPatch(1 == jObj.optInt("enableHotPatch", 0));
                    dataResult.setReorderLimitTime(jObj.optInt("reorderLimitTime", 3)); // 支付补单限制次数
                    dataResult.setPaymentReportTime(jObj.optInt("paymentReportTime", 15)); // 补单请求倒计时时间
                    // The server value is in seconds and is stored in milliseconds; the default 90
                    // becomes 90000, which matches the cached default.
                    dataResult.setHeartBeatTime(jObj.optInt("heartbeatIntervalTime", 90) * 1000); // 用户埋点心跳频率 ms
                    dataResult.setCpsDownloadUrl(jObj.optString("cpsDownloadUrl"));
                    dataResult.setEnableNewAccount(jObj.optInt("enableNewAccount", 1));
                    dataResult.setEnableChangeAccount(jObj.optInt("enableChangeAccount", 1));
                    dataResult.setIsTestDevice(jObj.optInt("isTestDevice", 0));
                    dataResult.setUploadPurchaseLog(jObj.optInt("uploadPurchaseLog", 0));
                    dataResult.setUserAgreementUrl(jObj.optString("userAgreementUrl", ""));
                    dataResult.setAdVideoCacheExpiredTime(jObj.optInt("adVideoCacheExpiredTime", 24));
                    // The count is raised to at least 3: a server value of 1 becomes 3, while 5
                    // stays 5.
                    int adVideoCacheCount = jObj.optInt("adVideoCacheCount", 3); // 至少缓存3个广告
                    if (adVideoCacheCount < 3) {
                        adVideoCacheCount = 3;
                    }
                    dataResult.setAdVideoCacheCount(adVideoCacheCount);
                    dataResult.setHwGamePublicKey(jObj.optString("hwGamePublicKey", ""));
                    dataResult.setHwPayRsaPublic(jObj.optString("hwPayRsaPublic", ""));
                    dataResult.setEnableBindAccount(jObj.optInt("enableBindAccount", 1));
                    dataResult.setEnableUnbindAccount(jObj.optInt("enableUnbindAccount", 1));
                    dataResult.setPrivacyUpdateTime(jObj.optString("privacyUpdateTime"));
                    dataResult.setPrivacyUrl(jObj.optString("privacyUrl"));
                    dataResult.setUserCenterStatus(jObj.optInt("userCenterStatus"));
                    // If the key is absent, the setter is skipped and the result keeps its
                    // existing value, which saveParameter then stores.
                    if (jObj.has("isOpenKefu")) {
                        dataResult.setIsOpenKefu(jObj.optInt("isOpenKefu"));
                    }
                    dataResult.setLoginRna(jObj.optInt("loginRna"));
                    dataResult.setPaymentRna(jObj.optInt("paymentRna"));
                    dataResult.setAutoGuestLogin(jObj.optInt("autoGuestLogin", 0));
                    dataResult.setGuestLoginBindAlert(jObj.optInt("guestLoginBindAlert", 0));
                    // dataResult保存到SP
                    saveParameter(dataResult);
                }
            } else {
                JSONObject jObj = new JSONObject(data);
                int code = jObj.optInt("code");
                String message = jObj.optString("msg");
                // The server's own code and message go into the text, while the result code is
                // forced to 400.
                dataResult.setCode(400);
                dataResult.setMessage("Http request error: " + code + "--" + message);
            }
        } catch (IOException | JSONException e) {
            // Network and parse failures are also reported as 400, with the exception text as the
            // message.
            dataResult.setCode(400);
            dataResult.setMessage(e.toString());
            e.printStackTrace();
        }
        return dataResult;
    }

    private WAParameterResult loadCachedParameter() {
        WAParameterResult parameterResult;
        // Before init the preference helper is null, so null is returned instead of reading from
        // it.
        if (!initialized) {
            parameterResult = null;
        } else {
            parameterResult = new WAParameterResult();
            parameterResult.setFbSecretKey(sharedPref.getString("wa_sdk_fb_secret_key", ""));
            parameterResult.setEnableExtend(sharedPref.getBoolean("wa_sdk_enable_extend", true));
            parameterResult.setEnableHotPatch(sharedPref.getBoolean("wa_sdk_enable_patch", true));
            // Cached keys have their own names, and some missing-key defaults differ from the
            // server ones: this reads 0 where the server default is 3.
            parameterResult.setReorderLimitTime(sharedPref.getInt("wa_sdk_pay_order_delay", 0));
            parameterResult.setPaymentReportTime(sharedPref.getInt("wa_sdk_payment_report_time", 0));
            parameterResult.setHeartBeatTime(sharedPref.getInt("wa_sdk_track_heartbeat_time", 90000));
            parameterResult.setCpsDownloadUrl(sharedPref.getString("wa_sdk_cps_download_url_" + WASdkProperties.getInstance().getChannel(), ""));
            parameterResult.setEnableNewAccount(sharedPref.getInt("wa_sdk_am_new_account_switch", 1));
            parameterResult.setEnableChangeAccount(sharedPref.getInt("wa_sdk_am_change_account_switch", 1));
            parameterResult.setIsTestDevice(sharedPref.getInt("wa_sdk_is_test_device", 0));
            parameterResult.setUploadPurchaseLog(sharedPref.getInt("wa_sdk_upload_purchase_log", 0));
            parameterResult.setUserAgreementUrl(sharedPref.getString("wa_sdk_user_agreement_url", ""));
            parameterResult.setAdVideoCacheExpiredTime(sharedPref.getInt("wa_sdk_ad_video_cache_expired_time", 24));
            parameterResult.setAdVideoCacheCount(sharedPref.getInt("wa_sdk_ad_video_cache_count", 3));
            // These two keys are read from SDK properties, not preferences, because saveParameter
            // puts them there only.
            parameterResult.setHwGamePublicKey(WASdkProperties.getInstance().getProperty("hwGamePublicKey"));
            parameterResult.setHwPayRsaPublic(WASdkProperties.getInstance().getProperty("hwPayRsaPublic"));
            parameterResult.setEnableBindAccount(sharedPref.getInt("wa_sdk_enable_bind_account", 1));
            parameterResult.setEnableUnbindAccount(sharedPref.getInt("wa_sdk_enable_unbind_account", 1));
            parameterResult.setUserCenterStatus(sharedPref.getInt("wa_sdk_user_center_status", 0));
            parameterResult.setIsOpenKefu(sharedPref.getInt("wa_sdk_customer_service_switch", 0));
            parameterResult.setLoginRna(sharedPref.getInt("sp_key_login_real_name_auth_switch", 0));
            parameterResult.setPaymentRna(sharedPref.getInt("sp_key_payment_real_name_auth_switch", 0));
            parameterResult.setAutoGuestLogin(sharedPref.getInt("sp_key_anonymous_auto_login_switch", 0));
            parameterResult.setGuestLoginBindAlert(sharedPref.getInt("sp_key_anonymous_login_bind_alert_switch", 0));
        }
        return parameterResult;
    }

    private void saveParameter(final WAParameterResult result) {
        // The in-memory value is replaced before the preferences, so getClientParameter sees the
        // new values right away.
        this.parameterResult = result;
        sharedPref.saveString("wa_sdk_fb_secret_key", result.getFbSecretKey());
        sharedPref.saveBoolean("wa_sdk_enable_extend", result.isEnableExtend());
        sharedPref.saveBoolean("wa_sdk_enable_patch", result.isEnableHotPatch());
        sharedPref.saveInt("wa_sdk_pay_order_delay", result.getReorderLimitTime());
        sharedPref.saveInt("wa_sdk_payment_report_time", result.getPaymentReportTime());
        sharedPref.saveInt("wa_sdk_track_heartbeat_time", result.getHeartBeatTime());
        // The download URL key includes the channel, so each channel keeps its own value.
        sharedPref.saveString("wa_sdk_cps_download_url_" + WASdkProperties.getInstance().getChannel(), result.getCpsDownloadUrl());
        sharedPref.saveInt("wa_sdk_am_new_account_switch", result.getEnableNewAccount());
        sharedPref.saveInt("wa_sdk_am_change_account_switch", result.getEnableChangeAccount());
        sharedPref.saveInt("wa_sdk_is_test_device", result.getIsTestDevice());
        sharedPref.saveInt("wa_sdk_upload_purchase_log", result.getUploadPurchaseLog());
        // 保存用户协议，若为空保存空字符串
        sharedPref.saveString("wa_sdk_user_agreement_url", StringUtil.isEmpty(result.getUserAgreementUrl()) ? "" : result.getUserAgreementUrl());
        sharedPref.saveInt("wa_sdk_ad_video_cache_expired_time", result.getAdVideoCacheExpiredTime());
        sharedPref.saveInt("wa_sdk_ad_video_cache_count", result.getAdVideoCacheCount());
        sharedPref.saveInt("wa_sdk_enable_bind_account", result.getEnableBindAccount());
        sharedPref.saveInt("wa_sdk_enable_unbind_account", result.getEnableUnbindAccount());
        sharedPref.saveString("online_privacy_and_cookie_policy", StringUtil.isEmpty(result.getPrivacyUrl()) ? "" : result.getPrivacyUrl());
        sharedPref.saveString("online_privacy_and_cookie_policy_time", StringUtil.isEmpty(result.getPrivacyUpdateTime()) ? "" : result.getPrivacyUpdateTime());
        sharedPref.saveInt("wa_sdk_user_center_status", result.getUserCenterStatus());
        sharedPref.saveInt("wa_sdk_customer_service_switch", result.getIsOpenKefu());
        sharedPref.saveInt("sp_key_login_real_name_auth_switch", result.getLoginRna());
        sharedPref.saveInt("sp_key_payment_real_name_auth_switch", result.getPaymentRna());
        sharedPref.saveInt("sp_key_anonymous_auto_login_switch", result.getAutoGuestLogin());
        sharedPref.saveInt("sp_key_anonymous_login_bind_alert_switch", result.getGuestLoginBindAlert());

        // Empty keys are not written, so an earlier non-empty value in the properties is kept.
        if (!StringUtil.isEmpty(result.getHwGamePublicKey())) {
            WASdkProperties.getInstance().addProperty("hwGamePublicKey", result.getHwGamePublicKey());
        }
        if (!StringUtil.isEmpty(result.getHwPayRsaPublic())) {
            WASdkProperties.getInstance().addProperty("hwPayRsaPublic", result.getHwPayRsaPublic());
        }

        mainHandler.post(new Runnable() {
            public void run() {
                // When debug mode is already on, it is left as is; otherwise it is turned on only
                // when isTestDevice is 1.
                if (!WASdkProperties.getInstance().isDebugMode()) {    // 指定了debug模式时，不自动切换debug模式
                    WACoreProxy.setDebugMode(result.getIsTestDevice() == 1);// test device debug model
                }
            }
        });
    }

    /**
     * Bridges the background request and the caller: doInBackground does the network work, and the
     * callbacks run on the main thread.
     */
    private class OnlineParameterTask extends AsyncTask<String, Void, WAParameterResult> {

        private WACallback<WAParameterResult> callback;

        public OnlineParameterTask(WACallback<WAParameterResult> callback) {
            super();
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected WAParameterResult doInBackground(String... params) {
            // Runs on a background thread, so saveParameter, called inside it on success, also
            // runs off the main thread.
            return requestParameters();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task reports onCancel, and the cancelled check in onPostExecute keeps
            // the success and error paths from running too.
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        protected void onPostExecute(WAParameterResult dataResult) {
            super.onPostExecute(dataResult);
            if (!isCancelled()) {
                // Only code 200 counts as success; every other code, including the 400 set for
                // HTTP or parse failures, goes to onError.
                switch (dataResult.getCode()) {
                    case HttpURLConnection.HTTP_OK:
                        if (callback != null) {
                            callback.onSuccess(dataResult.getCode(), dataResult.getMessage(), dataResult);
                        }
                        // 上传支付记录log
                        PurchaseLogger.getInstance().uploadLogs();
                        // Purchase logs are uploaded after every successful fetch, even when no
                        // callback was given, as in init.
                        break;
                    default:
                        if (callback != null) {
                            callback.onError(dataResult.getCode(), dataResult.getMessage(), dataResult, null);
                        }
                        break;
                }
            }
        }
    }
}
