package com.wa.sdk.weixin.pay;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Back from WeChat with no pay answer: the payment counts as canceled. */
class PayLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    final WeiXinPayManager manager;

    PayLifecycleCallbacks(WeiXinPayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!manager.paying) {
            return;
        }
        manager.paying = false;
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        if (manager.payCallback != null) {
            manager.payCallback.onCancel();
            manager.payCallback = null;
        }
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
