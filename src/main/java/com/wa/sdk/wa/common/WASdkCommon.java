package com.wa.sdk.wa.common;

import android.app.Activity;

import com.wa.sdk.common.WAICommon;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.wa.common.logcat.WALogcat;

/** WINGA's common component (wa_sdk_config.xml: WINGA COMMON) */
public class WASdkCommon extends WAICommon {

    @Override
    public void enableLogcat(Activity activity) {
        WALogcat.getInstance().enableFlow(activity);
    }

    @Override
    public void disableLogcat(Activity activity) {
        WALogcat.getInstance().disableFlow(activity);
    }

    @Override
    public void log(String tag, String msg) {
        WALogcat.logLine(tag, msg);
    }

    @Override
    public void logEvent(String platform, String eventName, long sendTime, String content) {
        WALogcat.logPlatformEvent(platform, eventName, sendTime, content);
    }

    @Override
    public void checkSelfPermission(Activity activity, String permission, WAPermissionCallback callback) {
        PermissionManager.getInstance().requestPermission(activity, permission, callback);
    }

    @Override
    public void checkSelfPermission(Activity activity, String permission, boolean forceRequest,
                                    String denyConfirmMsg, String permissionSettingMsg, WAPermissionCallback callback) {
        PermissionManager.getInstance().requestPermissionWithRationale(activity, permission, forceRequest,
                denyConfirmMsg, permissionSettingMsg, callback);
    }

    @Override
    public boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        return PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void getAppUpdateLink(WACallback<String> callback) {
        CpsDownloadUrlFetcher.getInstance().fetchCpsDownloadUrl(callback);
    }

    @Override
    public void createInviteRecord(String platform, String requestId, String inviteeIds, WACallback<WAResult> callback) {
        InviteRewardManager.getInstance().createInvite(platform, requestId, inviteeIds, callback);
    }

    @Override
    public void inviteInstallReward(String platform, String platformUserId, String accessToken, String inviteIds, WACallback<WAResult> callback) {
        InviteRewardManager.getInstance().reportInstall(platform, platformUserId, accessToken, inviteIds, callback);
    }

    @Override
    public String getInviteRewardStatusSPKey(String platform, String platformUserId) {
        return InviteRewardManager.getInstance().buildAlreadyRewardedKey(platform, platformUserId);
    }

    @Override
    public void inviteEventReward(String platform, String eventName, WACallback<WAResult> callback) {
        InviteRewardManager.getInstance().reportInviteEvent(platform, eventName, callback);
    }
}
