/*
 * Core entry point for the WeChat module. Initialization rewrites the version and log tag, then
 * initializes the login singleton with the activity. Exiting the game runs the base handling, then
 * reports code 200 to the caller. Debug mode is ignored.
 */
package com.wa.sdk.weixin.core;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.weixin.WeiXinSdkTag;
import com.wa.sdk.weixin.WeiXinVersion;
import com.wa.sdk.weixin.user.WeiXinLogin;

public class WAWeiXinCore extends WAICore {
    @Override
    public void setDebugMode(boolean debug) {
    }

    @Override
    public void initialize(Activity activity) {
        WeiXinVersion.version = "2.0_WECHAT2.0";
        // The tag is rebuilt because its first value was computed from the old version.
        WeiXinSdkTag.tag = "WASDK_" + WeiXinVersion.version;
        WeiXinLogin.getInstance().init(activity);
    }

    @Override
    public void exitGame(Activity activity, WACallback<WAResult> callback) {
        super.exitGame(activity, callback);
        if (callback != null) {
            callback.onSuccess(200, "success", new WAResult(200, "success"));
        }
    }
}
