/*
 * Implements the SDK core hooks. initialize stamps the version and log tag, then starts the crash
 * handler, logcat, online parameters, tracking, login, account and invite subsystems in a fixed
 * order. It ends by turning log flow on or off from the debug flag. The client id is made once and
 * then read back from the "wa_sdk_config" preferences. The online parameter code uses that same
 * preference file, writing the privacy keys that the privacy getters and showPrivacyUI read here.
 * loadOnlineParameterAndWaite runs the parameter request on the calling thread, not through the
 * async task.
 */
package com.wa.sdk.wa.core;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.SdkInfo;
import com.wa.sdk.wa.common.InviteRewardManager;
import com.wa.sdk.wa.common.logcat.WALogcat;
import com.wa.sdk.wa.track.TrackManager;
import com.wa.sdk.wa.user.AccountManager;
import com.wa.sdk.wa.user.WaLoginManager;
import com.wa.sdk.wa.widget.PrivacyDialog;

import java.security.NoSuchAlgorithmException;

public class WASdkCore extends WAICore {
    @Override
    public void initialize(Activity activity) {
        // The version must be set before the tag is built, because TAG embeds it and the
        // subsystems started below log under TAG.
        SdkInfo.SDK_VERSION = "2.0_WINGA2.0";
        LogTags.TAG = "WASDK_" + SdkInfo.SDK_VERSION;  // TAG
        // 崩溃上报
        CrashHandler.getInstance().init(activity);
        // 初始化Logcat
        WALogcat.getInstance().init(activity);
        // 初始化在线参数
        WASdkOnlineParameter.getInstance().init(activity);
        // 初始化TrackManager
        TrackManager.getInstance().init(activity);
        // 初始化账户登录逻辑
        WaLoginManager.getInstance().initialize(activity);
        AccountManager.getInstance().initialize(activity);
        // 初始化邀请逻辑
        InviteRewardManager.getInstance().init(activity);
        // 根据debug模式判断是否打印日志
        WALogcat.getInstance().setFlowEnabled(WASdkProperties.getInstance().isDebugMode());
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        // 根据debug模式判断是否打印日志
        WALogcat.getInstance().setFlowEnabled(debugMode);
    }

    @Override
    public String getClientId(Context context) {
        /*
        * clientId生成策略：
        * 1、获取保存在SharedPreferences中的值。
        * 2、若SharedPreferences中无值，获取androidId，
        *   如androidId有效，使用md5(androidId)作为clientId，否则，使用组合方式生成clientId。
        * 3、将clientId保存在SharedPreferences中。
        * */
        WASharedPrefHelper spHelper = WASharedPrefHelper.newInstance(context, "wa_sdk_config");
        // An empty string is the default, so a missing key and a stored empty value both lead to
        // generating a new id.
        String clientId = spHelper.getString("wa_sdk_client_id", "");
        if (StringUtil.isEmpty(clientId)) {
            String androidId = WAUtil.getAndroidId(context);
            try {
                // The hash is used only when the Android id is non-empty and differs from this one
                // fixed value; any other case falls back to the fingerprint.
                if (!"9774d56d682e549c".equals(androidId) && !StringUtil.isEmpty(androidId)) {
                    clientId = WAUtil.getMD5Hex(androidId);
                } else {
                    clientId = buildDeviceFingerprint(context);
                }
            } catch (NoSuchAlgorithmException e) {
                // If MD5 is unavailable the fingerprint is tried too; that also hashes, so in this
                // case it returns "".
                clientId = buildDeviceFingerprint(context);
            }
            // Whatever was produced is stored, even "", and an empty stored value makes the next
            // call generate again.
            spHelper.saveString("wa_sdk_client_id", clientId);
        }
        return clientId;
    }

    @Override
    public boolean loadOnlineParameterAndWaite() {
        // Blocks until the HTTP request returns. This is true only when the HTTP status and the
        // body's "code" are both 200, because requestParameters turns every other HTTP status into
        // 400.
        return 200 == WASdkOnlineParameter.getInstance().requestParameters().getCode();
    }

    @Override
    public void reportInstallCampaign(Context context) {
        // 上报安装相关的广告点击
        CampaignHelper.getInstance().checkCampaigns(context);
    }

    /*
    * 使用系统版本、设备信息、存储大小、编译时间、国家、语言、设备名和sim运营商构造一个32位字符的唯一码
    * */
    private String buildDeviceFingerprint(Context context) {
        // Parts are grouped into two strings that are hashed separately: OS, hardware and storage;
        // then build time, locale, device name and SIM operator.
        String osStr = WAUtil.getClientOsVersion() + WAUtil.getClientOsVersionName();
        String deviceStr = WAUtil.getClientBoard() + WAUtil.getClientDevice() + WAUtil.getClientBuildId()
                + WAUtil.getClientBrand() + WAUtil.getClientModel();
        String romStr = WAUtil.getStorageSize(context);

        long buildTime = WAUtil.getClientBuildTime();
        String country = WAUtil.getCurrentCountryCode();
        String language = WAUtil.getCurrentLanguage(context);
        String model = WAUtil.getDeviceName();
        String simStr = WAUtil.getSimOperator(context);

        String md5 = "";
        try {
            String fingerprintPart1 = WAUtil.getMD5Hex(osStr + deviceStr + romStr);
            // buildTime is a long, but adding it to the String country gives string concatenation,
            // not numeric addition.
            String fingerprintPart2 = WAUtil.getMD5Hex(buildTime + country + language + model + simStr);
            // With 32-character hex digests, substring(8, 24) takes 16 characters from each,
            // giving a 32-character result. If hashing throws, md5 stays "".
            md5 = fingerprintPart1.substring(8, 24) + fingerprintPart2.substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(LogTags.TAG, LogUtil.getStackTrace(e));
        }
        return md5;
    }

    @Override
    public void exitGame(Activity activity, WACallback<WAResult> callback) {
        // Success with code 200 is reported after the base exitGame returns, whatever that call
        // did.
        super.exitGame(activity, callback);
        if (callback != null) {
            callback.onSuccess(200, "success", new WAResult<>(200, "success"));
        }
    }

    @Override
    public String getPrivacyUpdateTime(Context context) {
        WASharedPrefHelper spHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
        // This key is written only by the online parameter save, so it is "" until a successful
        // fetch.
        return spHelper.getString("online_privacy_and_cookie_policy_time", "");
    }

    @Override
    public String getPrivacyUrl(Context context) {
        WASharedPrefHelper spHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
        return spHelper.getString("online_privacy_and_cookie_policy", "");
    }

    @Override
    public void showPrivacyUI(Context context, WACallback<WAResult> callback) {
        PrivacyDialog privacyDialog = new PrivacyDialog(context);
        privacyDialog.setCallback(callback);
        // The URL comes from the cached preference and can be "" if no fetch has succeeded yet.
        privacyDialog.show(context.getString(R.string.privacy_and_cookie_policy), getPrivacyUrl(context));
    }
}
