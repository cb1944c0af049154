package com.wa.sdk.weixin.user;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Back from WeChat with no sign-in answer: the login counts as canceled. */
class AuthLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    final WeiXinLogin login;

    AuthLifecycleCallbacks(WeiXinLogin login) {
        this.login = login;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!login.authPending) {
            return;
        }
        login.authPending = false;
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        if (login.loginCallback != null) {
            login.loginCallback.onCancel();
        }
        login.callbackOnly = false;
        login.loginCallback = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
