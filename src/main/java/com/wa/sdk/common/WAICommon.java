/*
 * Declares the SDK's common operations (logcat switching, logging and event logging, permission
 * checks, invite records and rewards, float view, announcements, activity ad pages and analytics)
 * plus hooks that mirror the Activity lifecycle. Every body here is empty or returns false, an
 * empty string or null, so a concrete subclass overrides only what it supports. No state is kept,
 * and the base class enforces no call order beyond the pairing of each hook with its Activity
 * callback.
 */
package com.wa.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.wa.sdk.WAActivityAnalytics;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;

/**
 * Abstract even though no method is abstract, so it cannot be instantiated directly; even the
 * no-op behaviour needs a subclass instance.
 */
public abstract class WAICommon {

    public void enableLogcat(Activity activity) {}

    public void disableLogcat(Activity activity) {}

    public void log(String tag, String msg) {}

    public void logEvent(String platform, String eventName, long sendTime, String content) {}

    /**@param permission single permission needed*/
    public void checkSelfPermission(@NonNull Activity activity, @NonNull String permission, WAPermissionCallback callback) {}

    /**
     * The base version does not forward to the shorter overload, so a subclass must override both
     * for the two entry points to behave alike.
     */
    public void checkSelfPermission(@NonNull Activity activity, @NonNull String permission, boolean forceRequest,
                                     String denyConfirmMsg, String permissionSettingMsg, WAPermissionCallback callback) {}

    /**
     * Returns false unless a subclass that handles permission results overrides it.
     */
    public boolean onRequestPermissionsResult(@NonNull Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    public void getAppUpdateLink(WACallback<String> callback) {}

    public void createInviteRecord(String platform, String requestId, String inviteeIds, WACallback<WAResult> callback) {}

    public void inviteInstallReward(String platform, String platformUserId, String accessToken, String inviteIds, WACallback<WAResult> callback) {}

    public String getInviteRewardStatusSPKey(String platform, String platformUserId) {return "";}

    public void inviteEventReward(String platform, String eventName, WACallback<WAResult> callback) {}

    public void floatView(Activity activity, boolean isShow) {}

    public void getAnnouncementInfo(Activity activity) {}

    /**
     * The default returns null and never invokes the callback, so code relying on the base
     * behaviour must check for null rather than wait for a result.
     */
    public WAActivityAdPage getActivityAdPage(Activity activity, WACallback<WAResult> callback) {return null;}

    public WAActivityAnalytics getActivityAnalytics(Activity activity) {return null;}

    /**
     * must be called in Activity.onCreate(Bundle)
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {}

    /**
     * must be called in Activity.onStart()
     */
    public void onStart(Activity activity) {}

    /**
     * must be called in Activity.onResume()
     */
    public void onResume(Activity activity) {}

    /**
     * must be called in Activity.onPause()
     */
    public void onPause(Activity activity) {}

    /**
     * must be called in Activity.onStop()
     */
    public void onStop(Activity activity) {}

    /**
     * must be called in Activity.onRestart()
     */
    public void onRestart(Activity activity) {}

    /**
     * must be called in Activity.onNewIntent(Intent)
     */
    public void onNewIntent(Activity activity, Intent intent) {}

    /**
     * must be called in Activity.onActivityResult(int, int, Intent)
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    /**
     * must be called in Activity.onDestroy()
     */
    public void onDestroy(Activity activity) {}
}
