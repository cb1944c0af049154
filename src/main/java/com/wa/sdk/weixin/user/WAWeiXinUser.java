/*
 * Adapts the generic WAIUser component interface to WeiXin login by forwarding each call to the
 * WeiXinLogin singleton, so every instance shares one login state.
 */
package com.wa.sdk.weixin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;

/**
 * WeiXin login component of User module.
 */
public class WAWeiXinUser extends WAIUser {
    @Override
    public void initialize(Context context) {
        WeiXinLogin.getInstance().init(context);
    }

    @Override
    public void login(Activity activity, boolean callbackOnly, WACallback<WALoginResult> callback, String extra) {
        WeiXinLogin.getInstance().login(activity, callbackOnly, callback, extra);
    }

    @Override
    public void logout() {
        WeiXinLogin.getInstance().logout();
    }

    /**
     * Always false; WeiXin results come in through entryLoginInit instead.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * WeiXinLogin.handleIntent parses the intent and dispatches it to a new WXEntryHandler.
     */
    @Override
    public void entryLoginInit(Context applicationContext, Intent intent) {
        WeiXinLogin.getInstance().handleIntent(applicationContext, intent);
    }
}
