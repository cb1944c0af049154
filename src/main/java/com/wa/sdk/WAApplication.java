package com.wa.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;

/**
 * The application: calls the listener that manifest meta-data com.wa.sdk.APPLICATION_LISTENER names.
 */
public class WAApplication extends Application {
    WAIApplicationListener listener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        String name = WAUtil.getMataDataFromManifest(base, "com.wa.sdk.APPLICATION_LISTENER");
        if (!StringUtil.isEmpty(name)) {
            try {
                listener = (WAIApplicationListener) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                LogUtil.e("WA_INTERFACE_2.0", "Load application listener " + name + " failed: " + e);
            }
        }
        if (listener != null) listener.onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (listener != null) listener.onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) listener.onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        if (listener != null) listener.onAppTerminate(this);
        super.onTerminate();
    }
}
